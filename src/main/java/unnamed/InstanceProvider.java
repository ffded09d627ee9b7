package unnamed;

public abstract class InstanceProvider {
    public static final SharedState INSTANCE;

    static {
        // Loads StateConfig before the shared instance is created.
        StateConfig config = StateConfig.DEFAULT;
        INSTANCE = new SharedState();
    }

    /**
     * Returns the single SharedState built during class initialization.
     */
    public static SharedState getSharedInstance() {
        return INSTANCE;
    }
}
