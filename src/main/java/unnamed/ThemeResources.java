package unnamed;

/**
 * A holder for one constant; because the class is abstract, it cannot be instantiated directly.
 */
public abstract class ThemeResources {

    // Style resource id
    public static final int themeResId = 2132017507;

}
