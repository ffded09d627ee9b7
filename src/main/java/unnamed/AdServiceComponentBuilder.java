/*
 * Collects an executor, a context and a zzgcf through chained setters. zza then checks all three
 * and builds a ComponentImpl from them, together with new zzgik, zzgim and zzgio instances.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.internal.ads.zzgcc;
import com.google.android.gms.internal.ads.zzgcf;
import com.google.android.gms.internal.ads.zzgik;
import com.google.android.gms.internal.ads.zzgim;
import com.google.android.gms.internal.ads.zzgio;
import com.google.android.gms.internal.ads.zzimc;

import java.util.concurrent.ExecutorService;

public final class AdServiceComponentBuilder implements zzgcc {
    public Context context;
    public ExecutorService executor;
    public zzgcf dependency;

    /**
     * The byte array is ignored, and every field stays null until its setter runs.
     */
    public AdServiceComponentBuilder(byte[] unused) {
    }

    @Override
    public final ComponentHolder zza() {
        // All three setters must have run before zza; zzimc.zzc is given each field with its
        // expected class.
        zzimc.zzc(this.executor, ExecutorService.class);
        zzimc.zzc(this.context, Context.class);
        zzimc.zzc(this.dependency, zzgcf.class);
        return new ComponentImpl(new zzgik(), new zzgim(), new zzgio(), this.executor, this.context, this.dependency);
    }

    public final AdServiceComponentBuilder setContext(Context context) {
        // getClass throws NullPointerException on null, so a null context is rejected here rather
        // than at build time.
        context.getClass();
        this.context = context;
        return this;
    }

    public final AdServiceComponentBuilder setDependency(zzgcf component) {
        component.getClass();
        this.dependency = component;
        return this;
    }

    public final AdServiceComponentBuilder setExecutor(ExecutorService executor) {
        executor.getClass();
        this.executor = executor;
        return this;
    }
}
