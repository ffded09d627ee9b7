/*
 * The output nests the body under "response" with empty headers. It parses the stored signals
 * string into "request.signals" beside an empty base_url and adds an empty "flags" object. The
 * finished object is passed to zzhav.zza, and the result is returned as the future.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzeex;
import com.google.android.gms.internal.ads.zzhad;
import com.google.android.gms.internal.ads.zzhav;
import com.google.common.util.concurrent.ListenableFuture;

import org.json.JSONException;
import org.json.JSONObject;

/** Wraps a response body and preset signals into a single JSON document. */
public final class PreloadedSignalsLoader implements zzhad {
    /**
     * Parsed again on every call, so malformed signals text fails each zza call, not construction.
     */
    public final String signals;
    /** Creates a new {@link PreloadedSignalsLoader}. */

    public PreloadedSignalsLoader(zzeex parent, String signals) {
        this.signals = signals;
    }

    /** Builds the request/response document for the given response body. */
    @Override

    public final ListenableFuture zza(final Object value)
        throws JSONException {
        // The value must be a String, or this cast throws ClassCastException.
        final String body = (String) value;
        final JSONObject root = new JSONObject();
        final JSONObject request = new JSONObject();
        final JSONObject result = new JSONObject();
        final String input = this.signals;

        try {
            result.put("headers", new JSONObject());
            result.put("body", body);
            request.put("base_url", "");
            // Malformed signals text makes this throw JSONException before anything is attached to
            // root.
            request.put("signals", new JSONObject(input));
            root.put("request", request);
            root.put("response", result);
            root.put("flags", new JSONObject());
        } catch (JSONException e) {
            // Any failure while building is rethrown as a new JSONException whose message starts
            // with the loader prefix.
            throw new JSONException("Preloaded loader: " + e.getCause());
        }
        return zzhav.zza(root);
    }
}
