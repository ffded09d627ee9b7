package unnamed;

/** Type of the entry a RemovedResult holds. */
public interface TrackedEntry {
}
