/*
 * Final subclass of zziam that declares no members of its own.
 */
package unnamed;

import com.google.android.gms.internal.ads.zziam;

public final class ExtensionPlaceholder extends zziam {
}
