/*
 * Plain data for one network adapter in a slot; copy gives an independent object with the same
 * values.
 */
package com.lorradex.config;

/**
 * One ad network's entry in a slot: which network and code slot, where its config came from
 * (source type 0 inline data, 1 and 3 local, 2 server) and its place in the loading order.
 */
public class AdapterConfig {
    public String slotId;
    public String networkName;
    /**
     * An adapter counts as enabled unless something sets this to false.
     */
    public boolean enabled = true;
    public int index;
    public int sourceType;
    public String sourceData;

    public AdapterConfig copy() {
        // Copies every field; the strings are immutable, so changing the copy never affects the
        // original.
        AdapterConfig copy = new AdapterConfig();
        copy.slotId = slotId;
        copy.networkName = networkName;
        copy.enabled = enabled;
        copy.index = index;
        copy.sourceType = sourceType;
        copy.sourceData = sourceData;
        return copy;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getNetworkName() {
        return networkName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getSourceData() {
        return sourceData;
    }
}
