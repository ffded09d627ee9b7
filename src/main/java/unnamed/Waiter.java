package unnamed;

/** Type of the waiter a WaiterEvent holds. */
public interface Waiter {
}
