/*
 * Outcome of a registration: success, or a failure code with its message.
 */
package unnamed;

public interface IRegisterView {

    void onRegisterSuccess();

    void onRegisterFailed(int code, String message);
}
