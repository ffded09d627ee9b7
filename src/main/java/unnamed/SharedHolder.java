/*
 * Keeps one zzdwg instance, created when the class loads, in a static field.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzdwg;

public abstract class SharedHolder {
    public static final zzdwg instance = new zzdwg();
}
