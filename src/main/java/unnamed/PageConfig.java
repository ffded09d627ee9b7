/*
 * Configuration holder whose defaults are empty strings, an unlimited Integer.MAX_VALUE limit and
 * an empty item list. findItemByType scans items in order and returns the first Item with a
 * matching type, or null. Because Item.type defaults to -1, a search for -1 matches items whose
 * type was never set.
 */
package unnamed;

import java.util.ArrayList;

public class PageConfig {

    public int code;

    public String name;

    public String extra;

    public String label = "";

    public int limit = Integer.MAX_VALUE;

    public String desc = "";

    public ArrayList items = new ArrayList<>();

    public static class Item {

        public String label;

        public int state = 1;

        public int type = -1;

        public int count = 1;
    }

    public Item findItemByType(int type) {
        for (Object entry : items) {
            Item item = (Item) entry;
            if (item.type == type) {
                return item;
            }
        }
        return null;
    }
}
