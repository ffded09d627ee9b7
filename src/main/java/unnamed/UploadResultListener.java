/*
 * Completion listener for one upload that turns the SDK's success or failure into a single
 * CosUploadCallback.onResult call, carrying the object key it was given.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.util.Objects;

public class UploadResultListener implements CosXmlResultListener {
    public final CosUploadCallback callback;
    /**
     * The key built by CosUploader, returned on success so the caller knows where the file was
     * stored.
     */
    public final String objectKey;

    public UploadResultListener(CosUploadCallback callback, String objectKey) {
        this.callback = callback;
        this.objectKey = objectKey;
    }

    @Override
    public void onSuccess(CosXmlRequest request, CosXmlResult result) {
        JSON.toJSONString(result);
        CosUploader.getLogger().getClass();
        if (callback != null) {
            // Reports the result's accessUrl along with the key. With a null callback the outcome
            // is dropped.
            callback.onResult(true, objectKey, result.accessUrl);
        }
    }

    @Override
    public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
        Objects.toString(clientException);
        CosUploader.getLogger().getClass();
        if (callback != null) {
            // Client and service errors both become (false, null, null), so the caller cannot tell
            // them apart.
            callback.onResult(false, null, null);
        }
    }
}
