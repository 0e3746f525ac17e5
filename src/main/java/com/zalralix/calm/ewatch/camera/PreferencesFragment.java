/*
 * Loads the settings screen from the preferences XML and attaches click listeners to four keys:
 * save location, online help, donate and about.
 */
package com.zalralix.calm.ewatch.camera;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.zalralix.calm.ewatch.packet.R;

/**
 * The camera's settings (res/xml/preferences.xml), shown in PhotoActivity's options panel: the
 * save folder picker, online help, donate and about.
 */
@SuppressWarnings("deprecation")
public class PreferencesFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preferences must be loaded first, or findPreference finds no keys. A key missing
		// from the XML gives null, and the listener call on it throws.
		addPreferencesFromResource(R.xml.preferences);

		findPreference("preference_save_location").setOnPreferenceClickListener(new FolderClickListener(this));
		Preference preference = findPreference("preference_online_help");
		preference.setOnPreferenceClickListener(new HelpClickListener(this, preference));
		preference = findPreference("preference_donate");
		preference.setOnPreferenceClickListener(new DonateClickListener(this, preference));
		findPreference("preference_about").setOnPreferenceClickListener(new AboutClickListener(this));
	}
}
