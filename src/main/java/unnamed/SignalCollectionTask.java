/*
 * Collects ad request signals into a shared zzaww bundle. The override a invokes a reflected
 * method with the context and ad-format ordinal, takes a GMS signal string from the gs future or,
 * failing that, the ai future, and writes every value into the bundle under its lock. Wait limits
 * for both futures are read from the zzgcf bridge at construction.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.internal.ads.zzaww;
import com.google.android.gms.internal.ads.zzaxw;
import com.google.android.gms.internal.ads.zzgcf;
import com.google.android.gms.internal.ads.zzgdc;
import com.google.android.gms.internal.ads.zzggx;
import com.google.android.gms.internal.ads.zzgib;
import com.google.android.gms.internal.ads.zzgph;
import com.google.android.gms.internal.ads.zzgta;
import com.google.android.gms.internal.ads.zzgyh;
import com.google.common.util.concurrent.ListenableFuture;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class SignalCollectionTask extends zzgib {
  public final Context context;
  public final Map signalFutures;
  public final zzgdc adFormat;
  /**
   * Millisecond wait limits for the ai and gs futures, fixed at construction.
   */
  public final long aiTimeoutMillis;
  public final long signalTimeoutMillis;

  public SignalCollectionTask(
      zzaww outputBundle,
      zzggx executorService,
      Map signalFutures,
      Context context,
      zzgdc adFormat,
      zzgcf adTypesBridge,
      zzgph instrumentationDataSet) {
    super(
        "kN9wmmUtRCnUAVC9u4QRogci/rTjcU6q8ujMKVnkylwnLJMFa0VvyxpeBzY2aAE5",
        "nMuBMFVnPTfF9g+gXCh875niJlDvuXOVwIB+1f90keo=",
        outputBundle,
        executorService,
        instrumentationDataSet.zza(113));
    this.context = context;
    this.signalFutures = signalFutures;
    this.adFormat = adFormat;
    signalTimeoutMillis = adTypesBridge.zzl();
    aiTimeoutMillis = adTypesBridge.zzm();
  }

  /**
   * Yields the gs future's zzaxw or null; below API level 31 it may block for up to
   * signalTimeoutMillis.
   */
  private final zzaxw gmsSignalForCurrentTask() {
    zzaxw rawSignals = null;
    try {
      Future gmsSignalTask = (ListenableFuture) signalFutures.get("gs");
      if (gmsSignalTask == null) return null;

      // From API level 31 on, only an already completed result is used.
      if (Build.VERSION.SDK_INT < 31 || gmsSignalTask.isDone()) {
        rawSignals = (zzaxw) gmsSignalTask.get(signalTimeoutMillis, TimeUnit.MILLISECONDS);
      }
    } catch (ClassCastException
        | InterruptedException
        | ExecutionException
        | TimeoutException err) {
      // No signals if the future fails, times out or yields another type.
    }

    return rawSignals;
  }

  /**
   * Yields the ai future's String or null, blocking up to aiTimeoutMillis on any API level.
   */
  private final String adapterInitializationStatus() {
    String statusJson = null;
    try {
      Future adapterInitTask = (ListenableFuture) signalFutures.get("ai");
      if (adapterInitTask == null) return null;

      statusJson = (String) adapterInitTask.get(aiTimeoutMillis, TimeUnit.MILLISECONDS);
    } catch (InterruptedException
        | ExecutionException
        | ClassCastException
        | TimeoutException err) {
      // No status if the future fails, times out or yields another type.
    }

    return statusJson;
  }

  @Override
  public final void a(Method method, zzaww outputBundle)
      throws IllegalAccessException, InvocationTargetException {
    String serializedDynamiteSignals;
    String serializedProtoSignals;

    // Called with the context and the ad format's ordinal; the returned array is read at indexes 0
    // to 5 below, so it needs at least six entries.
    Object[] signals = (Object[]) method.invoke("", context, Integer.valueOf(adFormat.ordinal()));
    // A null result fails here with NullPointerException before any other work.
    signals.getClass();

    String serializedGmsSignals = "E"; // Placeholder until a signal is found
    zzaxw gmsSignals = gmsSignalForCurrentTask();
    // The gs string is used only when longer than one character; a one-character result keeps E.
    if (gmsSignals != null && gmsSignals.zzb().length() > 1) {
      serializedGmsSignals = gmsSignals.zzb();
    }

    // The ai status is tried only when gs gave nothing usable, and used only when zzgta.zzc
    // returns false for it.
    if (serializedGmsSignals.equals("E")) {
      String dynamiteSignalString = adapterInitializationStatus();
      if (dynamiteSignalString != null && !zzgta.zzc(dynamiteSignalString)) {
        serializedGmsSignals = dynamiteSignalString;
      }
    }

    Boolean isTestAdRequest = (Boolean) signals[5];

    // Holds the bundle's lock across all writes, so code synchronizing on the same bundle never
    // sees them half done.
    synchronized (outputBundle) {
      outputBundle.zzu((Long) signals[0]);
      outputBundle.zzt((String) signals[1]);

      serializedProtoSignals = (String) signals[2];
      outputBundle.zzD(serializedProtoSignals);

      serializedDynamiteSignals = (String) signals[3];
      outputBundle.zzE(serializedDynamiteSignals);

      zzgyh serializedGmpIdTask = zzgyh.zzn().zzi();
      byte[] serializedGmpId = (byte[]) signals[4];
      // The byte array at index 4 is passed to zzgyh over its full length; a null entry throws
      // NullPointerException.
      outputBundle.zzp(serializedGmpIdTask.zzj(serializedGmpId, 0, serializedGmpId.length));

      outputBundle.zzo(serializedGmsSignals);

      if (isTestAdRequest != null) {
        // True maps to 2 and false to 1; a null flag leaves this field unset.
        outputBundle.zzai(true != isTestAdRequest.booleanValue() ? 1 : 2);
      }
    }
  }
}
