/*
 * Reads the "args" parameter as a JSON object and writes each entry into the default
 * SharedPreferences of the web view's context. Each value's runtime type picks the matching
 * putter. All writes go through one editor and are applied once, after the loop. A JSONException
 * logs the error, and because apply is never reached, no entries are written.
 */
package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.internal.zzt;
import com.google.android.gms.internal.ads.zzbov;
import com.google.android.gms.internal.ads.zzcjz;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to set local storage KV pairs
 */
public final class LocalStorageHandler implements zzbov {
  @Override
  public final void zza(Object root, Map params) {
    zzcjz webView = (zzcjz) root;
    String paramString = (String) params.get("args");
    try {
      JSONObject paramList = new JSONObject(paramString);
      Iterator paramKey = paramList.keys();

      SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(webView.getContext());
      SharedPreferences.Editor prefEditor = sharedPreferences.edit();

      while (paramKey.hasNext()) {
        // Iteration order of the keys does not matter, since each key is written independently.
        String key = (String) paramKey.next();

        Object objectValue = paramList.get(key);
        // JSON numbers arrive as Integer, Long or Double depending on their size and form. Entries
        // of any other type, such as nested objects, arrays or JSONObject.NULL, match no branch
        // and are skipped without error.
        if (objectValue instanceof Integer) {
          Integer intValue = (Integer) objectValue;
          prefEditor.putInt(key, intValue);
        } else if (objectValue instanceof Long) {
          Long longValue = (Long) objectValue;
          prefEditor.putLong(key, longValue);
        } else if (objectValue instanceof Double) {
          Double doubleValueObject = (Double) objectValue;
          // Doubles are narrowed to float, so precision drops, e.g. 0.1 is stored as the nearest
          // float, not the exact double.
          float floatValue = doubleValueObject.floatValue();
          prefEditor.putFloat(key, floatValue);
        } else if (objectValue instanceof Float) {
          Float floatValue = (Float) objectValue;
          prefEditor.putFloat(key, floatValue);
        } else if (objectValue instanceof Boolean) {
          Boolean booleanValue = (Boolean) objectValue;
          prefEditor.putBoolean(key, booleanValue);
        } else if (objectValue instanceof String) {
          String strValue = (String) objectValue;
          prefEditor.putString(key, strValue);
        }
      }
      // apply persists asynchronously, with all keys from this call in one batch.
      prefEditor.apply();
    } catch (JSONException e) {
      zzt.zzh().zzg(e, "GMSG write local storage KV pairs handler");
    }
  }
}
