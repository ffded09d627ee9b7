/*
 * A success/failure callback for a future: on success the result is treated as a web view, given
 * the stored state and format, and then, under two independently checked runtime flags, its client
 * receives the stored view with values from the request and the state. Failure is ignored.
 */
package unnamed;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.internal.ads.zzbhm;
import com.google.android.gms.internal.ads.zzbhv;
import com.google.android.gms.internal.ads.zzcjz;
import com.google.android.gms.internal.ads.zzclx;
import com.google.android.gms.internal.ads.zzcso;
import com.google.android.gms.internal.ads.zzduc;
import com.google.android.gms.internal.ads.zzfjk;
import com.google.android.gms.internal.ads.zzfjn;
import com.google.android.gms.internal.ads.zzhas;

import java.util.Objects;

public final class AdLoadSuccessHandler implements zzhas
{
	public final zzfjk adState;
	public final zzfjn adFormat;
	public final zzcso adView;
	public final zzduc adRequest;

	public AdLoadSuccessHandler(zzduc adRequest, zzfjk adState, zzfjn adFormat, zzcso adView)
	{
		this.adState = adState;
		this.adFormat = adFormat;
		this.adView = adView;
		// Only the request is null-checked here; the other three arguments are stored as given.
		this.adRequest = Objects.requireNonNull(adRequest);
	}

	@Override
	public final void zza(Throwable th)
	{
	}

	@Override
	public final void zzb(Object obj)
	{
		zzcjz adWebView = (zzcjz) obj;
		adWebView.zzaD(adState, adFormat);
		zzclx webViewClient = adWebView.zzP();

		zzbhm firstFlag = zzbhv.zzly;
		// The client from zzP may be null, so each block needs both its flag and a non-null
		// client.
		if (((Boolean) zzba.zzc().zzd(firstFlag)).booleanValue() && webViewClient != null)
		{
			webViewClient.zzd(adView, adRequest.e(), adRequest.f());
			webViewClient.zze(adView, adRequest.e(), adRequest.d());
		}

		zzbhm secondFlag = zzbhv.zzox;
		// This flag is checked on its own, so either block can run without the other.
		if (((Boolean) zzba.zzc().zzd(secondFlag)).booleanValue() && webViewClient != null)
		{
			webViewClient.zzb(adState);
		}
	}
}
