package unnamed;

/** Type tag that Nameable extends. */
public interface BaseEntry {
}
