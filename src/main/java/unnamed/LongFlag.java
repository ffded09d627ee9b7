/*
 * A Long-valued zzbhm entry that reads its value under the key zze() from a JSONObject,
 * SharedPreferences or Bundle, falling back to zzf() when the key is absent, and writes it to
 * SharedPreferences.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.internal.ads.zzbhm;

import org.json.JSONObject;

/** @noinspection ALL */
public final class LongFlag extends zzbhm {
    public LongFlag(int i, String str, Long l, Long l2) {
        // The passed source value is ignored; 1 is always used.
        super(1, str, l, l2, null);
    }

    @Override
    public final Object a(JSONObject jSONObject) {
        // A missing or non-numeric JSON value yields the zzf() default through optLong.
        return Long.valueOf(jSONObject.optLong(zze(), ((Long) zzf()).longValue()));
    }

    @Override
    public final Object b(SharedPreferences sharedPreferences) {
        return Long.valueOf(sharedPreferences.getLong(zze(), ((Long) zzf()).longValue()));
    }

    @Override
    public final Object zza(Bundle bundle) {
        // Bundle keys carry the "com.google.android.gms.ads.flag." prefix, so key "x" is looked up
        // as that prefix plus "x", and the default is used only when the key is missing.
        return bundle.containsKey("com.google.android.gms.ads.flag.".concat(zze())) ? Long.valueOf(bundle.getLong("com.google.android.gms.ads.flag.".concat(zze()))) : (Long) zzf();
    }

    @Override
    public final void zzb(SharedPreferences.Editor editor, Object obj) {
        Long l = (Long) obj;
        editor.putLong(zze(), l.longValue());
    }
}
