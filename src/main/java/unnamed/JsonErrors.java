/*
 * Always throws a fastjson JSONException whose message is the given text followed directly by the
 * code.
 */
package unnamed;

import com.alibaba.fastjson.JSONException;

public final class JsonErrors {
    public static void throwJsonError(String errorMessage, int errorCode) {
        String message = new StringBuilder(errorMessage).append(errorCode).toString();
        throw new JSONException(message);
    }
}
