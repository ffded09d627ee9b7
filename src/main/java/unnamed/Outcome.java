package unnamed;

import com.google.android.gms.internal.play_billing.zzo;

/**
 * Keeps only the failure; the success argument is not stored.
 */
public final class Outcome {

    public final Throwable failure;

    /** Shared instance created with {@code true}; left null when {@code zzo.e} is set. */
    public static Outcome
            TRUE_INSTANCE;
    static {
        if (zzo.e) {
            TRUE_INSTANCE = null;
        } else {
            TRUE_INSTANCE = new Outcome(true, null);
        }
    }

    /** Shared instance created with {@code false}; left null when {@code zzo.e} is set. */
    public static Outcome
            FALSE_INSTANCE;
    static {
        if (zzo.e) {
            FALSE_INSTANCE = null;
        } else {
            FALSE_INSTANCE = new Outcome(false, null);
        }
    }

    /**
     * The success flag is accepted but not stored, so two instances differ only by failure.
     */
    public Outcome(boolean success, Throwable failure) {
        this.failure = failure;
    }

}
