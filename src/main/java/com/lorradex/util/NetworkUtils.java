/*
 * Classifies the active connection reported by ConnectivityManager into the SDK's three values.
 */
package com.lorradex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network type as the ad SDK counts it: 0 none, 1 mobile, 4 Wi-Fi.
 */
public class NetworkUtils {
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both count as no network, which returns
        // 0.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected type other than Wi-Fi, such as ethernet, is reported as 1.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 4 : 1;
    }
}
