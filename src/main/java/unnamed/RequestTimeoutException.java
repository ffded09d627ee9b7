/*
 * TimeoutException carrying only a message; fillInStackTrace records an empty stack, so creating
 * one skips capturing the call stack.
 */
package unnamed;

import java.util.concurrent.TimeoutException;

public final class RequestTimeoutException extends TimeoutException {

  public RequestTimeoutException(String message, byte[] unused) {
    super(message);
  }

  @Override
  public final synchronized Throwable fillInStackTrace() {
    setStackTrace(new StackTraceElement[0]);
    return this;
  }
}
