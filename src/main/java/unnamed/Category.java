/*
 * Holds one category's id and title, built either from the two values or from a fastjson object
 * with the keys id and title.
 */
package unnamed;

import com.alibaba.fastjson.JSONObject;

/**
 * A material category: its id (the materials' subType) and its title.
 */
public class Category {
    public int id;
    public String title;

    public Category(int id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * When keys are absent, getIntValue gives 0 for id and getString gives null for title.
     */
    public Category(JSONObject obj) {
        this(obj.getIntValue("id"), obj.getString("title"));
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
