/*
 * Holds one page's number, the total page count and that page's items. items starts as an empty
 * list, and getItems and getList both return that same list, so callers add to it directly and see
 * each other's changes. number has only a setter.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the score history: its number, the page count and the entries.
 */
public class ScoreListResponse {
    public int number;
    public int totalPages;
    public List<ScoreListItem> items = new ArrayList<>();

    public void setNumber(int number) {
        this.number = number;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public List<ScoreListItem> getItems() {
        return items;
    }

    public List<ScoreListItem> getList() {
        return items;
    }
}
