package unnamed;

/** Continuation type an Emitter receives with each value. */
public interface ht {
}
