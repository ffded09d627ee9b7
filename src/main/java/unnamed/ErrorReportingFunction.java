/*
 * Applied to a failure: records the Throwable in the instrumentation data set under code 15308 and
 * returns the value of zzgeu.zzg() in place of the error.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgeu;
import com.google.android.gms.internal.ads.zzgph;
import com.google.android.gms.internal.ads.zzgsa;

/** A continuationFunction that reports errors to an instrumentation data set. */
public final class ErrorReportingFunction implements zzgsa {
  public final zzgph instrumentationDataSet;

  public ErrorReportingFunction(zzgph instrumentationDataSet) {
    this.instrumentationDataSet = instrumentationDataSet;
  }

  @Override
  public final Object apply(Object throwable) {
    // An argument that is not a Throwable throws ClassCastException here.
    Throwable e = (Throwable) throwable;
    instrumentationDataSet.zzd(15308, e);
    return zzgeu.zzg();
  }
}
