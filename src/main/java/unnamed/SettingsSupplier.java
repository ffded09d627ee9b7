/*
 * Supplies the string stored under app_settings_json in the given preferences, or the text "{}"
 * when nothing is stored.
 */
package unnamed;

import android.content.SharedPreferences;

import com.google.android.gms.internal.ads.zzgtb;

public final class SettingsSupplier implements zzgtb{
    public final SharedPreferences preferences;

    public SettingsSupplier(SharedPreferences preferences){
        this.preferences = preferences;
    }

    @Override
    public final Object zza() {
        return preferences.getString("app_settings_json", "{}");
    }
}
