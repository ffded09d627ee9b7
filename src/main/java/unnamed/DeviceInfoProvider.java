package unnamed;

/**
 * Declares getters for an Android ID string, a subscriber ID string and a background-running flag.
 */
public interface DeviceInfoProvider {
    String getAndroidId();
    String getSubscriberId();
    boolean isBackgroundRunning();
}
