/*
 * Before each test, opens PhotoActivity's options panel. Rows of the PreferencesFragment list are
 * tapped by finding each row's Preference object in the list adapter. FolderPickerDialog's list
 * and new-folder prompt are reached as the first child of each dialog's custom container. Results
 * are read from the picker's currentFolder, the activity's sharedPreferences, files under ZCAMERA
 * and the toast shadow. idle runs the main looper after each click so that posted work is done
 * before the asserts.
 */
package com.zalralix.calm.ewatch.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.zalralix.calm.ewatch.packet.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The settings of the camera screen: the folder picker, its new-folder name checks, help and about. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class CameraSettingsTest {
	private PhotoActivity a;
	/**
	 * The picker's base folder on external storage; a folder chosen inside it is saved by its
	 * name, anything else by its full path.
	 */
	private final File base = new File(Environment.getExternalStorageDirectory(), "ZCAMERA");

	@Before
	public void openSettings() {
		a = Robolectric.buildActivity(PhotoActivity.class).setup().get();
		a.findViewById(R.id.photo_options).performClick();
		idle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.photo_options_panel).getVisibility());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the setting's row in the settings list. */
	private void tap(String key) {
		PreferencesFragment settings = (PreferencesFragment) a.getFragmentManager().findFragmentById(R.id.photo_prefs);
		Preference preference = settings.findPreference(key);
		ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Matches the adapter item by identity with the Preference, and clicks with position i
			// also used as the id.
			if (list.getAdapter().getItem(i) == preference) {
				list.performItemClick(null, i, i);
			}
		}
		idle();
	}

	private FolderPickerDialog picker() {
		tap("preference_save_location");
		return (FolderPickerDialog) a.getFragmentManager().findFragmentByTag("FOLDER_FRAGMENT");
	}

	/** Taps the row of the folder list that reads name. */
	private static void row(FolderPickerDialog picker, String name) {
		ListView list = (ListView) ((ViewGroup) picker.dialog.findViewById(android.R.id.custom)).getChildAt(0);
		for (int i = 0; i < list.getCount(); i++) {
			// Rows are matched by their item's text, such as Parent folder.
			if (list.getItemAtPosition(i).toString().equals(name)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Types name into the new-folder prompt and confirms it. */
	private static String newFolder(FolderPickerDialog picker, String name) {
		// The dialog's neutral button opens the new-folder prompt.
		picker.dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		EditText edit = (EditText) ((ViewGroup) prompt.findViewById(android.R.id.custom)).getChildAt(0);
		edit.setText(name);
		// Read back after setText, so any input filter on the prompt shows in the result: a
		// filtered name comes back as "".
		String typed = edit.getText().toString();
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return typed;
	}

	@Test
	public void folderPickerBrowsesMakesAndUsesFolder() {
		FolderPickerDialog picker = picker();
		// The picker opens on base/media and titles itself with that folder's absolute path.
		assertEquals(new File(base, "media"), picker.currentFolder);
		assertEquals(picker.currentFolder.getAbsolutePath(), shadowOf(picker.dialog).getTitle().toString());
		row(picker, "Parent folder");
		assertEquals(base, picker.currentFolder);
		assertEquals("Trip", newFolder(picker, "Trip"));
		assertTrue(new File(base, "Trip").isDirectory());
		row(picker, "Trip");
		assertEquals(new File(base, "Trip"), picker.currentFolder);
		picker.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(picker.dialog.isShowing());
		// Trip lies directly under base, so only its name is saved.
		assertEquals("Trip", a.sharedPreferences.getString("preference_save_location", null));

		// a folder outside the base folder is kept by its path
		picker = picker();
		assertEquals(new File(base, "Trip"), picker.currentFolder);
		row(picker, "Parent folder");
		// Two steps up from base/Trip reach base's parent, outside base.
		row(picker, "Parent folder");
		picker.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(base.getParent(), a.sharedPreferences.getString("preference_save_location", null));
		// An absolute path saved this way resolves back to the same folder.
		assertEquals(new File(base.getParent()), PhotoActivity.getSaveFolder(base.getParent()));
	}

	@Test
	public void newFolderNameChecks() {
		FolderPickerDialog picker = picker();
		// a name with a forbidden character is not taken in
		for (String bad : new String[] {"a|b", "a\\b", "a?b", "a*b", "a<b", "a\"b", "a:b", "a>b"}) {
			// Each forbidden character is dropped as typed, leaving an empty name for every
			// sample.
			assertEquals("", newFolder(picker, bad));
		}
		// an empty name does nothing
		assertEquals(1, picker.currentFolder.getParentFile().list().length);
		assertNull(ShadowToast.getTextOfLatestToast());
		newFolder(picker, "Trip");
		assertEquals("Trip", newFolder(picker, "Trip"));
		// Making Trip a second time keeps the typed name but shows the already-exists toast.
		assertEquals("The folder already exists", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpDonateAndAbout() {
		// Online help opens an ACTION_VIEW intent for a fixed address; donate opens whatever
		// getDonateUrl returns.
		tap("preference_online_help");
		Intent help = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertEquals("http://opencamera.sourceforge.net/", help.getDataString());
		tap("preference_donate");
		assertEquals(PhotoActivity.getDonateUrl(), shadowOf(a).getNextStartedActivity().getDataString());

		tap("preference_about");
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("About", shadowOf(about).getTitle().toString());
		String text = shadowOf(about).getMessage().toString();
		// The message starts with the app's name and version line, then the Android line.
		assertTrue(text, text.startsWith("eWatch 1.0\nAndroid "));
		// The neutral button copies the whole about message to the clipboard.
		about.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
