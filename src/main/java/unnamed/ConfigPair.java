/*
 * Immutable holder pairing a zzv response with a zztv client; the constructor ignores its byte
 * array argument.
 */
package unnamed;

import com.google.android.gms.internal.ads.zztv;
import com.google.android.gms.internal.ads.zzv;

public final class ConfigPair {
  public final zzv response;
  public final zztv client;

  public ConfigPair(zzv response, zztv client, byte[] unused) {
    this.response = response;
    this.client = client;
  }
}
