/*
 * Writes a string into the wrapped Bundle under the key "adFieldEnifd". Before writing, it touches
 * EnifdWriters' static field.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.internal.ads.zzgrj;

public final class BundleEnifdWriter implements EnifdWriter {
    public final Bundle bundle;

    public BundleEnifdWriter(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public final void setAdFieldEnifd(String str) {
        // Reading the field makes sure EnifdWriters is initialised.
        zzgrj unused = EnifdWriters.sharedValue;
        bundle.putString("adFieldEnifd", str);
    }
}
