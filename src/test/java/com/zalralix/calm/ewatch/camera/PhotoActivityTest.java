/*
 * Robolectric tests drive the camera screen through its shutter button, the band's broadcast
 * button, the flash menu, the burst seek bars and the save-folder chooser. Most tests start from
 * shown(), which builds the activity, runs the surface callbacks so the preview starts, and keeps
 * the controller for later pause and resume. Photos come from frame(), which hands one grey NV21
 * buffer to the preview callback. Saving runs on SavePictureThread workers, so photos() polls the
 * media folder and the live thread list while draining the main looper until the expected files
 * exist and no saver is left.
 */
package com.zalralix.calm.ewatch.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalralix.calm.ewatch.packet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class PhotoActivityTest {
	/**
	 * Set only by shown(). JUnit makes a fresh instance for each test, so this is null in tests
	 * that build the activity themselves.
	 */
	private ActivityController<PhotoActivity> controller;

	/** The camera screen with its surface, the preview running. */
	private PhotoActivity shown() {
		controller = Robolectric.buildActivity(PhotoActivity.class).setup();
		PhotoActivity a = controller.get();
		SurfaceHolder holder = a.preview.getHolder();
		// Robolectric's surface holder does not call its callbacks by itself, so each registered
		// callback gets the created-then-changed pair the platform would send, with a 480x640
		// size.
		for (SurfaceHolder.Callback c : shadowOf(a.preview).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(holder);
			c.surfaceChanged(holder, 0, 480, 640);
		}
		// Work the callbacks post to the main looper runs only when it is drained, so the preview
		// check must come after this.
		idle();
		assertTrue(shadowOf(a.preview.camera).isPreviewing());
		return a;
	}

	private static void idle() {
		// Runs every task already due on the main looper. Broadcasts, posted work and callbacks
		// the activity queues wait until this or idleFor is called.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** One NV21 preview frame (grey) from the camera. */
	private static void frame(PhotoActivity a) {
		Camera.Size size = a.preview.previewSize;
		// NV21 holds a full-size luma plane plus a quarter-size interleaved chroma pair, hence
		// width*height*3/2. For example, 640x480 gives 460800 bytes; 128 in every byte is mid-grey
		// with neutral colour.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		shadowOf(a.preview.camera).invokePreviewCallback(nv21);
	}

	/** Waits for the saving threads to end (they end with the media-scan broadcast): the photos saved. */
	private static File[] photos(int expected) throws InterruptedException {
		File[] files = new File(Environment.getExternalStorageDirectory(), "ZCAMERA/media").listFiles();
		// Up to 300 rounds of 10 ms, about 3 s. Each round waits until the folder exists, holds at
		// least the expected count and no SavePictureThread is alive. On timeout it returns
		// whatever is there and the caller's assertions fail. Each round idles so the main-thread
		// work posted by the savers runs.
		for (int i = 0; i < 300 && (files == null || files.length < expected || saving()); i++) {
			Thread.sleep(10);
			idle();
			files = new File(Environment.getExternalStorageDirectory(), "ZCAMERA/media").listFiles();
		}
		// A last drain runs whatever the final saver posted just before it ended, such as the
		// thumbnail update.
		idle();
		return files;
	}

	private static boolean saving() {
		// Checks every live thread by type, so a saver from any activity in the process counts as
		// saving.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof SavePictureThread) {
				return true;
			}
		}
		return false;
	}

	private static void focused(PhotoActivity a) {
		shadowOf(a.preview.camera).invokeAutoFocusCallback(true, a.preview.camera);
	}

	@Test
	public void shutterSavesJpegAndThumbnail() throws Exception {
		PhotoActivity a = shown();
		// The shutter first requests autofocus; the photo is taken from the next preview frame
		// after focused() reports success.
		a.findViewById(R.id.photo_take).performClick();
		assertTrue(shadowOf(a.preview.camera).hasRequestedAutoFocus());
		focused(a);
		frame(a);
		File[] saved = photos(1);
		assertEquals(1, saved.length);
		// IMG_ followed by an eight-digit date, an underscore, a six-digit time and .jpg.
		assertTrue(saved[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
		byte[] head = new byte[2];
		try (FileInputStream in = new FileInputStream(saved[0])) {
			in.read(head);
		}
		// 0xFF 0xD8 is the JPEG start-of-image marker, so the file holds encoded JPEG rather than
		// the raw NV21 buffer.
		assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, head);
		// assertSame requires the gallery button to show the very bitmap the preview keeps as its
		// thumbnail, not a copy.
		assertSame(a.preview.thumbnail, ((BitmapDrawable) a.findViewById(R.id.photo_gallery).getBackground()).getBitmap());
	}

	@Test
	public void bandButtonTakesOneShotThenTheBurstSet() throws Exception {
		PhotoActivity a = shown();
		// With the send-out action, an ACTION_KEY of 9 triggers a shot, and the 58 sent next does
		// not.
		Intent press = new Intent("com.zalralix.calm.ewatch.ble.BleService.sendout").putExtra("ACTION_KEY", 9);
		// other keys are not the shutter
		a.sendBroadcast(new Intent(press).putExtra("ACTION_KEY", 58));
		idle();
		// No autofocus request proves the other key was ignored.
		assertFalse(shadowOf(a.preview.camera).hasRequestedAutoFocus());

		// nothing set: one shot
		a.sendBroadcast(press);
		idle();
		focused(a);
		frame(a);
		Bitmap last = a.preview.thumbnail;
		// A second frame after a single shot leaves the thumbnail unchanged, so one press takes
		// exactly one photo.
		frame(a);
		assertSame(last, a.preview.thumbnail);
		assertEquals(1, photos(1).length);

		// 0.3 s apart, 5 shots
		((SeekBar) a.findViewById(R.id.photo_burst_interval)).setProgress(1);
		((SeekBar) a.findViewById(R.id.photo_stretch)).setProgress(1);
		((SeekBar) a.findViewById(R.id.photo_stretch)).setProgress(0);
		// The count bar is moved to 1 and back to 0 so its change listener runs for the value 0.
		// With these settings the loop below expects five photos, 300 ms apart.
		a.sendBroadcast(press);
		idle();
		focused(a);
		// Shots 2 to 6 are the five burst photos after the earlier single one. Each loop saves one
		// on the first frame. A frame at 299 ms is ignored, and the extra 1 ms reaches the 300 ms
		// interval so the next loop's frame counts.
		for (int shot = 2; shot <= 6; shot++) {
			frame(a);
			assertEquals(shot, photos(shot).length);
			last = a.preview.thumbnail;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
			frame(a);
			assertSame(last, a.preview.thumbnail);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		}
		// After the fifth burst shot, further frames save nothing.
		frame(a);
		assertSame(last, a.preview.thumbnail);

		// not shown: the band's button is not taken
		controller.pause();
		// Once paused, no receiver is left for the band's button, so presses while the screen is
		// hidden take no photo.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(press).isEmpty());
	}

	private static void assertFlash(PhotoActivity a, int icon, String mode) {
		// Checks the icon by resource id, the camera's flash parameter, and that choosing an
		// option closed the options panel.
		assertEquals(icon, shadowOf(a.flashButton.getBackground()).getCreatedFromResId());
		assertEquals(mode, a.preview.camera.getParameters().getFlashMode());
		assertEquals(View.GONE, a.flashOptions.getVisibility());
	}

	@Test
	public void flashOffOnAuto() {
		PhotoActivity a = shown();
		a.flashButton.performClick();
		assertEquals(View.VISIBLE, a.flashOptions.getVisibility());
		a.findViewById(R.id.photo_flash_off).performClick();
		assertFlash(a, R.drawable.flash_off, "off");
		a.flashButton.performClick();
		a.findViewById(R.id.photo_flash_on).performClick();
		assertFlash(a, R.drawable.flash_on, "on");
		// the camera reopens with it
		controller.pause().resume();
		// Pausing and resuming reopens the camera, and the reopened camera reports "on", so the
		// chosen mode is reapplied.
		assertEquals("on", a.preview.camera.getParameters().getFlashMode());
		a.flashButton.performClick();
		a.flashButton.performClick();
		assertFlash(a, R.drawable.flash_auto, "auto");
	}

	@Test
	public void burstBarsShowAndSaveValues() {
		// Built without shown(), so there is no surface or preview; the bars and their preferences
		// work without the camera.
		PhotoActivity a = Robolectric.buildActivity(PhotoActivity.class).setup().get();
		TextView intervalText = (TextView) a.findViewById(R.id.photo_burst_interval_text);
		TextView countText = (TextView) a.findViewById(R.id.photo_stretch_text);
		assertEquals("0s", intervalText.getText().toString());
		assertEquals("1 shots", countText.getText().toString());
		((SeekBar) a.findViewById(R.id.photo_burst_interval)).setProgress(3);
		assertEquals("0.5s", intervalText.getText().toString());
		// Progress 3 shows "0.5s" and stores the string "50", so the interval is kept in tens of
		// milliseconds as text. The count bar at 3 stores 20 as an int under its own key.
		assertEquals("50", a.sharedPreferences.getString("preference_burst_interval", null));
		((SeekBar) a.findViewById(R.id.photo_stretch)).setProgress(3);
		assertEquals("20 shots", countText.getText().toString());
		assertEquals(20, a.sharedPreferences.getInt("count_times", 0));

		// the screen opens with the saved values
		a = Robolectric.buildActivity(PhotoActivity.class).setup().get();
		// A new activity restores both bars and both texts from the stored preferences.
		assertEquals(3, ((SeekBar) a.findViewById(R.id.photo_burst_interval)).getProgress());
		assertEquals("0.5s", ((TextView) a.findViewById(R.id.photo_burst_interval_text)).getText().toString());
		assertEquals(3, ((SeekBar) a.findViewById(R.id.photo_stretch)).getProgress());
		assertEquals("20 shots", ((TextView) a.findViewById(R.id.photo_stretch_text)).getText().toString());

		((SeekBar) a.findViewById(R.id.photo_burst_interval)).setProgress(0);
		assertEquals("0s", ((TextView) a.findViewById(R.id.photo_burst_interval_text)).getText().toString());
		// Progress 0 stores "0" rather than removing the key.
		assertEquals("0", a.sharedPreferences.getString("preference_burst_interval", null));
	}

	@Test
	public void folderHistoryChooserPicksAndClears() {
		PhotoActivity a = shown();
		// a folder chosen in the settings joins the history when they close
		a.sharedPreferences.edit().putString("preference_save_location", "Trip").apply();
		// Opening the settings and closing them with OK adds the folder already set in the
		// preferences, "Trip", to the history.
		a.findViewById(R.id.photo_options).performClick();
		a.findViewById(R.id.photo_ok).performClick();

		// A long press on the gallery opens the chooser: folders newest first, then the clear
		// entry last. The preview stops while the chooser shows.
		a.findViewById(R.id.photo_gallery).performLongClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.asList("Trip", "media", "Clear folder history"), items(chooser));
		assertFalse(shadowOf(a.preview.camera).isPreviewing());
		// Item 1 is "media". Picking it stores it as the save location, shows a two-line toast and
		// restarts the preview.
		shadowOf(chooser).clickOnItem(1);
		idle();
		assertEquals("media", a.sharedPreferences.getString("preference_save_location", null));
		assertEquals("Save folder changed to\nmedia", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(a.preview.camera).isPreviewing());

		a.findViewById(R.id.photo_gallery).performLongClick();
		chooser = ShadowAlertDialog.getLatestAlertDialog();
		// The chosen folder moves to the front of the history.
		assertEquals(Arrays.asList("media", "Trip", "Clear folder history"), items(chooser));
		// The last item asks for confirmation. Its positive button empties the history except for
		// the current folder, "media".
		shadowOf(chooser).clickOnItem(2);
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		a.findViewById(R.id.photo_gallery).performLongClick();
		assertEquals(Arrays.asList("media", "Clear folder history"), items(ShadowAlertDialog.getLatestAlertDialog()));
		// a new screen reads the kept history
		PhotoActivity b = Robolectric.buildActivity(PhotoActivity.class).setup().get();
		// The cleared history is persisted, so a newly built screen loads only "media".
		assertEquals(Arrays.asList("media"), b.saveLocationHistory);
	}

	private static java.util.List<String> items(AlertDialog dialog) {
		java.util.List<String> items = new java.util.ArrayList<String>();
		// Converts the dialog's CharSequence items to strings so a plain list comparison works.
		for (CharSequence item : shadowOf(dialog).getItems()) {
			items.add(item.toString());
		}
		return items;
	}
}
