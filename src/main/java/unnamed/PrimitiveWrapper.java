package unnamed;

import com.google.android.gms.internal.ads.zzhco;
import com.google.android.gms.internal.ads.zzhmi;
import com.google.android.gms.internal.ads.zzhmj;

import java.security.GeneralSecurityException;

/**
 * zzhmj subclass that hands both classes to its superclass and delegates zza to the supplied
 * zzhmi. Its result and any GeneralSecurityException come straight from the delegate.
 */
public final class PrimitiveWrapper extends zzhmj {

    public final zzhmi delegate;

    public PrimitiveWrapper(Class cls, Class cls2, zzhmi delegate) {
        super(cls, cls2, null);
        this.delegate = delegate;
    }

    @Override
    public final Object zza(zzhco zzhcoVar) throws GeneralSecurityException {
        return this.delegate.zza(zzhcoVar);
    }
}
