// Stand-in for the QQ open SDK's auth listener (com.tencent.tauth.IUiListener), under the name the code uses.
package unnamed;

public interface QqAuthListener {
    void onComplete(Object response);

    void onCancel();

    void onError(QqError error);
}
