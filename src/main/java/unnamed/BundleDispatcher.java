/*
 * Routes a bundle by request type: 9 builds a ShareRequest and 10 a ScanFileRequest, and each must
 * pass checkArgs before its callback runs. It returns true only when a callback was invoked; null
 * inputs and any other type return false.
 */
package unnamed;

import android.os.Bundle;

public class BundleDispatcher implements RequestHandler {

    @Override
    public boolean handle(int requestType, Bundle bundle, ResponseCallback callback) {
        if (bundle == null || callback == null) {
            return false;
        }
        if (requestType == 9) {
            ShareApi.ShareRequest shareRequest = new ShareApi.ShareRequest(bundle);
            if (!shareRequest.checkArgs()) {
                return false;
            }
            callback.onShareRequest(shareRequest);
            return true;
        } else if (requestType != 10) {
            return false;
        } else {
            BaseRequest scanFileRequest = new ShareApi.ScanFileRequest(bundle);
            // Scan requests are tracked before validation, so they are tracked even when checkArgs
            // fails; share requests are never tracked.
            EventTracker.track(scanFileRequest);
            if (!scanFileRequest.checkArgs()) {
                return false;
            }
            callback.onScanFileRequest(scanFileRequest);
            return true;
        }
    }
}
