/*
 * Passes a fresh exception and LogWriter's simple name to StackTraces.findCaller to locate a
 * calling frame.
 */
package unnamed;

public final class CallerLocator {
    public final StackTraceElement findCallerElement() {
        return StackTraces.findCaller(new Exception(), LogWriter.class.getSimpleName());
    }
}
