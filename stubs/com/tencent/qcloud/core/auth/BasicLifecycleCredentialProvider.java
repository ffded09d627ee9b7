// Stand-in for the Tencent Cloud QCloud core auth (COS SDK): com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider.
package com.tencent.qcloud.core.auth;

public abstract class BasicLifecycleCredentialProvider implements QCloudCredentialProvider {
    protected abstract QCloudLifecycleCredentials fetchNewCredentials();
}
