/*
 * Always throws fastjson's JSONException with the given message and cause.
 */
package unnamed;

import com.alibaba.fastjson.JSONException;

public final class JsonErrors2 {

    public static void throwJsonError(String message, Throwable throwable) {
        throw new JSONException(message, throwable);
    }
}
