// Stand-in for the QQ open SDK's error (com.tencent.tauth.UiError), under the name the code uses.
package unnamed;

/**
 * Lacks the errorDetail field of the SDK's UiError.
 */
public class QqError {
    public final int errorCode;
    public final String errorMessage;

    public QqError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
