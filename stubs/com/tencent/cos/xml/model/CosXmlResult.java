// Stand-in for the Tencent Cloud COS Android SDK: com.tencent.cos.xml.model.CosXmlResult.
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public String accessUrl;
}
