/*
 * Shared stateless mapper that returns a JSONObject's nas field through optString, which does not
 * throw when the field is absent.
 */
package unnamed;

import com.google.android.gms.ads.nonagon.signalgeneration.zzap;
import com.google.android.gms.internal.ads.zzgsa;

import java.util.List;

import org.json.JSONObject;

public final class NasJsonMapper implements zzgsa {
    public static final NasJsonMapper INSTANCE = new NasJsonMapper();

    public final Object apply(Object obj) {
        List list = zzap.R;
        return ((JSONObject) obj).optString("nas");
    }
}
