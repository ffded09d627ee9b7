/*
 * Fluent builder that collects request metadata, request info and four components through setters
 * returning this, then zzh assembles a RequestComponent from them together with newly created
 * module objects. Setters may be called in any order and repeated, and the last value wins. zzb
 * and zzi write the same field, as do zzc and zzj, so one builder serves both the zzdng and the
 * zzdbd interface. Before building, zzh passes the session, config, bundle and content components
 * with their classes to zzimc.zzc; requestInfo and requestMetadata are not passed there and may
 * still be null.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzcun;
import com.google.android.gms.internal.ads.zzcye;
import com.google.android.gms.internal.ads.zzdaf;
import com.google.android.gms.internal.ads.zzdbd;
import com.google.android.gms.internal.ads.zzdbg;
import com.google.android.gms.internal.ads.zzdhw;
import com.google.android.gms.internal.ads.zzdnc;
import com.google.android.gms.internal.ads.zzdng;
import com.google.android.gms.internal.ads.zzdnh;
import com.google.android.gms.internal.ads.zzdzf;
import com.google.android.gms.internal.ads.zzeor;
import com.google.android.gms.internal.ads.zzeot;
import com.google.android.gms.internal.ads.zzfgj;
import com.google.android.gms.internal.ads.zzfhf;
import com.google.android.gms.internal.ads.zzflj;
import com.google.android.gms.internal.ads.zzimc;

public final class ComponentBuilder implements zzdng {
    public final ParentComponent module;
    public zzfhf requestInfo;
    public zzfgj requestMetadata;
    public zzdhw sessionComponent;
    public zzdbg configComponent;
    public zzdnc bundleComponent;
    public zzcun contentComponent;

    public ComponentBuilder(ParentComponent module, byte[] ignored) {
        this.module = module;
    }

    @Override
    public final zzdng zzb(zzfgj requestMetadata) {
        this.requestMetadata = requestMetadata;
        return this;
    }

    @Override
    public final zzdng zzc(zzfhf requestInfo) {
        this.requestInfo = requestInfo;
        return this;
    }

    @Override
    public final zzdng zzd(zzcun contentComponent) {
        this.contentComponent = contentComponent;
        return this;
    }

    @Override
    public final zzdng zze(zzdnc bundleComponent) {
        this.bundleComponent = bundleComponent;
        return this;
    }

    @Override
    public final zzdng zzf(zzdbg configComponent) {
        this.configComponent = configComponent;
        return this;
    }

    @Override
    public final zzdng zzg(zzdhw sessionComponent) {
        this.sessionComponent = sessionComponent;
        return this;
    }

    @Override
    public final zzdnh zzh() {
        zzimc.zzc(this.sessionComponent, zzdhw.class);
        zzimc.zzc(this.configComponent, zzdbg.class);
        zzimc.zzc(this.bundleComponent, zzdnc.class);
        zzimc.zzc(this.contentComponent, zzcun.class);
        zzcun contentComponent = this.contentComponent;
        zzdnc bundleComponent = this.bundleComponent;
        // Fresh module objects are made on every zzh call, so two builds from one builder share
        // the stored components but not these modules.
        zzcye eventModule = new zzcye();
        zzflj flowModule = new zzflj();
        zzdaf listenerModule = new zzdaf();
        zzdzf signalModule = new zzdzf();
        zzdhw sessionComponent = this.sessionComponent;
        zzdbg configComponent = this.configComponent;
        zzeor sharedProvider = zzeot.zza();
        zzfhf requestInfo = this.requestInfo;
        zzfgj requestMetadata = this.requestMetadata;
        // Argument order must match the RequestComponent constructor, with null in the eleventh
        // position.
        return new RequestComponent(this.module, contentComponent, bundleComponent, eventModule, flowModule, listenerModule, signalModule, sessionComponent, configComponent, sharedProvider, null, requestInfo, requestMetadata);
    }

    @Override
    public final zzdbd zzi(zzfgj requestMetadata) {
        this.requestMetadata = requestMetadata;
        return this;
    }

    @Override
    public final zzdbd zzj(zzfhf requestInfo) {
        this.requestInfo = requestInfo;
        return this;
    }
}
