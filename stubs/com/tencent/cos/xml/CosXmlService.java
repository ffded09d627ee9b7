// Stand-in for the Tencent Cloud COS Android SDK: putObjectAsync stores the object in the app's files folder (files/cos/<bucket>/<key>) and returns the stored file's URL.
package com.tencent.cos.xml;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CosXmlService {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final CosXmlServiceConfig config;
    private final QCloudCredentialProvider credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.context = context.getApplicationContext();
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    /**
     * The config and credentials are never read, and nothing goes over the network; the COS SDK
     * uploads to the bucket.
     */
    public void putObjectAsync(PutObjectRequest request, CosXmlResultListener listener) {
        new Thread(() -> {
            File src = new File(request.srcPath);
            File dest = new File(context.getFilesDir(), "cos/" + request.bucket + "/" + request.cosPath);
            try {
                dest.getParentFile().mkdirs();
                Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
                if (request.progressListener != null) {
                    // Progress is reported only once, after the copy, with complete equal to
                    // target.
                    request.progressListener.onProgress(src.length(), src.length());
                }
                CosXmlResult result = new CosXmlResult();
                result.accessUrl = Uri.fromFile(dest).toString();
                MAIN.post(() -> listener.onSuccess(request, result));
            } catch (IOException | RuntimeException e) {
                // The service exception is always null here.
                MAIN.post(() -> listener.onFail(request, new CosXmlClientException(e.toString()), null));
            }
        }, "cos-put-object").start();
    }
}
