/*
 * Holds a single shared StringSentinel labelled NO_DECISION, so callers can test for it by
 * reference.
 */
package unnamed;

public abstract class DecisionConstants {
    public static final Object NO_DECISION_MARKER = new StringSentinel("NO_DECISION");
}
