/*
 * Builds the about text from the app name, its version name, the Android release and the device
 * maker and model. It shows the text in a dialog titled with the clicked preference, and the copy
 * button passes the same builder to CopyAboutListener.
 */
package com.zalralix.calm.ewatch.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.Preference;

import com.zalralix.calm.ewatch.packet.R;

/**
 * Shows the about dialog: app, version, Android and device; its copy button puts the text on the
 * clipboard (CopyAboutListener).
 */
@SuppressWarnings("deprecation")
class AboutClickListener implements Preference.OnPreferenceClickListener {
	final PreferencesFragment fragment;

	AboutClickListener(PreferencesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Activity activity = fragment.getActivity();
		StringBuilder about = new StringBuilder(activity.getString(R.string.app_name));
		try {
			// If the package is not found, the error is only logged and the text has no version.
			about.append(" ").append(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		about.append("\nAndroid ").append(Build.VERSION.RELEASE);
		about.append("\n").append(Build.MANUFACTURER).append(" ").append(Build.MODEL);
		new AlertDialog.Builder(activity).setTitle(preference.getTitle()).setMessage(about)
				.setPositiveButton(android.R.string.ok, null)
				.setNeutralButton(R.string.about_copy, new CopyAboutListener(this, about)).show();
		// The dialog is already shown, so returning false only reports the click as not handled by
		// this listener.
		return false;
	}
}
