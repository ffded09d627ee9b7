/*
 * Immutable wrapper for a removed TrackedEntry; toString gives Removed[...], showing null when the
 * entry is null.
 */
package unnamed;

public final class RemovedResult {

    public final TrackedEntry removed;

    public RemovedResult(TrackedEntry removedInfo) {
        this.removed = removedInfo;
    }

    @Override
    public String toString() {
        return "Removed[" + String.valueOf(removed) + "]";
    }
}
