/*
 * Preload variant whose shouldLoad approves a request either outright or only when the base class
 * reports a failure reason, consuming a one-shot global reload flag on the way.
 */
package com.lorradex.loader;

import com.lorradex.model.MaterialUtils;

@com.lorradex.meta.Marker(ids = {0, 1, 1281, 26})
public class PreloadLoader extends BaseLoader {
    public boolean preloadFlag = false;
    public int mode = 0;
    public int lastResult = -1;

    /**
     * 判断是否允许请求
     *
     * @return 是否允许
     */
    @Override
    public boolean shouldLoad() {
        // Default code, kept only when the method ends with true without calling hasFailure.
        this.errorCode = 1;
        boolean magicReload = LoadFlags.forceReload;
        int cacheState = MaterialUtils.getPreloadState(request);
        // Forces the cache-state-0 path once, then clears the flag so later calls read the real
        // state.
        if (magicReload) {
            cacheState = 0;
            LoadFlags.forceReload = false;
        }
        if (retryFirst) {
            return hasFailure();
        }
        if (preloadFlag && (mode == 2 || (cacheState == 2 && mode == 1))) {
            return hasFailure();
        }
        if (cacheState == 0) {
            return hasFailure();
        }
        return true;
    }

    private boolean hasFailure() {
        int failureReason = checkFailureReason();
        // Stores the reason as well, so errorCode becomes -1 whenever this returns false.
        errorCode = failureReason;
        return failureReason != -1;
    }

    public void setPreloadFlag(boolean preloadFlag) {
        this.preloadFlag = preloadFlag;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
