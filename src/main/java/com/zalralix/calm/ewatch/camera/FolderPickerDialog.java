/*
 * Dialog fragment for browsing directories and storing one as the save-location preference.
 * onCreateDialog builds an AlertDialog around a ListView and opens the saved folder. If no folder
 * ends up loaded, it falls back to the public DCIM directory. loadFolder refills the list and sets
 * currentFolder, and the confirm and new-folder actions then read that field. The button handlers
 * come from FolderDialogShowListener, and onResume reloads currentFolder.
 */
package com.zalralix.calm.ewatch.camera;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.zalralix.calm.ewatch.packet.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class FolderPickerDialog extends DialogFragment {
	/**
	 * Stays null until some listing succeeds; while it is null, the confirm and new-folder actions
	 * do nothing.
	 */
	File currentFolder = null;
	AlertDialog dialog = null;
	private ListView listView = null;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// If the preference is unset, the save location name defaults to media, as in PhotoActivity.
		File file = PhotoActivity.getSaveFolder(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
				"preference_save_location", "media"));
		listView = new ListView(getActivity());
		listView.setOnItemClickListener(new FolderItemClickListener(this));

		// Buttons are created with null listeners; FolderDialogShowListener attaches the real
		// handlers after the dialog is shown.
		dialog = new AlertDialog.Builder(getActivity()).setView(listView).setPositiveButton(R.string.use_folder, null)
				.setNeutralButton(R.string.new_folder, null).setNegativeButton(android.R.string.cancel, null).create();
		dialog.setOnShowListener(new FolderDialogShowListener(this));

		if (!file.exists() && !file.mkdirs()) {
		}
		// If the saved folder cannot be listed and no folder was loaded before, currentFolder is
		// still null and the DCIM directory is tried next.
		loadFolder(file);
		if (currentFolder == null) {
			loadFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		}
		return dialog;
	}

	/**
	 * Null input is ignored. If listing fails, a toast shows the path and the previous list and
	 * currentFolder stay as they were. Otherwise only subdirectories are listed, plus a parent row
	 * when one exists, which sorting keeps first.
	 */
	void loadFolder(File folder) {
		if (folder != null) {
			File[] files = null;
			try {
				files = folder.listFiles();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (files == null) {
				String message = getResources().getString(R.string.cant_access_folder) + ":\n"
						+ folder.getAbsolutePath();
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				return;
			}

			List<FolderEntry> entries = new ArrayList<FolderEntry>();
			if (folder.getParentFile() != null) {
				entries.add(new FolderEntry(folder.getParentFile(), true));
			}
			for (int i = 0; i < files.length; i++) {
				File child = files[i];
				if (!child.isDirectory()) {
					continue;
				}
				FolderEntry entry = new FolderEntry(child, false);
				entries.add(entry);
			}

			Collections.sort(entries);
			ArrayAdapter<FolderEntry> adapter = new ArrayAdapter<FolderEntry>(getActivity(),
					android.R.layout.simple_list_item_1, entries);
			listView.setAdapter(adapter);
			currentFolder = folder;
			dialog.setTitle(currentFolder.getAbsolutePath());
		}
	}

	/**
	 * A security exception or any other exception from the check counts as not writable.
	 */
	private boolean canWriteFolder() {
		try {
			if (currentFolder != null && currentFolder.canWrite()) {
				return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Saves by name alone a folder that sits directly inside PhotoActivity's base folder, so
	 * base/Trips is stored as Trips. Any other folder is saved by absolute path. Returns false,
	 * with a toast, when the folder is not writable.
	 */
	boolean saveFolderChoice() {
		boolean success = false;
		if (currentFolder != null) {
			if (canWriteFolder()) {
				File baseFolder = PhotoActivity.getBaseFolder();
				String saveLocation = currentFolder.getAbsolutePath();
				if (currentFolder.getParentFile() != null && currentFolder.getParentFile().equals(baseFolder)) {
					saveLocation = currentFolder.getName();
				}
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
				editor.putString("preference_save_location", saveLocation);
				editor.apply();

				success = true;
			} else {
				Toast.makeText(getActivity(), R.string.cant_write_folder, Toast.LENGTH_SHORT).show();
			}
		}
		return success;
	}

	/**
	 * Opens a single-line name prompt filtered by FolderNameFilter, but only for a writable
	 * folder. The folder itself is created by NewFolderConfirmListener.
	 */
	void showNewFolderDialog() {
		if (currentFolder != null) {
			if (canWriteFolder()) {
				final EditText editText = new EditText(getActivity());
				editText.setSingleLine();
				editText.setFilters(new InputFilter[] { new FolderNameFilter(this) });
				new AlertDialog.Builder(getActivity()).setTitle(R.string.enter_new_folder).setView(editText)
						.setPositiveButton(android.R.string.ok, new NewFolderConfirmListener(this, editText))
						.setNegativeButton(android.R.string.cancel, null).create().show();
			} else {
				Toast.makeText(getActivity(), R.string.cant_write_folder, Toast.LENGTH_SHORT).show();
			}
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		this.loadFolder(currentFolder);
	}


	class FolderEntry implements Comparable<FolderEntry> {
		private File folder = null;
		private boolean parentEntry = false;

		FolderEntry(File folder, boolean parentEntry) {
			this.folder = folder;
			this.parentEntry = parentEntry;
		}

		@Override
		public String toString() {
			return parentEntry ? getResources().getString(R.string.parent_folder) : folder.getName();
		}

		/**
		 * The parent row sorts before all others; names otherwise compare case-insensitively, so b
		 * and A order as A then b.
		 */
		@SuppressLint("DefaultLocale")
		public int compareTo(FolderEntry o) {
			if (this.parentEntry) {
				return -1;
			} else if (o.isParentEntry()) {
				return 1;
			}
			return this.folder.getName().toLowerCase().compareTo(o.getFolder().getName().toLowerCase());
		}

		File getFolder() {
			return folder;
		}

		private boolean isParentEntry() {
			return parentEntry;
		}
	}
}
