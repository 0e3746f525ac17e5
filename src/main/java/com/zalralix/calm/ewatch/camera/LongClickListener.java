/*
 * Forwards long clicks to PhotoActivity.onLongClicked and returns true, so the long click counts
 * as handled.
 */
package com.zalralix.calm.ewatch.camera;

import android.view.View;

class LongClickListener implements View.OnLongClickListener {
	final PhotoActivity activity;
	LongClickListener(PhotoActivity activity) {
		this.activity = activity;
	}
	@Override
	public boolean onLongClick(View v) {
		this.activity.onLongClicked();
		return true;
	}
}
