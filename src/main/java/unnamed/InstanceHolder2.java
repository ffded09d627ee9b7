/*
 * Holds one zzbpa, created once at class initialization and shared through a static field.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbpa;

public abstract class InstanceHolder2 {
    public static final zzbpa instance = new zzbpa();
}
