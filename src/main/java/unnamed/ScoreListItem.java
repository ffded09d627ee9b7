/*
 * Row model for the score history list; getItemType returns itemType so the adapter can pick a row
 * layout. Ad and load-more rows come from the int constructor and keep title null and time and
 * score at 0.
 */
package unnamed;

import com.alibaba.fastjson.JSONObject;

/**
 * A row of the score history: an entry (type 0, from the score list answer), an ad slot (1) or
 * the load-more row (2).
 */
public class ScoreListItem implements BaseListAdapter2.ListItem {
    public int itemType;
    public String title;
    public long time;
    public int score;

    public ScoreListItem(int itemType) {
        this.itemType = itemType;
    }

    /**
     * fastjson's getLongValue and getIntValue give 0 for missing keys, and getString gives null,
     * so a partial entry still builds.
     */
    public ScoreListItem(JSONObject json) {
        this.itemType = 0;
        this.title = json.getString("title");
        this.time = json.getLongValue("time");
        this.score = json.getIntValue("score");
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getTitle() {
        return title;
    }

    public long getTime() {
        return time;
    }

    public int getScore() {
        return score;
    }
}
