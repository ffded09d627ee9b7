package unnamed;

/** Type tag that ArityProvider extends. */
public interface ArityBase {
}
