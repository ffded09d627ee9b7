/*
 * Signals source that passes the view, settings and tracker to the superclass with null in the
 * second slot. zze always reports nothing: it wraps Collections.emptySet() in a new zzddi whatever
 * set it receives.
 */
package unnamed;

import android.view.View;

import com.google.android.gms.internal.ads.zzcjz;
import com.google.android.gms.internal.ads.zzcux;
import com.google.android.gms.internal.ads.zzcww;
import com.google.android.gms.internal.ads.zzddi;
import com.google.android.gms.internal.ads.zzeqg;
import com.google.android.gms.internal.ads.zzfjl;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;

public final class EmptySignalsSource extends zzcux {

    public EmptySignalsSource(zzeqg owner, View view, zzcjz component, zzcww settings, zzfjl tracker) {
        super(view, null, settings, tracker);
        Objects.requireNonNull(owner);
    }

    @Override
    public final zzddi zze(Set set) {
        return new zzddi(Collections.emptySet());
    }
}
