/*
 * Forwards each click on its view to PhotoActivity.clickedOkTextView.
 */
package com.zalralix.calm.ewatch.camera;

import android.view.View;

class OkTextClickListener implements View.OnClickListener{
	final PhotoActivity activity;
	OkTextClickListener(PhotoActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		this.activity.clickedOkTextView();
	}
}
