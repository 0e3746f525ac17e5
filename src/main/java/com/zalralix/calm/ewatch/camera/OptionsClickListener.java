/*
 * Passes each click on its view to the activity's openOptions and keeps no state of its own.
 */
package com.zalralix.calm.ewatch.camera;

import android.view.View;

class OptionsClickListener implements View.OnClickListener {
		final PhotoActivity activity;

		OptionsClickListener(PhotoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			activity.openOptions();
		}
	}
