package unnamed;

/**
 * These values must equal the generated resource ids, or a different string is shown.
 */
public abstract class StringIds {
    public static final int appLabel = 2131689476;

    public static final int appName = 2131689473;

    public static final int appVersion = 2131689475;
}
