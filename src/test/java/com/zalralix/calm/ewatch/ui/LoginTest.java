/*
 * Drives the first-run guide, login and logout screens against the local ApiServer that Flow
 * starts before each test. Each test seeds accounts on that server, walks the app through launch,
 * typing and clicks, and then checks the screens started, the stored login uid, the profile in
 * AppUtil.sessionData, or the toasts. Flow's setup marks the guide as already seen, so the one
 * test that needs the guide turns the flag back on before launching.
 */
package com.zalralix.calm.ewatch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.data.ProfileInfo;
import com.zalralix.calm.ewatch.packet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

/** Jobs 1, 2 and 10: the first-run guide, logging in, logging out; and the login's checks. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends Flow {
	@Test
	public void guidePagesLeadToLogin() {
		// With the flag true, launch() reaches the screen holding the guide pager; the last
		// assertion shows that pressing start clears the flag.
		MyApp.prefs.putBoolean("ISFRISTINAPP", true);
		Activity guide = launch();
		ViewPager pager = guide.findViewById(R.id.guidepage_vp_guide);
		// Steps to pages 1, 2 and 3 in turn, idling the looper after each so the page-change work
		// runs before the fourth page's start button is clicked.
		for (int page = 1; page < 4; page++) {
			pager.setCurrentItem(page);
			shadowOf(Looper.getMainLooper()).idle();
		}
		click(guide, R.id.guide4_bn_start);
		started(guide, Login.class);
		assertTrue(guide.isFinishing());
		assertFalse(MyApp.prefs.getBoolean("ISFRISTINAPP", true));
	}

	static void profile(String uid, String nick, int sex, int height, int weight, String birthday) {
		ProfileInfo p = AppUtil.sessionData.getUserProfile(uid);
		// Both sides join the five fields into one string so a single assertion covers them all,
		// e.g. Ann, 0, 165, 55, 1988/07/09 compares as "Ann0165551988/07/09".
		assertEquals(nick + sex + height + weight + birthday, p.nickName + p.sex + p.height + p.weight + p.birthday);
	}

	@Test
	public void loginBringsProfileFromServer() {
		ApiServer.Account a = server.addAccount("ann@example.com", "secret1", "email", "Ann");
		// The server holds these fields as strings; the profile must return them as numbers, and
		// the goal comes back through getSportGoal rather than the profile.
		a.gender = "0";
		a.height = "165";
		a.weight = "55";
		a.birthday = "1988/07/09";
		a.goal = "12000";
		assertTrue(logIn("ann@example.com", "secret1") instanceof MainActivity);
		assertEquals(a.uid, MyApp.prefs.getString("USERLOGINUID", ""));
		assertEquals(a.uid, AppUtil.loginUid);
		profile(a.uid, "Ann", 0, 165, 55, "1988/07/09");
		assertEquals(12000, AppUtil.sessionData.getSportGoal(a.uid));
	}

	@Test
	public void phoneAccountWithoutNickGetsThePhoneAsNickAndDefaults() {
		// The account has an empty nick. The expected profile uses the phone number as nick and
		// sex 1, height 170, weight 70, birthday 1990/01/01, none of which the server was given.
		ApiServer.Account a = server.addAccount("13812345678", "secret1", "phone", "");
		logIn("13812345678", "secret1");
		profile(a.uid, "13812345678", 1, 170, 70, "1990/01/01");
	}

	@Test
	public void logoutReturnsToLogin() {
		Activity menu = menu();
		click(menu, R.id.menuactivity_rl_userinfo);
		Activity userInfo = open(next(menu));
		click(userInfo, R.id.userinfo_bn_exitlogin);
		started(userInfo, Login.class);
		// The default "x" makes the check strict: it passes only if the key holds an empty string,
		// not if the key is missing.
		assertEquals("", MyApp.prefs.getString("USERLOGINUID", "x"));
		assertTrue(userInfo.isFinishing());
		assertTrue(menu.isFinishing());
	}

	@Test
	public void loginChecksShowTheirMessages() {
		server.addAccount("ann@example.com", "secret1", "email", "Ann");
		Activity login = launch();
		// Only the last two cases reach the server, because "ann@" already fails a local check;
		// that is why exactly 2 calls are counted afterwards.
		Object[][] cases = {
				{"ann@", "secret1", R.string.register_name_err},
				{"ann@example.com", "wrong", R.string.e1003},
				{"bob@example.com", "secret1", R.string.e1002},
		};
		for (Object[] c : cases) {
			type(login, R.id.login_et_phone, (String) c[0]);
			type(login, R.id.login_et_pw, (String) c[1]);
			click(login, R.id.login_bn_login);
			toasted(login, (Integer) c[2]);
		}
		assertEquals(2, server.calls().size());
		assertFalse(login.isFinishing());

		// The fields still hold bob's login from the last case. A closed port makes the next click
		// fail with a network error instead of a server reply.
		System.setProperty("ewatch.server", "http://127.0.0.1:1"); // nothing listens there
		click(login, R.id.login_bn_login);
		toasted(login, R.string.networkerr);
		// With no active network the click toasts nonetwork and does not try the closed port.
		offline(login);
		click(login, R.id.login_bn_login);
		toasted(login, R.string.nonetwork);
	}
}
