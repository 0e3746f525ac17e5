/*
 * Opens a new FolderPickerDialog through the fragment's manager when the preference is clicked. It
 * returns true so the click counts as handled.
 */
package com.zalralix.calm.ewatch.camera;

import android.preference.Preference;

class FolderClickListener implements Preference.OnPreferenceClickListener {
		final PreferencesFragment fragment;

		FolderClickListener(PreferencesFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public boolean onPreferenceClick(Preference preference) {
			new FolderPickerDialog().show(fragment.getFragmentManager(), "FOLDER_FRAGMENT");
			return true;
		}
	}
