/*
 * Holds one shared zzdzy instance, created once when the class loads.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzdzy;

public abstract class ConstantsHolder {
    public static final zzdzy INSTANCE = new zzdzy();
}
