package unnamed;

public abstract class AttrIds {
    /**
     * ATTR_SIZE and ATTR_STYLE are assigned in the static block above their declarations. Java
     * allows this because they are only written there.
     */
    public static final int ATTR_COLOR;

    static {
        ATTR_COLOR = 2130772033;
        ATTR_SIZE = 2130772035;
        ATTR_STYLE = 2130772036;
    }

    public static final int ATTR_SIZE;
    public static final int ATTR_STYLE;

}
