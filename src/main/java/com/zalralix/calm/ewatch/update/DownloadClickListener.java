/*
 * Positive button of the update prompt: closes it, then opens the progress dialog, which also
 * starts the download thread.
 */
package com.zalralix.calm.ewatch.update;

import android.content.DialogInterface;

class DownloadClickListener implements DialogInterface.OnClickListener {
	final UpdateManager manager;
	DownloadClickListener(UpdateManager manager){
		this.manager =manager;
	}
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		manager.showDownloadDialog();
	}
}
