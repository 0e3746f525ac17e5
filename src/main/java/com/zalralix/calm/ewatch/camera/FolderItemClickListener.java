/*
 * Moves the folder picker into the folder of the tapped row, which may be the parent-folder row,
 * by reloading the list for that folder.
 */
package com.zalralix.calm.ewatch.camera;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class FolderItemClickListener implements AdapterView.OnItemClickListener {
	final FolderPickerDialog owner;

	FolderItemClickListener(FolderPickerDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File folder = ((FolderPickerDialog.FolderEntry) parent.getItemAtPosition(position)).getFolder();
		owner.loadFolder(folder);
	}
}
