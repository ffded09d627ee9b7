/*
 * Abstract Runnable with no members of its own; subclasses supply run.
 */
package unnamed;

public abstract class BaseRunnable implements Runnable {
}
