/*
 * Holds one size limit, maxSize, which is 0 unless something assigns it.
 */
package com.lorradex.model;

/**
 * Resource limits of an ad material.
 */
public class ResourceInfo {
    public long maxSize = 0;

    public long getMaxSize() {
        return maxSize;
    }
}
