/*
 * Converter whose two directions do no conversion. Objects are returned unchanged, and values are
 * cast back to JSONObject.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbth;

import org.json.JSONObject;

public final  class JsonPassthroughConverter implements zzbth {

    @Override
    public final Object  zza(JSONObject jsonObject) {
        return  jsonObject;
    }

    @Override
    public final  JSONObject zzb(Object value){
        return (JSONObject)value;
    }
}
