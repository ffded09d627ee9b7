/*
 * Contract for turning a JSON value into an instance of a reflected Type, with supportsType saying
 * which classes it handles.
 */
package unnamed;

import java.lang.reflect.Type;

import org.json.alipay.JSONException;

public interface JsonObjectReader {
    boolean supportsType(Class<?> type);
    Object readValue(Object value, Type type) throws IllegalAccessException, InstantiationException, JSONException;
}
