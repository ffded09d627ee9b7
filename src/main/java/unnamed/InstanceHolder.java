package unnamed;

public abstract class InstanceHolder {
    public static final SharedState instance;

    static {
        // Reading the field makes sure DefaultConfig is initialized first
        int marker = DefaultConfig.MARKER;
        // instance is created once, when this class is first initialized.
        instance = new SharedState();
    }

    public static SharedState getInstance() {
        return instance;
    }
}
