package unnamed;

/** Type of the listener ResultCallback4 hands over with its result. */
public interface ProgressListener {
}
