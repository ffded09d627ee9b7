/*
 * Holds bitmaps in an LRU cache keyed by strings, with capacity counted in bitmap bytes rather
 * than entries; defaultCacheSize supplies a byte budget for the constructor.
 */
package com.garrolix.libs.android.common.image;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import unnamed.Logger;

public class LruBitmapCacher extends LruCache<String, Bitmap> {
	public static final Logger logger = Logger.createLogger(LruBitmapCacher.class, false);

	public LruBitmapCacher(int maxSize) {
		super(maxSize);
		logger.setEnabled(false);
	}

	@Override
	public void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
		// nothing to release when an entry leaves the cache
	}

	@Override
	public int sizeOf(String key, Bitmap value) {
		// Each entry is weighed by its pixel byte count, so maxSize acts as a memory budget in
		// bytes.
		int s = value.getByteCount();
		return s;
	}

	public static int defaultCacheSize() {
		long maxMemory = Runtime.getRuntime().maxMemory();
		// Uses one eighth of the runtime's heap limit. For example, a 256 MiB limit gives 33554432
		// bytes.
		int cacheSize = (int) maxMemory / 8;
		return cacheSize;
	}
}
