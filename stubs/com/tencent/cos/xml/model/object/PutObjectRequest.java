// Stand-in for the Tencent Cloud COS Android SDK: com.tencent.cos.xml.model.object.PutObjectRequest.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.crypto.ObjectMetadata;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.model.CosXmlRequest;

public class PutObjectRequest extends CosXmlRequest {
    /**
     * These fields are public here; the SDK reads them through getters such as getBucket.
     */
    public final String bucket;
    public final String cosPath;
    public final String srcPath;
    public ObjectMetadata metadata;
    public CosXmlProgressListener progressListener;

    public PutObjectRequest(String bucket, String cosPath, String srcPath) {
        this.bucket = bucket;
        this.cosPath = cosPath;
        this.srcPath = srcPath;
    }

    public void setMetadata(ObjectMetadata metadata) {
        this.metadata = metadata;
    }

    public void setProgressListener(CosXmlProgressListener progressListener) {
        this.progressListener = progressListener;
    }
}
