/*
 * Produces a zzges response as a chain of futures: requestSource.zzb() runs on executor,
 * ErrorMapper processes its result, responseProvider.zzb() supplies a zzgeu, and a final step on
 * executor calls zzfwq.zza, parses the returned bytes as zzbda and checks them. Each failure logs
 * through eventLogger and returns createErrorResponse with its own code, and a FormatException
 * from the chain becomes code 5. checkFormat throws that exception for formats that zzfxe.zza
 * rejects.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.zzbcy;
import com.google.android.gms.internal.ads.zzbda;
import com.google.android.gms.internal.ads.zzfwh;
import com.google.android.gms.internal.ads.zzfwq;
import com.google.android.gms.internal.ads.zzfxe;
import com.google.android.gms.internal.ads.zzfxv;
import com.google.android.gms.internal.ads.zzger;
import com.google.android.gms.internal.ads.zzges;
import com.google.android.gms.internal.ads.zzget;
import com.google.android.gms.internal.ads.zzgeu;
import com.google.android.gms.internal.ads.zzgke;
import com.google.android.gms.internal.ads.zzgli;
import com.google.android.gms.internal.ads.zzglz;
import com.google.android.gms.internal.ads.zzgpf;
import com.google.android.gms.internal.ads.zzgph;
import com.google.android.gms.internal.ads.zzgsa;
import com.google.android.gms.internal.ads.zzhan;
import com.google.android.gms.internal.ads.zzhav;
import com.google.android.gms.internal.ads.zzhbm;
import com.google.android.gms.internal.ads.zzicn;
import com.google.android.gms.internal.ads.zzids;
import com.google.android.gms.internal.ads.zzilo;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

public final class SignalFetchTask implements zzgli {
  public final Context context;

  public final zzgph eventLogger;

  public final zzilo requestSource;

  public final zzgke validator;
  public final zzfwh signals;
  public final zzglz responseProvider;
  public final ExecutorService executor;

  public SignalFetchTask(
      Context context,
      zzilo requestSource,
      zzglz responseProvider,
      zzgph eventLogger,
      ExecutorService executor,
      zzgke validator, zzfwh signals) {
    this.context = context;
    this.requestSource = requestSource;
    this.responseProvider = responseProvider;
    this.eventLogger = eventLogger;
    this.executor = executor;
    this.validator = validator;
    this.signals = signals;
  }

  /**
   * Builds a zzges that carries only errorCode through its zzger builder; every failure branch
   * below returns one of these.
   */
  public static zzges createErrorResponse(int errorCode) {
    zzger builder = zzges.zzd();
    builder.zze(errorCode);
    return (zzges) builder.zzbm();
  }

  @Override
  public final ListenableFuture zza() {
    zzhan flagsListenableFuture =
        (zzhan) zzhav.zzg(
            (zzhan) zzhav.zzk(
                (zzhan) zzhav.zzj(
                    (zzhan) zzhav.zzk(
                        zzhan.zzw(zzhav.zzd((Callable) requestSource::zzb, executor)),
                        new ErrorMapper(this), zzhbm.zza()),
                    input -> {
                      // The incoming value is ignored; the chain continues with whatever future
                      // responseProvider.zzb() returns.
                      return responseProvider.zzb();
                    },
                    zzhbm.zza()),
                (zzgsa<zzgeu, zzges>) input -> {
                  String primaryToken = input.zza().zza();
                  String secondaryToken = input.zza().zzb();
                  // The trace starts before zzfwq.zza and is closed with zzc exactly once. If the
                  // call throws, the Throwable is recorded with zzb and rethrown, and the finally
                  // block closes the trace; on success the trace is closed just after the try.
                  zzgpf trace = eventLogger.zza(15203);
                  zzfxv result;
                  try {
                    trace.zza();
                    result =
                        zzfwq.zza(
                            context,
                            1,
                            (zzbcy) requestSource.zzb(),
                            primaryToken,
                            secondaryToken,
                            "1",
                            signals);
                  } catch (Throwable th) {
                    try {
                      trace.zzb(th);
                      throw th;
                    } finally {
                      trace.zzc();
                    }
                  }
                  trace.zzc();
                  // A zzc status of 2 ends the request with code 4 before the bytes are read.
                  if (result.zzc == 2) {
                    eventLogger.zzb(15208);
                    return createErrorResponse(4);
                  }
                  // Null or empty bytes give code 8.
                  if (result.zzb == null || result.zzb.length == 0) {
                    eventLogger.zzb(5010);
                    return createErrorResponse(8);
                  }
                  zzbda flags;
                  try {
                    // A zzids from parsing gives code 9 with the exception logged; a
                    // NullPointerException gives code 10.
                    flags = zzbda.zze(result.zzb, zzicn.zzb());
                  } catch (zzids e) {
                    eventLogger.zzd(15205, e);
                    return createErrorResponse(9);
                  } catch (NullPointerException e) {
                    eventLogger.zzb(15210);
                    return createErrorResponse(10);
                  }
                  // Either parsed token empty, or empty zzz() bytes in flags.zzc(), gives code 11
                  // under log code 15207.
                  if (flags.zza().zza().isEmpty()
                      || flags.zza().zzb().isEmpty()
                      || flags.zzc().zzz().length == 0) {
                    eventLogger.zzb(15207);
                    return createErrorResponse(11);
                  } else {
                    // Success needs the input to be zzgeu.zzg() or to differ from the parsed
                    // tokens in either value; matching tokens fall through to code 11 as well,
                    // logged as 15209 instead.
                    if (input.equals(zzgeu.zzg())
                        || !TextUtils.equals(input.zza().zza(), flags.zza().zza())
                        || !TextUtils.equals(input.zza().zzb(), flags.zza().zzb())) {

                      int metadata = result.zzc;
                      if (metadata == 4) {
                        // Only status 4 is checked by validator, on flags.zzb().zzz(); a rejection
                        // gives code 12.
                        if(!validator.zza(flags.zzb().zzz())) {
                          eventLogger.zzb(15206);
                          return createErrorResponse(12);
                        }
                      }
                      zzger builder = zzges.zzd();
                      int source;
                      // Maps the zzfwq status to the value passed to builder.zze: 2 gives 4, 3
                      // gives 2, 4 gives 3, 6 gives 5, and 0, 1, 5 or any unlisted status give 1.
                      switch (metadata) {
                        case 0:
                          source = 1;
                          break;
                        case 1:
                          source = 1;
                          break;
                        case 2:
                          source = 4;
                          break;
                        case 3:
                          source = 2;
                          break;
                        case 4:
                          source = 3;
                          break;
                        case 5:
                          source = 1;
                          break;
                        case 6:
                          source = 5;
                          break;
                        default:
                          source = 1;
                      }
                      builder.zze(source);
                      zzget accountAndCookieBuilder = zzgeu.zze();
                      accountAndCookieBuilder.zza(flags.zza());
                      // requestSource.zzb() is read again here, separately from its uses in the
                      // first stage and in zzfwq.zza.
                      zzbcy requestSourceMetadata = (zzbcy) requestSource.zzb();
                      accountAndCookieBuilder.zzc(requestSourceMetadata);
                      // The response carries a new zzgeu built from flags.zza() and that request
                      // source, plus flags.zzb() and flags.zzc().
                      builder.zza((zzgeu) accountAndCookieBuilder.zzbm());
                      builder.zzd(flags.zzb());
                      builder.zzc(flags.zzc());
                      return (zzges) builder.zzbm();
                    }
                    eventLogger.zzb(15209);
                    return createErrorResponse(11);
                  }
                },
                executor),
            FormatException.class, (zzgsa<FormatException, zzges>) e -> createErrorResponse(5),
            zzhbm.zza());

    // The whole chain, including the FormatException fallback, is logged under 15202 before being
    // returned.
    eventLogger.zze(15202, flagsListenableFuture);
    return flagsListenableFuture;
  }

  /**
   * Returns 0 whenever zzfxe.zza accepts adFormat; otherwise logs the format's name and throws
   * FormatException, which the chain in zza turns into code 5 when raised inside it.
   */
  public final int checkFormat(zzbcy adFormat) {
    if (!zzfxe.zza(adFormat)) {
      eventLogger.zzc(15204, adFormat.name());
      throw new FormatException(null);
    }
    return 0;
  }

}
