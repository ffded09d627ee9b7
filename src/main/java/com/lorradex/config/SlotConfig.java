/*
 * Mutable state of one ad slot: the plain and multi-level adapter lists, the raw source data,
 * whether server or local config has been applied, and the index of the adapter being loaded. copy
 * snapshots this state so it can be used elsewhere.
 */
package com.lorradex.config;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad slot: its network adapters in loading order and where loading stands.
 */
public class SlotConfig {
    public String key;
    public boolean multiLevel;
    public List<AdapterConfig> adapters = new ArrayList<>();
    public List<AdapterConfig> multiLevelAdapters = new ArrayList<>();
    public String sourceData;
    public boolean serverConfigured;
    public boolean localConfigured;
    public int loadIndex;

    public SlotConfig copy() {
        SlotConfig copy = new SlotConfig();
        copy.key = key;
        copy.multiLevel = multiLevel;
        // The lists are new but hold the same AdapterConfig objects. Adding or removing entries in
        // the copy leaves the original alone, while editing an adapter in either one shows in
        // both; AdapterConfig.copy per entry gives fully separate adapters.
        copy.adapters = new ArrayList<>(adapters);
        copy.multiLevelAdapters = new ArrayList<>(multiLevelAdapters);
        copy.sourceData = sourceData;
        copy.serverConfigured = serverConfigured;
        copy.localConfigured = localConfigured;
        copy.loadIndex = loadIndex;
        return copy;
    }

    public String getKey() {
        return key;
    }

    public boolean isMultiLevel() {
        return multiLevel;
    }

    public List<AdapterConfig> getAdapters() {
        return adapters;
    }

    /**
     * Stores the list it is given, not a copy, so later changes the caller makes to that list show
     * here.
     */
    public void setAdapters(List<AdapterConfig> adapters) {
        this.adapters = adapters;
    }

    public void setMultiLevelAdapters(List<AdapterConfig> multiLevelAdapters) {
        this.multiLevelAdapters = multiLevelAdapters;
    }

    public void setSourceData(String sourceData) {
        this.sourceData = sourceData;
    }

    public void setServerConfigured(boolean serverConfigured) {
        this.serverConfigured = serverConfigured;
    }

    public void setLocalConfigured(boolean localConfigured) {
        this.localConfigured = localConfigured;
    }

    public void setLoadIndex(int loadIndex) {
        this.loadIndex = loadIndex;
    }
}
