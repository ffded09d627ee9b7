/*
 * Copies the map into a new LinkedHashMap that keeps its order; a null map throws
 * NullPointerException.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request headers for a download request, taken from a task's header map.
 */
public class HeadersFactory {
    public static Map<String, String> fromMap(Map<String, String> map) {
        return new LinkedHashMap<>(map);
    }
}
