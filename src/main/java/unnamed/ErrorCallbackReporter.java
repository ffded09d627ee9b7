/*
 * Reports at most one error per instance to the zzcfb listener. zzb, zzc and zzd each check and
 * set the reported flag, so only the first of them to run dispatches anything. zza instead passes
 * null to the listener's zzc and leaves the flag alone. Each reporting path builds or receives a
 * zze error and hands it to dispatchError, which wraps it in a zzelb before giving it to the
 * listener. All methods are synchronized on the instance, so the check and set of reported cannot
 * interleave between threads.
 */
package unnamed;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.client.zze;
import com.google.android.gms.internal.ads.zzbhm;
import com.google.android.gms.internal.ads.zzbhv;
import com.google.android.gms.internal.ads.zzcfb;
import com.google.android.gms.internal.ads.zzddf;
import com.google.android.gms.internal.ads.zzela;
import com.google.android.gms.internal.ads.zzelb;
import com.google.android.gms.internal.ads.zzepz;

import java.util.Objects;

public final class ErrorCallbackReporter implements zzddf {

    public final zzcfb listener;
    public final zzela adRequest;
    public boolean reported;

    public ErrorCallbackReporter(zzepz owner, zzela adRequest, zzcfb listener){

        this.adRequest = adRequest;
        this.listener = listener;
        Objects.requireNonNull(owner);
        this.reported = false;
    }

    public final synchronized void dispatchError(zze error){
        zzbhm flag = zzbhv.zzgz;

        // The zzgz setting read through zzba.zzc() selects type 3 when true and type 1 otherwise.
        int type = true == ((Boolean) zzba.zzc().zzd(flag)).booleanValue() ? 3 : 1;
        zzelb message = new zzelb(type, error);
        this.listener.zzd(message);
    }

    @Override
    public final synchronized void zza(){

        this.listener.zzc(null);
    }

    @Override
    public final synchronized void zzb(int code) {
        if (!this.reported) {
            this.reported = true;
            String message = zzepz.c(this.adRequest.zza, code);
            zze error = new zze(code, message, "undefined", null, null);
            dispatchError(error);
        }
    }

    @Override
    public final synchronized void zzc(int code, String message){
        if (!this.reported) {
            this.reported = true;
            // A null message falls back to the same derived text that zzb builds from the
            // request's zza and the code.
            if (message == null) {
                message = zzepz.c(this.adRequest.zza, code);
            }
            zze error = new zze(code, message, "undefined", null, null);
            dispatchError(error);
        }
    }

    @Override
    public final synchronized void zzd(zze error){
        if (!this.reported) {
            this.reported = true;
            dispatchError(error);
        }
    }

}
