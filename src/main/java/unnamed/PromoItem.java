/*
 * Promotional list entry built from a fastjson JSONObject. Getters and setters expose its type,
 * title, info, icon and background URLs, background color, package name and link.
 */
package unnamed;

import com.alibaba.fastjson.JSONObject;

public class PromoItem implements ListItem2 {

    /**
     * Set from the JSON "type" key by the constructor; any integer is accepted.
     */
    public int type = 0;
    public String title    = null;
    public String info     = null;
    public String iconUrl  = null;
    public String bgUrl    = null;
    public String bgColor  = null;
    public String pkgName  = null;
    public String linkUrl  = null;


    /**
     * parent must be non-null. Each key is copied through its setter. With fastjson, a missing
     * "type" gives 0 and a missing string key gives null, so absent fields stay unset and nothing
     * is thrown.
     */
    public PromoItem(JSONObject parent) {
        setType(parent.getIntValue("type"));
        setTitle(parent.getString("title"));
        setInfo(parent.getString("info"));
        setIconUrl(parent.getString("iconUrl"));
        setBgColor(parent.getString("bgColor"));
        setBgUrl(parent.getString("bgUrl"));
        setPkgName(parent.getString("pkgName"));
        setLinkUrl(parent.getString("linkUrl"));
    }

    @Override
    public int getViewType() {
        // Returns 1, the same view type FileItem2 reports.
        return 1;
    }


    public String getBgColor() {
        return bgColor;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getInfo() {
        return info;
    }
    public String getLinkUrl() {
        return linkUrl;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }



    public void setBgColor(String s) {
        bgColor = s;
    }

    public void setBgUrl(String s) {
        bgUrl = s;
    }

    public void setIconUrl(String s) {
        iconUrl = s;
    }

    public void setInfo(String s) {
        info = s;
    }

    public void setLinkUrl(String s) {
        linkUrl = s;
    }

    public void setPkgName(String s) {
        pkgName = s;
    }

    public void setTitle(String s) {
        title = s;
    }

    public void setType(int s) {
        type = s;
    }


}
