/*
 * When run, reads the holder's thumbnail at that moment and passes it to
 * PhotoActivity.updateThumbnail.
 */
package com.zalralix.calm.ewatch.camera;

class ThumbnailRunnable implements Runnable {
	private final PhotoActivity activity;
	final PhotoActivityCamera holder;
	ThumbnailRunnable(PhotoActivityCamera holder, PhotoActivity activity) {
		this.holder = holder;
		this.activity = activity;
	}
	
	@Override
	public void run() {
		this.activity.updateThumbnail(holder.thumbnail);
	}
}
