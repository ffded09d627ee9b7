/*
 * Holds one theme resource id as a literal int constant.
 */
package unnamed;

public abstract class ResourceIds {

    public static final int themeResId = 2132017985;
}
