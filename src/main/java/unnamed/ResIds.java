package unnamed;

public abstract class ResIds {
    public static final int RES_ID;

    static {
        // The literal is pinned in res/values/public.xml (bool ad_banner_padded), so the resource keeps this id.
        RES_ID = 2131034114;
    }
}
