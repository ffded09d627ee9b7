package unnamed;

public abstract class ResIdPair {
    public static final int FIRST_RES_ID;
    public static final int SECOND_RES_ID;

    static {
        // The literals are pinned in res/values/public.xml (strings qq_file_provider_authority, qq_not_installed).
        FIRST_RES_ID = 2131951858;
        SECOND_RES_ID = 2131952747;
    }
}
