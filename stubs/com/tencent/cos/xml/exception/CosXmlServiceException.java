// Stand-in for the Tencent Cloud COS Android SDK: com.tencent.cos.xml.exception.CosXmlServiceException.
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
}
