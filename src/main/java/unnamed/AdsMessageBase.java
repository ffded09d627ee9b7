/*
 * Abstract subtype of zzgrx that adds no members of its own.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgrx;

public abstract class AdsMessageBase extends zzgrx {
}
