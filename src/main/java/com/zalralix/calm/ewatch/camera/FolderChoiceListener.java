/*
 * Handles a pick from the folder chooser list. The clear entry asks for confirmation before the
 * history is cleared, a history entry becomes the save location, and any other index just closes
 * the chooser. Every branch ends by calling onFolderChooserClosed.
 */
package com.zalralix.calm.ewatch.camera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalralix.calm.ewatch.packet.R;

class FolderChoiceListener implements DialogInterface.OnClickListener{

	final PhotoActivity activity;
	private final int clearIndex;
	
	FolderChoiceListener(PhotoActivity activity,int clearIndex) {
		this.activity = activity;
		this.clearIndex = clearIndex;
	}
	 @Override
	 public void onClick(DialogInterface dialog, int which) {
        // The confirmation dialog is shown without waiting, so the chooser is reported closed
        // right away; clearing happens later, and only if the user answers yes.
        if (which == clearIndex  ) {
            // ask before clearing the folder history

        	new AlertDialog.Builder(activity)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(R.string.clear_folder_history)
            .setMessage(R.string.clear_folder_history_question)
            .setPositiveButton(R.string.answer_yes, new ClearHistoryConfirmListener(this))
            .setNegativeButton(R.string.answer_no, null)
            .show();
            activity.onFolderChooserClosed();
        } else if(which >= 0 && which < activity.saveLocationHistory.size() ) {
            // set folder
            String saveFolder = activity.saveLocationHistory.get(activity.saveLocationHistory.size()
                                              -1-which); // which is reversed
            activity.preview.showToast(null, activity.getResources().getString(R.string.changed_save_location) + "\n" + saveFolder);

            // The chosen folder is written to the default shared preferences before
            // applySaveLocation runs; apply updates the in-memory value at once and writes to disk
            // asynchronously.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
    		editor.putString("preference_save_location", saveFolder);
    		editor.apply();
    		    		
    		activity.applySaveLocation();
    		activity.onFolderChooserClosed();
        }
        else {
        	activity.onFolderChooserClosed();
        }
    }
}
