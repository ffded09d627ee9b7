// Stand-in for the Tencent Cloud QCloud core auth (COS SDK): com.tencent.qcloud.core.auth.QCloudLifecycleCredentials.
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials {
}
