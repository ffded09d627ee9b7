/*
 * Returns the OAID from OaidBridge only when the bridge reports support, logging that flag. A null
 * context or no support gives null.
 */
package unnamed;

import android.content.Context;

public class OaidProvider implements IdProvider {
    @Override
    public String getId(Context context) {
        if (context == null) {
            return null;
        }
        boolean isSupported = OaidBridge.isSupported();
        OpenIdLog.logDebug("getOAID", new Object[]{"isSupported", Boolean.valueOf(isSupported)});
        if (isSupported) {
            return OaidBridge.getOaid(context);
        }
        return null;
    }
}
