/*
 * Exception whose message reports the first status code, e.g. 404 gives "Response code: 404"; 2000
 * and statusCode2 go to zzhx.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzhm;
import com.google.android.gms.internal.ads.zzhx;

import java.util.Map;

public final class ResponseCodeError extends zzhx {

    public ResponseCodeError(int statusCode, Map headers, zzhm networkResponse,
                             int statusCode2) {
        super("Response code: " + statusCode, networkResponse, 2000, statusCode2);
    }
}
