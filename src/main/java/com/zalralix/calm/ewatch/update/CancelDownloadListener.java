/*
 * Cancel button of the download dialog: closes it and sets the flag DownloadTask checks after each
 * chunk, ending the copy.
 */
package com.zalralix.calm.ewatch.update;

import android.content.DialogInterface;

class CancelDownloadListener implements DialogInterface.OnClickListener {
	final UpdateManager manager;
	CancelDownloadListener(UpdateManager manager){
		this.manager = manager;
	}
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			manager.cancelled = true;
		}
}
