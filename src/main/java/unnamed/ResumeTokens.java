/*
 * Holds one shared StringSentinel constant labeled "RESUME_TOKEN".
 */
package unnamed;

public abstract class ResumeTokens {
    public static final StringSentinel RESUME_TOKEN = new StringSentinel("RESUME_TOKEN");
}
