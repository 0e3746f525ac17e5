/*
 * Positive-button handler for the clear-folder-history confirmation; it reaches the activity
 * through the FolderChoiceListener that created it and clears the history.
 */
package com.zalralix.calm.ewatch.camera;

import android.content.DialogInterface;

class ClearHistoryConfirmListener implements DialogInterface.OnClickListener {
	final FolderChoiceListener parent;
	
	ClearHistoryConfirmListener(FolderChoiceListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.activity.clearFolderHistory();
		
	}
	
		
}
