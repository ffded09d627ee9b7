/*
 * Wraps a ResourceInfo; the field stays null until something assigns it.
 */
package com.lorradex.model;

/**
 * An ad request's material (what is to be loaded and cached).
 */
public class AdMaterial {
    public ResourceInfo resourceInfo;

    public ResourceInfo getResourceInfo() {
        return resourceInfo;
    }
}
