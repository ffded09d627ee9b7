/*
 * Single-method callback carrying a ready CosXmlService and the raw fastjson config; check success
 * before using either.
 */
package unnamed;

import com.alibaba.fastjson.JSONObject;
import com.tencent.cos.xml.CosXmlService;

/**
 * Result of asking the server for storage credentials: the storage service built from them and
 * the server's config data (bucket, region, uploadPath).
 */
public interface CredentialsCallback {
    void onResult(boolean success, CosXmlService service, JSONObject config);
}
