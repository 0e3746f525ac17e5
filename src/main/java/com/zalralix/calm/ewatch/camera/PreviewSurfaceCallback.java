package com.zalralix.calm.ewatch.camera;

import android.view.SurfaceHolder;

/**
 * The surface callbacks of the preview (PhotoActivityCamera): the preview (re)starts on a new
 * surface size and stops when the surface goes.
 */
class PreviewSurfaceCallback implements SurfaceHolder.Callback {
	final PhotoActivityCamera owner;

	PreviewSurfaceCallback(PhotoActivityCamera owner) {
		this.owner = owner;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		owner.surfaceHolder = holder;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		owner.post(new DelayedRestartRunnable(owner));
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		owner.surfaceHolder = null;
		if (owner.camera != null) {
			owner.camera.stopPreview();
		}
	}
}
