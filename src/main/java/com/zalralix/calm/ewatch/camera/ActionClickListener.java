/*
 * Forwards every click on the view it is attached to, to PhotoActivity.onActionClicked.
 */
package com.zalralix.calm.ewatch.camera;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
	final PhotoActivity activity;
	ActionClickListener(PhotoActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		this.activity.onActionClicked();
	}
	

}
