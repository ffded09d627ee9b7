/*
 * Abstract zzafl type holding only the int constant FLAG_NONE, which is 0.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzafl;

public abstract class AdSignalConstants implements zzafl {
  public static final int FLAG_NONE;

  static {
    FLAG_NONE = 0;
  }
}
