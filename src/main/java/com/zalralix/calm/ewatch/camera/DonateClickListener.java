package com.zalralix.calm.ewatch.camera;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

/**
 * Opens the donation URL from PhotoActivity in a browser, only for the preference keyed
 * preference_donate.
 */
class DonateClickListener implements Preference.OnPreferenceClickListener {

		final PreferencesFragment fragment;
		private final Preference preference;
		
		DonateClickListener(PreferencesFragment fragment, Preference preference) {
			this.fragment = fragment;
			this.preference = preference;
		}
		
		@Override
		public boolean onPreferenceClick(Preference preference) {
			// the key of the preference this listener was created for, not of the clicked one
			if( this.preference.getKey().equals("preference_donate") ) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(PhotoActivity.getDonateUrl()));
				fragment.startActivity(browserIntent);
			}
			// False leaves the click unhandled so default preference handling still runs.
			return false;
		}
	}
