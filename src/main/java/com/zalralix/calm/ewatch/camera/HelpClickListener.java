/*
 * Opens the online help page in a browser when the help preference is clicked, by starting an
 * ACTION_VIEW intent from the preferences fragment.
 */
package com.zalralix.calm.ewatch.camera;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

class HelpClickListener implements Preference.OnPreferenceClickListener {

		final PreferencesFragment fragment;
		private final Preference preference;
		
		HelpClickListener(PreferencesFragment fragment, Preference preference) {
			this.fragment = fragment;
			this.preference = preference;
		}
		
		@Override
		public boolean onPreferenceClick(Preference preference) {
			// the key of the preference this listener was created for, not of the clicked one
			if( this.preference.getKey().equals("preference_online_help") ) {
				// The address is fixed, and the system chooses which app handles the view intent.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://opencamera.sourceforge.net/"));
				fragment.startActivity(browserIntent);
			}
			// Returning false leaves the click unconsumed, so the preference's default click
			// handling still runs.
			return false;
		}
	}
