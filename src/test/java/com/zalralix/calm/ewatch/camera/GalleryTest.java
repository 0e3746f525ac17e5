/*
 * Works on real files under ZCAMERA/media in Robolectric's external storage. ScannedMedia,
 * registered under the MediaStore authority, records which paths the media store knows. The first
 * test walks camera screen to GridActivity to ShowPictureActivity. Along the way it waits for the
 * thumbnail, pans through the picture's matrix, goes back by button and by key, and deletes with a
 * confirm step. The second test builds GridActivity with no folder, with a folder holding only a
 * text file, and with a plain file in the folder's place, expecting the empty view each time.
 */
package com.zalralix.calm.ewatch.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.zalralix.calm.ewatch.packet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

/** The gallery: the grid of the save folder's photos, the picture screen, delete and back. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	private final File media = new File(Environment.getExternalStorageDirectory(), "ZCAMERA/media");

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Class name of the next activity the given one started.
	 */
	private static String next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void gridOpensPictureThatDeletesAndGoesBack() throws Exception {
		media.mkdirs();
		File photo = new File(media, "IMG_20250101_120000.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A real 120x160 JPEG, so the grid can decode a thumbnail from it.
			Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ScannedMedia mediaStore = new ScannedMedia();
		mediaStore.paths.add(photo.getPath());
		// Registered before any screen is built, so deletes through the media store reach this
		// provider.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);
		// the camera screen's gallery button opens the grid
		PhotoActivity camera = Robolectric.buildActivity(PhotoActivity.class).setup().get();
		camera.findViewById(R.id.photo_gallery).performClick();
		Intent open = shadowOf(camera).getNextStartedActivity();
		GridActivity grid = Robolectric.buildActivity(GridActivity.class, open).setup().get();
		GridView gridView = (GridView) grid.findViewById(R.id.gridview);
		// gridview_img is the empty-gallery view; it stays hidden while one photo is listed.
		assertEquals(View.GONE, grid.findViewById(R.id.gridview_img).getVisibility());
		assertEquals(1, gridView.getAdapter().getCount());
		// the thumbnail replaces the loading picture once loaded
		ImageView thumb = (ImageView) gridView.getChildAt(0).findViewById(R.id.grid_item_img);
		// Thumbnails load off the main thread; polls up to 300 times, 10 ms apart, while the
		// loading drawable is still shown.
		for (int i = 0; i < 300 && shadowOf(thumb.getDrawable()).getCreatedFromResId() == R.drawable.loading; i++) {
			Thread.sleep(10);
			idle();
		}
		assertNotEquals(R.drawable.loading, shadowOf(thumb.getDrawable()).getCreatedFromResId());

		gridView.performItemClick(gridView.getChildAt(0), 0, 0);
		open = shadowOf(grid).getNextStartedActivity();
		assertEquals(photo.getPath(), open.getStringExtra("path"));
		// Opening a picture passes its path as the path extra and finishes the grid.
		assertTrue(grid.isFinishing());

		// pan: a finger moves the picture
		ShowPictureActivity picture = Robolectric.buildActivity(ShowPictureActivity.class, open).setup().get();
		View view = picture.findViewById(R.id.show_picture);
		// A copy, since picture.matrix can change in place and a held reference would always
		// match.
		Matrix before = new Matrix(picture.matrix);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// A 10 px drag to the left, 50 ms after the touch down.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 90, 100, 0));
		assertFalse(before.equals(picture.matrix));
		// back, by the button or the key: the grid again
		picture.findViewById(R.id.show_picture_back).performClick();
		assertEquals(GridActivity.class.getName(), next(picture));
		assertTrue(picture.isFinishing());
		// The picture screen must not leave its view holding a bitmap it recycled.
		assertFalse(showsRecycled((ImageView) view));
		picture = Robolectric.buildActivity(ShowPictureActivity.class, open).setup().get();
		// onKeyDown is called directly with a back key-down event.
		picture.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(GridActivity.class.getName(), next(picture));
		assertTrue(picture.isFinishing());
		assertFalse(showsRecycled((ImageView) picture.findViewById(R.id.show_picture)));

		// delete asks first; cancel keeps the photo
		picture = Robolectric.buildActivity(ShowPictureActivity.class, open).setup().get();
		picture.findViewById(R.id.show_picture_delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete this picture?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(photo.exists());
		assertFalse(picture.isFinishing());
		picture.findViewById(R.id.show_picture_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(photo.exists());
		// Deleting removes the file and the provider's row for its path.
		assertTrue(mediaStore.paths.isEmpty());
		assertEquals(GridActivity.class.getName(), next(picture));
		assertTrue(picture.isFinishing());
	}

	/** A view left holding a recycled bitmap throws when it is drawn again, as the screen closes. */
	private static boolean showsRecycled(ImageView v) {
		// Any drawable other than a BitmapDrawable, or none, counts as not recycled.
		Bitmap shown = v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
		return shown != null && shown.isRecycled();
	}

	@Test
	public void emptyGalleryShowsItsText() throws Exception {
		// no folder yet: it is made, and the empty text shows
		GridActivity grid = Robolectric.buildActivity(GridActivity.class).setup().get();
		// GridActivity makes the missing media folder and then shows the empty view instead of the
		// grid.
		assertTrue(media.isDirectory());
		assertEquals(View.VISIBLE, grid.findViewById(R.id.gridview_img).getVisibility());
		assertEquals(View.GONE, grid.findViewById(R.id.gridview).getVisibility());
		// files that are not pictures are not listed
		new File(media, "notes.txt").createNewFile();
		grid = Robolectric.buildActivity(GridActivity.class).setup().get();
		assertEquals(View.VISIBLE, grid.findViewById(R.id.gridview_img).getVisibility());
		// a file where the folder should be: nothing to list, the empty text again
		new File(media, "notes.txt").delete();
		media.delete();
		// delete succeeds only because the folder is empty after notes.txt is removed; a plain
		// file named media then takes its place.
		media.createNewFile();
		grid = Robolectric.buildActivity(GridActivity.class).setup().get();
		assertEquals(View.VISIBLE, grid.findViewById(R.id.gridview_img).getVisibility());
	}

	/**
	 * Stands in for the system's media store as the media scanner leaves it: a row for each
	 * scanned file, by its path (_data).
	 */
	static class ScannedMedia extends ContentProvider {
		/**
		 * Paths the fake media store holds; the test adds the photo's path and checks that delete
		 * removed it.
		 */
		final Set<String> paths = new HashSet<String>();

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			// Returns 1 only for the _data=? selection with a known path, which it removes; any
			// other request deletes nothing and returns 0.
			return "_data=?".equals(selection) && paths.remove(selectionArgs[0]) ? 1 : 0;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
