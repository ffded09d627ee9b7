/*
 * Lazily created singleton, synchronized so that two threads get the same instance; report only
 * writes a debug log line such as "home slot7 load index 2".
 */
package com.lorradex.report;

import android.util.Log;

/**
 * Reports which adapter of a slot starts loading.
 */
public class SlotReporter {
    private static SlotReporter instance;

    public static synchronized SlotReporter getInstance() {
        if (instance == null) {
            instance = new SlotReporter();
        }
        return instance;
    }

    public void report(String key, String slotId, int loadIndex) {
        Log.d("SlotReporter", key + " " + slotId + " load index " + loadIndex);
    }
}
