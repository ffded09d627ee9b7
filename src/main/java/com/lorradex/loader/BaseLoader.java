/*
 * Base for loaders that decide whether a material request should be fetched. tryLoad checks the
 * request and context, shows a toast when the network type is 0, then asks the subclass's
 * shouldLoad and sets the shared LoadFlags when it agrees. checkFailureReason turns cache status
 * and network permission into a numeric code that subclasses can use for that decision.
 */
package com.lorradex.loader;

import android.content.Context;

import com.lorradex.model.AdMaterial;
import com.lorradex.model.MaterialUtils;
import com.lorradex.settings.SdkSettings;
import com.lorradex.util.NetworkUtils;
import com.lorradex.util.ResourceUtils;
import com.lorradex.util.ToastUtils;

@com.lorradex.meta.Marker(ids = {0, 1, 1281, 23})
public abstract class BaseLoader {
    public boolean enabled = true;
    // Set to 10 by tryLoad when request or context is missing; subclasses overwrite it inside
    // shouldLoad.
    public int errorCode = 0;
    public AdMaterial request;
    // Only stored here; subclasses read it in shouldLoad.
    public boolean retryFirst = false;
    public Context context;

    public boolean tryLoad() {
        //参数校验
        if (request == null || context == null) {
            errorCode = 10;
            return false;
        }
        if (!enabled) {
            return false;
        }

        //网络检测
        int networkState = NetworkUtils.getNetworkType(context);
        // The toast is only a warning: the decision is still made by shouldLoad, and any Throwable
        // from the toast call is swallowed.
        if (networkState == 0) {
            try {
                ToastUtils.show(context, ResourceUtils.getString(context, "tt_no_network"), 0);
            } catch (java.lang.Throwable e) {

            }
        }
        boolean shouldLoad = shouldLoad();
        // Both static flags are only set here, never cleared, so they stay true after the first
        // approved load.
        if (shouldLoad) {
            LoadFlags.loadRequested = true;
            LoadFlags.loadStarted = true;
        }
        return shouldLoad;
    }

    /**
     * 判断是否允许请求
     *
     * @return true表示需要请求，false表示不发送请求
     */
    public abstract boolean shouldLoad();

    //失败原因
    public int checkFailureReason() {

        // Read before the null check, so context must be set even when request is null.
        int networkState = NetworkUtils.getNetworkType(context);
        if (request == null) {
            return -1;
        }
        // Branches by cache status: -1 gives 11 when the network is not allowed, 0 gives -1, 2
        // gives 12 unless the network state is 4, 3 gives 13, and any other value may give 14.
        int cacheStatus = MaterialUtils.getCacheStatus(request);
        if (cacheStatus != -1) {
            if (cacheStatus == 0) {
                return -1;
            }
            if (cacheStatus != 2) {
                if (cacheStatus == 3) {
                    return 13;
                }
                if (!SdkSettings.getInstance().isNetworkAllowed(networkState)) {
                    com.lorradex.model.ResourceInfo native_resview = request.getResourceInfo();
                    // Default limit, used when ResourceInfo is absent or reports no positive max
                    // size; for example, with max size 0 and a total size of 5000 the default
                    // exceeds the total and 14 is returned.
                    long nativeTotalSize = 104857600;
                    if (native_resview != null && native_resview.getMaxSize() > 0) {
                        nativeTotalSize = native_resview.getMaxSize();
                    }
                    if (nativeTotalSize > MaterialUtils.getTotalSize(request)) {
                        return 14;
                    }
                }
            } else if (networkState != 4) {
                return 12;
            }
        } else if (!SdkSettings.getInstance().isNetworkAllowed(networkState)) {
            return 11;
        }
        return -1;
    }


    public void setRetryFirst(boolean retryFirst) {
        this.retryFirst = retryFirst;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setRequest(AdMaterial request) {
        this.request = request;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
