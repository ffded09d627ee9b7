/*
 * Value object built once per tile through the constructor. Its fields are public, so the getters
 * are not the only way to read them.
 */
package unnamed;

/**
 * One tile of the main screen grid: the id onFeatureClicked switches on, whether the tool needs
 * VIP, its icon and title resources, and the card and icon backgrounds.
 */
public class FeatureItem {
    public int id;
    public boolean needVip;
    public int icon;
    public int title;
    public int itemBackground;
    public int iconBackground;

    /**
     * Arguments come in the order id, VIP flag, icon, title, card background, icon background. All
     * but the flag are ints, so a swapped pair still compiles.
     */
    public FeatureItem(int id, boolean needVip, int icon, int title, int itemBackground, int iconBackground) {
        this.id = id;
        this.needVip = needVip;
        this.icon = icon;
        this.title = title;
        this.itemBackground = itemBackground;
        this.iconBackground = iconBackground;
    }

    public int getId() {
        return id;
    }

    public boolean isNeedVip() {
        return needVip;
    }

    public int getIcon() {
        return icon;
    }

    public int getTitle() {
        return title;
    }

    public int getItemBackground() {
        return itemBackground;
    }

    public int getIconBackground() {
        return iconBackground;
    }
}
