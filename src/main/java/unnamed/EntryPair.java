/*
 * Holds two zzsz type objects, one for the key and one for the value.
 */
package unnamed;

import com.google.android.gms.internal.consent_sdk.zzsz;

public final class EntryPair {
  public final zzsz key;
  public final zzsz value;

  public EntryPair(zzsz keyType, Object defaultKey, zzsz valueType, Object defaultValue) {
    this.key = keyType;
    this.value = valueType;
  }
}
