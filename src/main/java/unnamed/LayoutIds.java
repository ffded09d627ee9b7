package unnamed;

/**
 * Abstract holder of layout resource IDs that are fixed when the class loads.
 */
public abstract class LayoutIds {
    public static final int buttonLayout;
    public static final int dialogLayout;

    static {
        dialogLayout = 2130903053;
        buttonLayout = 2130903054;
    }
}
