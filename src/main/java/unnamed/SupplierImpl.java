/*
 * Supplies a fresh ConsentInfoSource on each call, built from a dependency of the wrapped
 * ConsentComponent.
 */
package unnamed;

import com.google.android.gms.internal.consent_sdk.zztk;

import java.util.Objects;

public final class SupplierImpl implements zztk {
    public final ConsentComponent source;

    public SupplierImpl(ConsentComponent component) {
        // A null component fails here with NullPointerException instead of failing later in zzb.
        Objects.requireNonNull(component);
        this.source = component;
    }

    @Override // com.google.android.gms.internal.consent_sdk.zztk
    public final Object zzb() {
        ConsentComponent component = this.source;
        // A new instance is created each time, with null as its second argument.
        return new ConsentInfoSource(ConsentComponent.getDependency(component), null);
    }
}
