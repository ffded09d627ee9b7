package unnamed;

public abstract class ResIdPair {
    public static final int FIRST_RES_ID;
    public static final int SECOND_RES_ID;

    static {
        // Hard-coded literals, so they will not follow regenerated resources.
        FIRST_RES_ID = 2131951858;
        SECOND_RES_ID = 2131952747;
    }
}
