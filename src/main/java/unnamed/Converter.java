/*
 * Contract for handling a log string and turning a Request into an ApiResponse.
 */
package unnamed;

import org.json.JSONException;

public interface Converter {
    boolean logCollect(String log) throws JSONException;

    ApiResponse convert(Request request) throws InterruptedException;
}
