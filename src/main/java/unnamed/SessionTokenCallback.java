/*
 * Stores each received session token in the given bundle under the key sessionToken, replacing any
 * earlier value.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.internal.ads.zzgrj;

public final class SessionTokenCallback implements SessionTokenConsumer {
    public final Bundle bundle;

    public SessionTokenCallback(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public final void onSessionToken(String str) {
        zzgrj defaultInstance = AdsGlobals.defaultInstance;
        this.bundle.putString("sessionToken", str);
    }
}
