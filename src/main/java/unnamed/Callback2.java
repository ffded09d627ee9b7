/*
 * Defines a single no-argument callback whose execute method runs an action.
 */
package unnamed;

public interface Callback2 {
    void execute();
}
