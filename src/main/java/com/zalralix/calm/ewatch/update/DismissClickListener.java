/*
 * Negative button of the update prompt: closes the dialog and starts no download.
 */
package com.zalralix.calm.ewatch.update;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final UpdateManager manager;
	DismissClickListener(UpdateManager manager){
		this.manager =manager;
	}
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
}
