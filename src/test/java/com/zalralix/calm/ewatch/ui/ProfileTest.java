/*
 * Drives the profile screen that the menu's user-info row opens, along with its editor screens,
 * its avatar pop-up and the menu's step-goal screen, all under Robolectric with helpers inherited
 * from Flow. openProfile must run first, because it stores the profile's controller in the field
 * that edit, saved, choose and answer all read. edit pauses the profile while an editor works and
 * resumes it once the editor has finished. saved then checks the shown value and the upload flag
 * in the session database, and resets that flag to 0. The avatar tests act as the gallery, camera
 * and crop screens themselves, and hand back results built from a JPEG made in memory.
 */
package com.zalralix.calm.ewatch.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.packet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

/** Jobs 8, 9 and 11: the profile screen and its editors, the avatar, the step goal; and their checks. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends Flow {
	/**
	 * Controller of the profile built by openProfile; it is kept so edit can pause and resume it
	 * around each editor.
	 */
	ActivityController<UserInfo> profile;

	UserInfo openProfile() {
		Activity menu = menu();
		click(menu, R.id.menuactivity_rl_userinfo);
		// The profile is built from the intent the menu started, and setup takes it through
		// create, start and resume before the test touches its views.
		profile = Robolectric.buildActivity(UserInfo.class, next(menu)).setup();
		return profile.get();
	}

	/** Opens an editor from a profile row, works it, and comes back to the profile. */
	void edit(int row, Consumer<Activity> work) {
		click(profile.get(), row);
		// The profile is paused before the editor opens and resumed only after the editor has
		// finished, as when a screen is covered and then uncovered; saved reads the profile's text
		// only after this resume.
		profile.pause();
		Activity editor = open(next(profile.get()));
		work.accept(editor);
		// Every editor must be finishing by the time work returns, whether through OK or cancel;
		// an editor left open fails here.
		assertTrue(editor.isFinishing());
		profile.resume();
	}

	/** The profile shows the saved value, and the profile is marked for upload (then as uploaded). */
	void saved(int id, String value) {
		assertEquals(value, shown(profile.get(), id));
		// A value of 1 is the mark expected after each save. Setting it back to 0 makes the next
		// saved call prove that the next edit sets it again, rather than finding the old mark.
		assertEquals(1, AppUtil.sessionData.getSyncDB(AppUtil.loginUid));
		AppUtil.sessionData.updateSyncDB(AppUtil.loginUid, 0);
	}

	@Test
	public void profileEditorsSaveShowAndMarkForUpload() {
		UserInfo p = openProfile();
		assertEquals("Ann 170 cm", shown(p, R.id.userinfo_tv_nickname) + " " + shown(p, R.id.userinfo_tv_height));
		edit(R.id.userinfo_rl_nickName, e -> {
			// The spaces around the name are typed on purpose, because the saved nickname is
			// expected with them trimmed.
			type(e, R.id.nicknameset_et_nickName, " Annie ");
			click(e, R.id.nicknameset_bn_ok);
		});
		saved(R.id.userinfo_tv_nickname, "Annie");
		edit(R.id.userinfo_rl_birthday, e -> {
			// The year wheel moves one row and the day wheel four, so the asserted birthday is one
			// year and four days on from the wheels' starting rows.
			spin(e.findViewById(R.id.mygoal_wv_year), 1);
			spin(e.findViewById(R.id.mygoal_wv_day), 4);
			click(e, R.id.birthdayset_bn_ok);
		});
		saved(R.id.userinfo_tv_birthday, "1991/01/05");
		edit(R.id.userinfo_rl_sex, e -> {
			click(e, R.id.sexset_iv_woman);
			click(e, R.id.sexset_bn_ok);
		});
		// The expected text is read from the app's resources, so the check holds whichever
		// language the strings are given in.
		saved(R.id.userinfo_tv_sex, p.getString(R.string.woman));
		edit(R.id.userinfo_rl_height, e -> {
			// One row per centimetre: the 170 cm shown at the start plus 10 rows gives 180 cm.
			spin(e.findViewById(R.id.heightset_wv_height), 10);
			click(e, R.id.heightset_bn_ok);
		});
		saved(R.id.userinfo_tv_height, "180 cm");
		edit(R.id.userinfo_rl_weight, e -> {
			// Negative rows spin the wheel down, so five rows under the starting weight give 65
			// kg.
			spin(e.findViewById(R.id.weightset_wv_weight), -5);
			click(e, R.id.weightset_bn_ok);
		});
		saved(R.id.userinfo_tv_weight, "65 kg");
	}

	@Test
	public void nicknameLengthIsChecked() {
		openProfile();
		// edit's finishing check still applies, and only the final cancel in this work satisfies
		// it.
		edit(R.id.userinfo_rl_nickName, e -> {
			type(e, R.id.nicknameset_et_nickName, "abc");
			// A three-letter name and a fourteen-letter name each put their own tip string into
			// the tip view.
			assertEquals(e.getString(R.string.nickNameSetTip1), shown(e, R.id.nickname_tv_tip));
			type(e, R.id.nicknameset_et_nickName, "abcdefghijklmn");
			assertEquals(e.getString(R.string.nickNameSetTip2), shown(e, R.id.nickname_tv_tip));
			click(e, R.id.nicknameset_bn_ok);
			// Pressing OK while the fourteen-letter name's tip is showing does not close the
			// editor.
			assertFalse(e.isFinishing());
			click(e, R.id.nicknameset_bn_cancel);
		});
		// Cancel stores nothing, so the profile still shows the name it started with.
		assertEquals("Ann", shown(profile.get(), R.id.userinfo_tv_nickname));
	}

	@Test
	public void stepGoalFromMenu() {
		Activity menu = menu();
		click(menu, R.id.menuactivity_rl_myaim);
		Activity goal = open(next(menu));
		spin(goal.findViewById(R.id.mygoal_wv_step), 2); // 8000 -> 10000
		click(goal, R.id.mygoal_bn_ok);
		assertTrue(goal.isFinishing());
		// The goal is stored for the logged-in user and the profile is marked for upload, just as
		// after the profile edits.
		assertEquals(10000, AppUtil.sessionData.getSportGoal(AppUtil.loginUid));
		assertEquals(1, AppUtil.sessionData.getSyncDB(AppUtil.loginUid));
	}

	static byte[] jpeg() throws IOException {
		// A 300 by 300 RGB image with every pixel zero, encoded by ImageIO. Real JPEG bytes are
		// needed because the gallery test turns off Robolectric's acceptance of invalid image
		// data.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	/** Opens the avatar pop-up, chooses one of its rows; returns the request it makes. */
	Intent choose(int row) {
		click(profile.get(), R.id.userinfo_rl_headUrl);
		// The pop-up is found through the application's shadow, as the latest pop-up window shown.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(pop.getContentView().findViewById(row));
		// Choosing a row must dismiss the pop-up before its request is read.
		assertFalse(pop.isShowing());
		// Returns the request the chosen row started, which the caller answers or cancels through
		// receiveResult.
		return shadowOf(profile.get()).getNextStartedActivity();
	}

	/** Answers a request as the camera or crop screen does: a JPEG in its output, then OK. */
	void answer(Intent request) throws IOException {
		// The screen names where the image must go in EXTRA_OUTPUT; if the request has no such
		// extra, the next line throws a NullPointerException.
		Uri to = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A file: Uri is written straight to its path. Any other scheme goes through the content
		// resolver, which needs a stream registered for that Uri, as Media's call registers.
		try (OutputStream out = to.getScheme().equals("file") ? new FileOutputStream(to.getPath())
				: profile.get().getContentResolver().openOutputStream(to)) {
			out.write(jpeg());
		}
		// The result carries no data intent, so the app has to read the image back from the output
		// it named.
		shadowOf(profile.get()).receiveResult(request, Activity.RESULT_OK, null);
	}

	@Test
	public void avatarFromGalleryIsCroppedUploadedAndShown() throws Exception {
		ShadowBitmapFactory.setAllowInvalidImageData(false); // decode as a phone does: no file, no image
		UserInfo p = openProfile();
		Intent pick = choose(R.id.headpop_tv_photo); // the gallery
		// A gallery Uri whose input stream the content resolver serves with the generated JPEG
		// bytes.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(p.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg()));
		// The gallery's answer is OK, with the picked Uri as the data of the result intent.
		shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		// Taking the picked image makes the profile start a crop request, which is answered here
		// with a JPEG written to the crop's output.
		answer(shadowOf(p).getNextStartedActivity()); // the crop
		toasted(p, R.string.headup_success);

		String url = AppUtil.sessionData.getHeadUrl(AppUtil.loginUid);
		// The session's head URL must equal the avatar the server recorded, and the server must
		// hold a file at that URL.
		assertEquals(server.user(AppUtil.loginUid).avatar, url);
		byte[] uploaded = server.file(url);
		// Byte 1 becomes the high byte: with byte 0 = 0xff and byte 1 = 0xd8 the sum is (0xd8 <<
		// 8) | 0xff = 0xd8ff, the JPEG start-of-image marker.
		assertEquals(0xd8ff, (uploaded[1] & 0xff) << 8 | uploaded[0] & 0xff); // a JPEG
		ImageView head = p.findViewById(R.id.userinfo_iv_headUrl);
		// The image reaches the view later, so the test waits for a TransitionDrawable before
		// asserting it.
		until(() -> head.getDrawable() instanceof TransitionDrawable);
		assertTrue(head.getDrawable() instanceof TransitionDrawable);
		// The local copy is named after the URL's last path segment; for a URL ending in /a.jpg
		// the file is headDir/a.jpg, and it must hold the uploaded bytes.
		assertArrayEquals(uploaded, Files.readAllBytes(new File(AppUtil.headDir, url.substring(url.lastIndexOf('/') + 1)).toPath()));
	}

	/**
	 * Stands in for the phone's media provider: Android has it scan a camera request's file: output
	 * (for an app targeting API 22), and the camera writes to the content Uri it gives back.
	 */
	public static class Media extends ContentProvider {
		/**
		 * Counter behind the Uris that call hands out. It starts at 0 and grows by one per call,
		 * so each call gets its own Uri.
		 */
		int scanned;

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			// Each call answers with a new content Uri under the media images path, numbered 0, 1,
			// 2 and so on.
			Uri uri = Uri.parse("content://media/external/images/media/" + scanned++);
			try {
				// Registering an output stream on the file at path makes whatever is written to
				// the content Uri land in that file, where the app then finds it.
				shadowOf(getContext().getContentResolver()).registerOutputStream(uri, new FileOutputStream(path));
			} catch (FileNotFoundException e) {
				// A path that cannot be opened becomes an unchecked exception, because call cannot
				// declare FileNotFoundException.
				throw new IllegalStateException(e);
			}
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, uri);
			return b;
		}

		/**
		 * The remaining provider methods do nothing: onCreate reports success so the provider can
		 * be created, and the others return null or 0.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void avatarCancelsAndNoNetworkShowTheirMessages() throws Exception {
		// Creates Media under the media store's authority, so calls to that authority during the
		// camera requests below reach it.
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
		UserInfo p = openProfile();
		// Cancelling the gallery and then the camera each shows its own toast.
		shadowOf(p).receiveResult(choose(R.id.headpop_tv_photo), Activity.RESULT_CANCELED, null);
		toasted(p, R.string.headpop_exitchoose);
		shadowOf(p).receiveResult(choose(R.id.headpop_tv_camer), Activity.RESULT_CANCELED, null);
		toasted(p, R.string.headpop_exitphoto);

		// After the camera's answer the profile starts a crop request, and cancelling that request
		// shows the crop toast.
		answer(choose(R.id.headpop_tv_camer));
		Intent crop = shadowOf(p).getNextStartedActivity();
		shadowOf(p).receiveResult(crop, Activity.RESULT_CANCELED, null);
		toasted(p, R.string.headpop_exitcrop);
		// Answering the same crop request again while offline gives the no-network toast, and no
		// avatar upload reaches the server.
		offline(p);
		answer(crop);
		toasted(p, R.string.nonetwork);
		assertFalse(server.calls().contains("/api/user/updateAvatar"));
	}
}
