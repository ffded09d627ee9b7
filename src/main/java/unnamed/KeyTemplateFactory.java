/*
 * Singleton key factory. It casts the parameters to zzhle, takes their template, and looks up the
 * zzhkr registry's manager for the template's zza value. When the registry's zze accepts that
 * value, the manager turns the template's zzb value into key data. That key data, the template's
 * zzc value and the ID requirement are packed into a zzhmq serialization, which is returned
 * wrapped in a zzhld with zzhcm.zza().
 */
package unnamed;

import com.google.android.gms.internal.ads.zzhcm;
import com.google.android.gms.internal.ads.zzhco;
import com.google.android.gms.internal.ads.zzhcp;
import com.google.android.gms.internal.ads.zzhde;
import com.google.android.gms.internal.ads.zzhkq;
import com.google.android.gms.internal.ads.zzhkr;
import com.google.android.gms.internal.ads.zzhld;
import com.google.android.gms.internal.ads.zzhle;
import com.google.android.gms.internal.ads.zzhlm;
import com.google.android.gms.internal.ads.zzhmq;
import com.google.android.gms.internal.ads.zzhrr;
import com.google.android.gms.internal.ads.zzhru;

import java.security.GeneralSecurityException;

public final class KeyTemplateFactory implements zzhkq
  {
    public static final KeyTemplateFactory INSTANCE = new KeyTemplateFactory();

    /**
     * Creates key material only when zzhkr.zza().zze accepts the template's type. Otherwise it
     * logs and throws.
     */
    @Override
    public final zzhco zza(zzhde parameters, Integer idRequirement)
      throws GeneralSecurityException
    {
      zzhkq ignored = zzhlm.b;
      // The cast requires the parameters to be a zzhle. Any other zzhde fails with
      // ClassCastException before the registry is consulted.
      zzhru template = ((zzhle)parameters).zzb().zzc();
      // The manager is looked up before the permission check, but it is used only when the check
      // passes.
      zzhcp manager = zzhkr.zza().zzd(template.zza());
      if (zzhkr.zza().zze(template.zza())) {
        zzhrr keyData = manager.zzd(template.zzb());
        zzhmq serialization = zzhmq.zza(keyData.zza(), keyData.zzb(), keyData.zzc(), template.zzc(), idRequirement);
        return new zzhld(serialization, zzhcm.zza());
      }

      Logs.error("Creating new keys is not allowed.");

      throw new GeneralSecurityException("Creating new keys is not allowed.");
    }
  }
