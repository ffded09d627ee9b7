// Stand-in for Pangle (CSJ) ads SDK com.bytedance.sdk.openadsdk.TTCustomController (privacy switches the app overrides).
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {
}
