package unnamed;

import java.util.Map;

/**
 * A HistoryManager that can also send a named event with two strings and a map.
 */
public interface EventSender extends HistoryManager {
    void send(String eventName, String param1, Map param2, String param3);
}
