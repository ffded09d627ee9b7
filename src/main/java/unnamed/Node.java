/*
 * A singly linked node holding one value and a link to the next node.
 */
package unnamed;

public final class Node {
    public Object value;
    public Node next;
}
