/*
 * Holds one shared zzdxn instance, created when the class initialises.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzdxn;

public abstract class AdsHolder {

    public static final zzdxn INSTANCE = new zzdxn();

}
