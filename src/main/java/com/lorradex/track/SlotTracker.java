/*
 * Lazily created singleton that maps each slot key to the adapter index it last recorded.
 * Recording the same key again replaces the earlier index, so only the latest is kept.
 */
package com.lorradex.track;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers the adapter index each slot is loading.
 */
public class SlotTracker {
    private static SlotTracker instance;

    public final Map<String, Integer> loadIndexes = new HashMap<>();

    public static synchronized SlotTracker getInstance() {
        if (instance == null) {
            instance = new SlotTracker();
        }
        return instance;
    }

    public synchronized void record(String key, int loadIndex) {
        loadIndexes.put(key, loadIndex);
    }
}
