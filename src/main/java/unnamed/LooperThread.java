package unnamed;

/** Type of the owner a LooperQuitRunnable is made for. */
public interface LooperThread {
}
