/*
 * The first press on the flash button shows the options panel. A press while the panel is showing
 * selects auto flash and closes the panel.
 */
package com.zalralix.calm.ewatch.camera;

import android.view.View;

import com.zalralix.calm.ewatch.packet.R;

class FlashToggleClickListener implements View.OnClickListener {
		final PhotoActivity activity;

		FlashToggleClickListener(PhotoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			// Only GONE counts as closed, so an INVISIBLE panel goes to the else branch and
			// selects auto.
			if(activity.flashOptions.getVisibility() == View.GONE) {
				activity.flashOptions.setVisibility(View.VISIBLE);
			}
			else {
				activity.flashButton.setBackgroundResource(R.drawable.flash_auto);
				activity.preview.setFlashMode("flash_auto");
				activity.flashOptions.setVisibility(View.GONE);
			}
		}
	}
