/*
 * Handles choosing flash on: it sets the flash button icon to the on drawable, sets the preview
 * flash mode to "flash_on" and hides the flash options panel.
 */
package com.zalralix.calm.ewatch.camera;

import android.view.View;

import com.zalralix.calm.ewatch.packet.R;

class FlashOnClickListener implements View.OnClickListener {
		final PhotoActivity activity;

		FlashOnClickListener(PhotoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			activity.flashButton.setBackgroundResource(R.drawable.flash_on);
			activity.preview.setFlashMode("flash_on");	
			activity.flashOptions.setVisibility(View.GONE);
		}
	}
