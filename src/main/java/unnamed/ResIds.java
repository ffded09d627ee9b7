package unnamed;

public abstract class ResIds {
    public static final int RES_ID;

    static {
        // A hard-coded literal, so it will not follow regenerated resources.
        RES_ID = 2131034114;
    }
}
