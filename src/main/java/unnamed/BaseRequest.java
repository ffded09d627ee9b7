/*
 * Abstract base that adds nothing to the Request interface it implements.
 */
package unnamed;

public abstract class BaseRequest implements Request {
}
