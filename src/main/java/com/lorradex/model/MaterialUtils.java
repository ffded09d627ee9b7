/*
 * Every query gives a fixed answer for any material, null included: cache status and preload state
 * are -1, and total size is 0.
 */
package com.lorradex.model;

/**
 * Cache state of an ad material. No material is kept in a local cache here, so every material
 * reads as not cached (-1) with nothing downloaded.
 */
public final class MaterialUtils {

    public static int getCacheStatus(AdMaterial material) {
        return -1;
    }

    public static int getPreloadState(AdMaterial material) {
        return -1;
    }

    public static long getTotalSize(AdMaterial material) {
        return 0;
    }
}
