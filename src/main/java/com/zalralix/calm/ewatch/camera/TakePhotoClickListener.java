/*
 * Starts a capture through the activity's takePhoto on each click, no matter which view was
 * pressed.
 */
package com.zalralix.calm.ewatch.camera;

import android.view.View;

class TakePhotoClickListener implements View.OnClickListener {
		final PhotoActivity activity;

		TakePhotoClickListener(PhotoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			activity.takePhoto();
		}
	}
