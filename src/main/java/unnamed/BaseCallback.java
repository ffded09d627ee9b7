package unnamed;

/** Type tag shared by ExtendedListener and Nameable. */
public interface BaseCallback {
}
