package unnamed;

public abstract class ConsentProvider
{

    public static final ResultCallback2 INSTANCE = new com.google.android.gms.internal.consent_sdk.c();

	static {
        // Reads the field so that ConsentConfig is initialized first.
        int flag = ConsentConfig.FLAG;
	}

    /**
     * Always returns the same instance created at class load.
     */
    public static ResultCallback2 getInstance()
    {
        return INSTANCE;
    }
}
