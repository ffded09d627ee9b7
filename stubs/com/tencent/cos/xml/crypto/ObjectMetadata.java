// Stand-in for the Tencent Cloud COS Android SDK: com.tencent.cos.xml.crypto.ObjectMetadata.
package com.tencent.cos.xml.crypto;

public class ObjectMetadata {
    private String contentType;

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
