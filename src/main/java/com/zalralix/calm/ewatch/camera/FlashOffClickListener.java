/*
 * Handles choosing flash off: it sets the flash button icon to the off drawable, sets the preview
 * flash mode to "flash_off" and hides the flash options panel.
 */
package com.zalralix.calm.ewatch.camera;

import android.view.View;

import com.zalralix.calm.ewatch.packet.R;

class FlashOffClickListener implements View.OnClickListener {
		final PhotoActivity activity;

		FlashOffClickListener(PhotoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			activity.flashButton.setBackgroundResource(R.drawable.flash_off);
			activity.preview.setFlashMode("flash_off");	
			activity.flashOptions.setVisibility(View.GONE);
		}
	}
