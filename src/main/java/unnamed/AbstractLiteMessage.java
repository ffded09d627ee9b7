/*
 * Abstract subclass of zzgzo that adds no members of its own.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgzo;

public abstract class AbstractLiteMessage extends zzgzo {
}
