/*
 * Implementers supply onResult; onTicket forwards to it, so either name delivers the same ticket.
 */
package unnamed;

/**
 * Receives a one-time ticket, or null when none could be had.
 */
public interface TicketCallback {

    void onResult(String ticket);

    default void onTicket(String ticket) {
        onResult(ticket);
    }
}
