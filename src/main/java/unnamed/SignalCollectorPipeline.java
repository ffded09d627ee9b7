/*
 * Implements zzgni as a set of future-returning steps over two zzgdt sources, the zzgdt that
 * requestSource supplies, and an executor. Each step logs its future through eventLogger.zze under
 * its own numeric code before returning it. The two-blob and one-blob paths first start the
 * secondary fetch, plus the primary one when given, then chain fetchPrimarySignals with the
 * metadata after them through zzhav.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgdt;
import com.google.android.gms.internal.ads.zzgeu;
import com.google.android.gms.internal.ads.zzgni;
import com.google.android.gms.internal.ads.zzgph;
import com.google.android.gms.internal.ads.zzhan;
import com.google.android.gms.internal.ads.zzhav;
import com.google.android.gms.internal.ads.zzhbm;
import com.google.android.gms.internal.ads.zzilo;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutorService;

public final class SignalCollectorPipeline implements zzgni {

  public final zzgdt primarySignals;
  public final zzgdt secondarySignals;
  public final zzgph eventLogger;
  public final zzilo requestSource;
  public final ExecutorService executor;

  public SignalCollectorPipeline(
      zzgdt primarySignals,
      zzgdt secondarySignals,
      zzilo requestSource,
      ExecutorService executor,
      zzgph eventLogger) {
    this.primarySignals = primarySignals;
    this.secondarySignals = secondarySignals;
    this.requestSource = requestSource;
    this.eventLogger = eventLogger;
    this.executor = executor;
  }

  @Override
  public final ListenableFuture zza() {
    // Uses no field; it only wraps Boolean.TRUE through zzhav.zza.
    return zzhav.zza(Boolean.TRUE);
  }

  @Override
  public final ListenableFuture zzb() {
    ListenableFuture primarySignals = this.primarySignals.zzb();
    this.eventLogger.zze(20302, primarySignals);
    return primarySignals;
  }

  @Override
  public final ListenableFuture zzc(zzgeu metadata, byte[] primaryBlob, byte[] secondaryBlob) {
    // This local primarySignals comes from the zzgdt that requestSource.zzb() returns, converting
    // primaryBlob, not from the primarySignals field.
    ListenableFuture primarySignals = ((zzgdt) requestSource.zzb()).zzc(primaryBlob);
    this.eventLogger.zze(20307, primarySignals);
    ListenableFuture secondarySignals = this.fetchSecondarySignals(secondaryBlob);
    // zzhav.zzl joins both futures; the continuation ignores the joined values and only runs
    // fetchPrimarySignals(metadata) on zzhbm.zza().
    zzhan backendSidePrimarySignals =
        zzhan.zzw(zzhav.zzl(primarySignals, secondarySignals));
    return zzhav.zzj(backendSidePrimarySignals,
        input -> {
          return this.fetchPrimarySignals(metadata);
        },
        zzhbm.zza());
  }

  @Override
  public final ListenableFuture zzd(zzgeu metadata, byte[] secondaryBlob) {
    ListenableFuture secondarySignals = this.fetchSecondarySignals(secondaryBlob);
    // Same as zzc without the primary blob: only the secondary future has to finish before
    // fetchPrimarySignals runs.
    return zzhav.zzj(zzhan.zzw(secondarySignals),
        input -> {
          return this.fetchPrimarySignals(metadata);
        },
        zzhbm.zza());
  }

  @Override
  public final ListenableFuture zze() {
    ListenableFuture secondarySignals = this.secondarySignals.zzb();
    this.eventLogger.zze(20304, secondarySignals);
    return secondarySignals;
  }

  @Override
  public final ListenableFuture zzf() {
    // The only step that uses executor, running BlankTokenCallable.INSTANCE on it.
    ListenableFuture blankToken =
        zzhav.zzd(BlankTokenCallable.INSTANCE, executor);
    eventLogger.zze(20312, blankToken);
    return blankToken;
  }

  public final ListenableFuture fetchPrimarySignals(zzgeu metadata) {
    ListenableFuture primaryOverlaySignals = primarySignals.zzc(metadata);
    this.eventLogger.zze(20303, primaryOverlaySignals);
    return primaryOverlaySignals;
  }

  private ListenableFuture fetchSecondarySignals(byte[] blob) {
    ListenableFuture secondarySignals = this.secondarySignals.zzc(blob);
    this.eventLogger.zze(20305, secondarySignals);
    return secondarySignals;
  }
}
