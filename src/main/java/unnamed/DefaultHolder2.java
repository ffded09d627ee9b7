/*
 * Holds one shared zzdmq instance, created once when the class initializes.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzdmq;

public abstract class DefaultHolder2 {
  public static final zzdmq instance = new zzdmq();
}
