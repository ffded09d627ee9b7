/*
 * Mutable holder for one public raw ArrayList, which starts empty.
 */
package unnamed;

import java.util.ArrayList;

public class ItemList {

    public ArrayList items;

    public ItemList() {
        super();
        this.items = new ArrayList();
    }
}
