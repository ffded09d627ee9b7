/*
 * Uploads one pack of events with an HTTP POST and reports the result through an UploadCallback.
 * The JSON body carries the user id, device model, OS release, app id, an empty app name and the
 * pack's event array. Every path calls either onSuccess or onFail exactly once, which releases the
 * pack's in-flight entry in the uploader.
 */
package unnamed;

import android.os.Build;

import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest;
import com.bytedance.sdk.open.aweme.core.net.OpenHostResponse;
import com.bytedance.sdk.open.aweme.core.net.OpenResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UploadTask implements Runnable {
    public final PackEventRecord record;

    public final OpenEventUploader owner;
    public final OpenEventDbStore dbStore;
    public final String from;

    public UploadTask(OpenEventUploader owner, PackEventRecord record, String from, OpenEventDbStore dbStore) {
        this.owner = owner;
        this.record = record;
        this.from = from;
        this.dbStore = dbStore;
    }


    @Override public final void run() {
        String errorMsg = "";
        OpenEventUploader eventUploader = owner;
        PackEventRecord packEventRecord = record;
        OpenEventUploader.UploadListener listener = new UploadCallback(this);
        JSONArray uploadEvents = packEventRecord.uploadData;
        // -1 and the empty message are the values reported when no response or no code is
        // available.
        int errorCode = -1;
        // A missing or empty event array fails at once with code -1, and no request is sent.
        if (uploadEvents != null && uploadEvents.length() != 0) {
            String statusMsg = null;
            OpenHostResponse response = null;
            try {
                JSONObject params = new JSONObject();
                params.put("user_unique_id", (String) eventUploader.host.settings.userUniqueId.getValue());
                params.put("device_model", Build.MODEL);
                params.put("os_version", Build.VERSION.RELEASE);
                params.put("app_id", eventUploader.host.settings.getAppId());
                params.put("app_name", "");
                params.put("events", packEventRecord.uploadData);
                OpenHostRequest request = new OpenHostRequest.Builder("https://open.douyin.com/api/douyin/v1/client_event/upload_event/")
                        .post(new JsonRequestBody(params)).addHostCommonParams(true).build();
                // Any exception while building or sending the request leaves response null, and
                // the else branch then reports code -1 with an empty message.
                response = HttpClient.forContext(eventUploader.host.context).execute(request);
            } catch (Exception e) {
                // a missing response is reported as a failure below
            }
            if (response != null && response.isSuccessful()) {
                OpenResponseBody resBody = response.body;
                JSONObject jsonResponse;
                if (resBody != null) {
                    jsonResponse = resBody.jsonBody();
                } else {
                    jsonResponse = null;
                }
                Integer statusCode;
                if (jsonResponse != null) {
                    // A body without status_code yields -1, so it counts as a failure.
                    statusCode = jsonResponse.optInt("status_code", -1);
                } else {
                    statusCode = null;
                }
                if (jsonResponse != null) {
                    statusMsg = jsonResponse.optString("status_message");
                }
                // Only status_code 0 counts as success. An unreadable body gives a null code,
                // which is reported as -1 with an empty message. Example: HTTP 200 with
                // status_code 5 calls onFail(5, status_message).
                if (statusCode == null || statusCode.intValue() != 0) {
                    Logger2.error("SendWorker", "sendPackEvent fail. statusCode=" + statusCode + " statusMsg=" + statusMsg);
                    listener.onFail(statusCode != null ? statusCode.intValue() : errorCode, statusMsg != null ? statusMsg : errorMsg);
                } else {
                    listener.onSuccess();
                }
            } else {
                // A reply that is not successful reports its own code and message. For example,
                // code 500 gives onFail(500, message), or an empty message if it has none.
                Logger2.error("SendWorker", "sendPackEvent fail", response != null ? response.throwable : null);
                if (response != null) {
                    errorCode = response.code;
                }
                if (response != null) {
                    String message = response.message;
                    if (message != null) {
                        errorMsg = message;
                    }
                }
                listener.onFail(errorCode, errorMsg);
            }
            return;
        }
        listener.onFail(-1, "uploadEvents is empty");
    }
}
