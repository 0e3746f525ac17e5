/*
 * When the dialog it is set on is cancelled, tells PhotoActivity that the folder chooser has
 * closed.
 */
package com.zalralix.calm.ewatch.camera;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
	final PhotoActivity activity;
	
	CancelListener(PhotoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.onFolderChooserClosed();
	}
	
}
