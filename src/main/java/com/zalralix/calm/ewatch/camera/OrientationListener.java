/*
 * Passes every device orientation reading from the system orientation listener straight to
 * PhotoActivity.handleOrientationChanged; readings arrive only while the listener is enabled.
 */
package com.zalralix.calm.ewatch.camera;

import android.content.Context;
import android.view.OrientationEventListener;

class OrientationListener extends OrientationEventListener
{
	final PhotoActivity activity;
	OrientationListener(PhotoActivity activity,Context context) {
		super(context);
		this.activity = activity;
	}
	@Override
	public void onOrientationChanged(int orientation) {
		activity.handleOrientationChanged(orientation);
	}

}
