/*
 * Posts to the app's API for temporary bucket credentials, turns the reply into a CosXmlService
 * signed with them, and hands that service plus the reply's data object to a callback. uploadFile
 * builds on this: once credentials arrive, it makes an object key from the data's uploadPath and a
 * timestamp, puts the file into the data's bucket, and reports progress and the result through
 * UploadResultListener. Failed requests and a missing config report (false, null, null), and both
 * entry points skip the network when isAdConfigMissing is true.
 */
package unnamed;

import com.alibaba.fastjson.JSONObject;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.crypto.ObjectMetadata;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class CosUploader
{
    /**
     * Set in the static block; UploadResultListener reaches it through getLogger.
     */
    public static final Logger LOGGER;
    
    public static Logger getLogger() {
        return CosUploader.LOGGER;
    }
    
    /**
     * No expireSeconds is passed, so the expiry is the server's expiredTime or the 300-second
     * fallback.
     */
    public static void fetchCredentials(final BaseApplication application, final CredentialsCallback credentialsCallback) {
        requestCredentials(application, null, credentialsCallback);
    }
    
    /**
     * Requests temporary storage credentials and reports (success, service, config data) to the
     * callback, which may be null. A non-null expireSeconds sets expiry to startTime plus that
     * many seconds.
     */
    public static void requestCredentials(final BaseApplication ctx, final Integer expireSeconds, final CredentialsCallback credentialsCallback) {
        // Checked before any request, so a missing config fails at once without a network call.
        if (ctx.isAdConfigMissing()) {
            if (credentialsCallback != null) {
                credentialsCallback.onResult(false, null, null);
            }
            return;
        }
        final String url = ctx.getApiUrl() + "/api/infra/bucket/tx/config";
        // RequestParams supplies both the query parameters and the deviceInfo placed in the body
        // map.
        final RequestParams requestParams = new RequestParams(ctx, null);
        final Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("deviceInfo", requestParams.getDeviceInfo());
        HttpClient.post(url, requestParams.getParams(), hashMap, new JsonCallback<JSONObject>() {
            @Override
            public void onFailure(final int n, final String s, final JSONObject jsonObject) {
                if (credentialsCallback != null) {
                    credentialsCallback.onResult(false, null, null);
                }
            }
            
            @Override
            public void onSuccess(final JSONObject jsonObject) {
                // A nonzero status goes to onFailure, so the callback sees the same (false, null,
                // null) as a transport failure.
                final int intValue = jsonObject.getIntValue("status");
                if (intValue != 0) {
                    this.onFailure(intValue, jsonObject.getString("msg"), null);
                    return;
                }
                final JSONObject data = jsonObject.getJSONObject("data");
                // With no callback the data is never parsed, and the request has no further
                // effect.
                if (credentialsCallback != null) {
                    final String tmpSecretId = data.getJSONObject("credentials").getString("tmpSecretId");
                    final String tmpSecretKey = data.getJSONObject("credentials").getString("tmpSecretKey");
                    final String sessionToken = data.getJSONObject("credentials").getString("sessionToken");
                    // getLong gives null for an absent field, which lets the fallbacks below
                    // apply.
                    Long startTime = data.getLong("startTime");
                    Long expiredTime = data.getLong("expiredTime");
                    data.getString("bucket");
                    final String region = data.getString("region");
                    if (startTime == null) {
                        // The fallback is in epoch seconds, the unit the expiry sums use. Example:
                        // startTime 1000 with no expiredTime gives 1300.
                        startTime = System.currentTimeMillis() / 1000L;
                    }
                    if (expiredTime == null) {
                        expiredTime = startTime + 300L;
                    }
                    // expireSeconds replaces the expiry even when the server supplied one.
                    if (expireSeconds != null) {
                        expiredTime = startTime + expireSeconds;
                    }
                    final QCloudLifecycleCredentials credentials = new SessionQCloudCredentials(tmpSecretId, tmpSecretKey, sessionToken, startTime, expiredTime);
                    // The region comes from the reply, HTTPS is on, and User-Agent is left out of
                    // signing. The raw data object goes to the callback so callers can read bucket
                    // and uploadPath from it.
                    credentialsCallback.onResult(true, new CosXmlService(ctx, new CosXmlServiceConfig.Builder().setRegion(region).isHttps(true).addNoSignHeaders("User-Agent").builder(), new BasicLifecycleCredentialProvider() {
                        @Override
                        public QCloudLifecycleCredentials fetchNewCredentials() {
                            return credentials;
                        }
                    }), data);
                }
            }
        });
    }
    
    public static void uploadFile(final BaseApplication ctx, final File file, final CosUploadCallback uploadCallback) {
        // Checked here as well, so the upload callback gets a failure without going through the
        // credentials path.
        if (ctx.isAdConfigMissing()) {
            if (uploadCallback != null) {
                uploadCallback.onResult(false, null, null);
            }
            return;
        }
        fetchCredentials(ctx, new CredentialsCallback() {
            @Override
            public void onResult(final boolean b, final CosXmlService cosXmlService, final JSONObject jsonObject) {
                // A credential failure ends the upload with (false, null, null) before the file is
                // touched.
                if (!b) {
                    if (uploadCallback != null) {
                        uploadCallback.onResult(false, null, null);
                    }
                    return;
                }
                final String absolutePath = file.getAbsolutePath();
                final StringBuilder sb = new StringBuilder();
                // The object name is a yyyyMMddHHmmssSSS timestamp followed by the file's extension.
                sb.append(StringUtils.format(new Date(), "yyyyMMddHHmmssSSS"));
                // Whatever getExtension returns is appended right after the timestamp, with no
                // separator added here.
                sb.append(FileUtils.getExtension(absolutePath));
                final String objectName = sb.toString();
                final StringBuilder sb2 = new StringBuilder();
                sb2.append(jsonObject.getString("uploadPath"));
                sb2.append("/");
                sb2.append(objectName);
                // The key is uploadPath, a slash, then the object name. Example: uploadPath "img"
                // and name N give "img/N", and a null uploadPath gives "null/N" because
                // StringBuilder appends null as text.
                final String objectKey = sb2.toString();
                final String mimeType = FileUtils.getMimeType(file);
                final ObjectMetadata objectMetadata = new ObjectMetadata();
                objectMetadata.setContentType(mimeType);
                // The bucket comes from the same config data that supplied uploadPath.
                final PutObjectRequest putObjectRequest = new PutObjectRequest(jsonObject.getString("bucket"), objectKey, absolutePath);
                putObjectRequest.setMetadata(objectMetadata);
                // Progress values are forwarded unchanged, and only when a callback exists.
                putObjectRequest.setProgressListener(new CosXmlProgressListener() {
                    @Override
                    public void onProgress(final long n, final long n2) {
                        if (uploadCallback != null) {
                            uploadCallback.onProgress(n, n2);
                        }
                    }
                });
                // The upload runs asynchronously, and the listener reports the key built above.
                cosXmlService.putObjectAsync(putObjectRequest, new UploadResultListener(uploadCallback, objectKey));
            }
        });
    }
    
    static {
        LOGGER = Logger.forClass(CosUploader.class);
    }
}
