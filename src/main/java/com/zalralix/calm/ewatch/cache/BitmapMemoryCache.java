package com.zalralix.calm.ewatch.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory bitmap cache bounded by size in bytes; the least recently used bitmaps go first.
 */
public class BitmapMemoryCache extends LruCache<String, Bitmap> {

	public BitmapMemoryCache(int maxBytes) {
		super(maxBytes);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return value.getRowBytes() * value.getHeight();
	}

	public void clear() {
		evictAll();
	}
}
