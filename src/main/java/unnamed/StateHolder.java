/*
 * Mutable list entry holding an enabled flag, a level and an owning FontItem. It starts disabled,
 * at level 1, with no owner.
 */
package unnamed;

public class StateHolder implements ListItem {
    public boolean enabled = false;
    /**
     * Reported through ListItem.getLevel. It is never changed in this class.
     */
    public int level = 1;
    public FontItem owner = null;

    @Override // unnamed.ListItem
    public int getLevel() {
        return this.level;
    }

    public FontItem getOwner() {
        return this.owner;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setOwner(FontItem fontItem) {
        this.owner = fontItem;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
