/*
 * Lazily created singleton whose network check passes only for type 4, the Wi-Fi value
 * NetworkUtils returns; no network (0) and mobile (1) are refused.
 */
package com.lorradex.settings;

/**
 * SDK-wide settings. Materials may be downloaded directly on Wi-Fi (network type 4) only.
 */
public class SdkSettings {
    private static SdkSettings instance;

    public static synchronized SdkSettings getInstance() {
        if (instance == null) {
            instance = new SdkSettings();
        }
        return instance;
    }

    public boolean isNetworkAllowed(int networkType) {
        return networkType == 4;
    }
}
