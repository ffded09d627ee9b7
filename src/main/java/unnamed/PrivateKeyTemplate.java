/*
 * Constructor-only subclass of zzhla that fixes the key material type to ASYMMETRIC_PRIVATE and
 * passes the name, class and parser through.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzhdf;
import com.google.android.gms.internal.ads.zzhla;
import com.google.android.gms.internal.ads.zzhrq;
import com.google.android.gms.internal.ads.zziew;

public final class PrivateKeyTemplate extends zzhla implements zzhdf {

    public PrivateKeyTemplate(String str, Class cls, zziew parser) {
        super(str, cls, zzhrq.ASYMMETRIC_PRIVATE, parser);
    }
}
