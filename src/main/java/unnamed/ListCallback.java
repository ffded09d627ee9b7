/*
 * Reports the outcome of loading a list in one call.
 */
package unnamed;

import java.util.List;

/**
 * Result of a list load; the list is null when success is false.
 */
public interface ListCallback<T> {
    void onResult(boolean success, List<T> list);
}
