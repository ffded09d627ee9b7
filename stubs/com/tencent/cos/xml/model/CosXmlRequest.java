// Stand-in for the Tencent Cloud COS Android SDK: com.tencent.cos.xml.model.CosXmlRequest.
package com.tencent.cos.xml.model;

public abstract class CosXmlRequest {
}
