package com.zalralix.calm.ewatch.camera;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalralix.calm.ewatch.cache.ImageUtils;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads the gallery's thumbnails off the UI thread (ImageLoadThread) and keeps them, softly
 * referenced, by path.
 */
public class ImageLoader {
	// written by the loading threads, read on the UI thread
	Map<String, SoftReference<Drawable>> imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();

	public interface ImageLoadCallback {
		void onImageLoaded(Drawable drawable, String imageUrl);
	}

	/**
	 * Returns the cached drawable of the path, or null after starting a load whose result reaches
	 * the callback on the UI thread.
	 */
	public Drawable loadDrawable(final String imagePath, final ImageLoadCallback callback) {
		SoftReference<Drawable> cached = imageCache.get(imagePath);
		if (cached != null && cached.get() != null) {
			return cached.get();
		}
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				callback.onImageLoaded((Drawable) msg.obj, imagePath);
			}
		};
		new ImageLoadThread(this, imagePath, handler).start();
		return null;
	}

	/**
	 * Decodes the picture scaled down to about a grid cell, so full-size photos do not run out of
	 * memory. Null if the file cannot be decoded.
	 */
	static Drawable loadDrawableFromPath(String imagePath) {
		Bitmap bitmap = ImageUtils.decodeSampledFile(imagePath, 200, 200, Bitmap.Config.RGB_565);
		return bitmap == null ? null : new BitmapDrawable(bitmap);
	}
}
