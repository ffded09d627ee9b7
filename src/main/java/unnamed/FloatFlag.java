/*
 * Float-valued zzbhm subclass that reads one setting by the key from zze(), falling back to the
 * default from zzf(). It can read from a JSON object, SharedPreferences or a Bundle, and it can
 * write a value to a SharedPreferences editor.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.internal.ads.zzbhm;

import org.json.JSONObject;

public final class FloatFlag extends zzbhm {
    public FloatFlag(int type, String key, Float defaultValue, Float secondValue) {
        // The superclass always receives 1 as its first argument, and the type parameter is never
        // read.
        super(1, key, defaultValue, secondValue, null);
    }

    @Override
    public final Object a(JSONObject json) {
        // optDouble returns the default when the key is absent or not numeric, and the double is
        // narrowed to float.
        return (float) json.optDouble(zze(), ((Float) zzf()).floatValue());
    }

    @Override
    public final Object b(SharedPreferences sharedPreferences) {
        return Float.valueOf(sharedPreferences.getFloat(zze(), ((Float) zzf()).floatValue()));
    }

    @Override
    public final Object zza(Bundle bundle) {
        // Bundle keys carry a prefix, so a key k is looked up as
        // "com.google.android.gms.ads.flag.k"; without that entry the default is returned.
        if (bundle.containsKey("com.google.android.gms.ads.flag.".concat(zze()))) {
            return Float.valueOf(bundle.getFloat("com.google.android.gms.ads.flag.".concat(zze())));
        }
        return (Float) zzf();
    }

    @Override
    public final void zzb(SharedPreferences.Editor editor, Object value) {
        Float f = (Float) value;
        editor.putFloat(zze(), f.floatValue());
    }
}
