/*
 * Chooses the mobile gateway URL. The dev flag is checked before the dl-dev flag, so the first
 * match wins, and every other case, a null context included, returns GatewayDefaults.DEFAULT_URL.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public abstract class AlipayGatewayUrls {
    public static String gatewayUrl(Context ctx) {
        if (Environment.isDevGateway()) {
            return "https://mobilegw.alipaydev.com/mgw.htm";
        }
        if (Environment.isDlDevGateway()) {
            return "https://mobilegw.dl.alipaydev.com/mgw.htm";
        }
        if (ctx == null) {
            return GatewayDefaults.DEFAULT_URL;
        }
        String configured = GatewayDefaults.DEFAULT_URL;
        return TextUtils.isEmpty(configured) ? GatewayDefaults.DEFAULT_URL : configured;
    }
}
