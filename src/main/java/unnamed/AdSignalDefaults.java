/*
 * Abstract zzafl type holding only the int constant DEFAULT_FLAG, which is 0.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzafl;

public abstract class AdSignalDefaults implements zzafl {
  public static final int DEFAULT_FLAG;

  static {
    DEFAULT_FLAG = 0;
  }
}
