/*
 * Drives registration from the Login screen's register button against the server that Flow
 * provides, either by email straight to the server or by phone through the SMS code screen, then
 * on to the first base-info and step-goal screens. Screens started for a result are built by the
 * test, so returnResult hands each finishing screen's result to its starter by hand, innermost
 * screen first. The login and toRegister fields remember the login screen and its request for the
 * last of those hand-backs, so openRegister must run before they are used. The two check tests
 * feed in invalid input and expect each error toast, with no account created.
 */
package com.zalralix.calm.ewatch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.packet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Jobs 3, 4 and 7: registering by email or by phone, then the first base info and step goal. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends Flow {
	/**
	 * Set by openRegister and read when the register screen's result goes back to the login
	 * screen.
	 */
	Activity login;
	Intent toRegister;

	Activity openRegister() {
		login = launch();
		click(login, R.id.login_bn_reg);
		// The request is saved as it is opened, because receiveResult needs the very intent the
		// login screen started.
		return open(toRegister = next(login));
	}

	/**
	 * The account field takes either an email or a phone number. In the tests an email goes
	 * straight to the server, while a phone number opens the code screen.
	 */
	static void fill(Activity register, String account, String nick, String pw) {
		type(register, R.id.register_et_phone, account);
		type(register, R.id.register_et_nickName, nick);
		type(register, R.id.register_et_pw, pw);
		click(register, R.id.register_bn_ok);
	}

	/** Hands a finishing screen's result to the screen that started it, as the system does. */
	static void returnResult(Activity from, Activity to, Intent request) {
		// Waits for the screen to finish, so its result code and data are set before they are read
		// and delivered.
		until(from::isFinishing);
		shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Registers by email from the Login screen; returns the first base info screen. */
	Activity registerByEmail() {
		Activity register = openRegister();
		fill(register, "ann@example.com", "Ann", "secret1");
		returnResult(register, login, toRegister);
		// Once the register result reaches it, the login screen starts the base-info screen, which
		// is returned already opened.
		return open(next(login, UserBaseInfoSet.class));
	}

	@Test
	public void registerByEmail_thenBaseInfo() {
		assertTrue(registerByEmail() instanceof UserBaseInfoSet);
		assertTrue(login.isFinishing());
		// Only these two requests, in this order, so the email path sends no SMS code request.
		assertEquals(Arrays.asList("/api/account/checkAccount", "/api/account/register"), server.calls());
		assertEquals("secret1", server.account("ann@example.com").pwd);
		// The new account's uid is stored in the preferences under USERLOGINUID.
		assertEquals(server.account("ann@example.com").uid, MyApp.prefs.getString("USERLOGINUID", ""));
		assertEquals("Ann", AppUtil.sessionData.getUserProfile(AppUtil.loginUid).nickName);
	}

	@Test
	public void registerByPhoneWithSmsCode() {
		Activity register = openRegister();
		fill(register, "13912345678", "Bob", "secret2");
		Intent toCode = next(register);
		VeriCode veriCode = open(toCode);
		// The code screen gets its expected code in the background, so typing waits until that
		// code is set; the server's last code for the number is then typed in.
		until(() -> !veriCode.expectedCode.isEmpty());
		type(veriCode, R.id.vericode_et_code, server.lastCode("13912345678"));
		click(veriCode, R.id.vericode_bn_veri);
		// Results go back innermost first: the code screen to the register screen, then the
		// register screen to the login screen.
		returnResult(veriCode, register, toCode);
		returnResult(register, login, toRegister);
		started(login, UserBaseInfoSet.class);
		assertEquals("phone", server.account("13912345678").type);
		assertEquals(server.account("13912345678").uid, MyApp.prefs.getString("USERLOGINUID", ""));
		assertEquals("Bob", AppUtil.sessionData.getUserProfile(AppUtil.loginUid).nickName);
	}

	/** Spins wheels of the open pop-up by the given rows, then presses its OK button. */
	static void pick(int ok, int... wheelAndRows) {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The varargs hold pairs of wheel id and rows, so (height wheel, 5) spins one wheel five
		// rows. An odd count throws ArrayIndexOutOfBoundsException where the last rows value is
		// missing.
		for (int i = 0; i < wheelAndRows.length; i += 2) {
			spin(pop.getContentView().findViewById(wheelAndRows[i]), wheelAndRows[i + 1]);
		}
		click(pop.getContentView().findViewById(ok));
		assertFalse(pop.isShowing());
	}

	@Test
	public void firstBaseInfoAndGoal() {
		Activity base = registerByEmail();
		click(base, R.id.userbaseinfoset_tv_woman);
		click(base, R.id.userbaseinfoset_rl_height);
		pick(R.id.pop_height_bn_ok, R.id.pop_height_wv_height, 5); // 170 -> 175
		click(base, R.id.userbaseinfoset_rl_weight);
		pick(R.id.pop_weight_bn_ok, R.id.pop_weight_wv_weight, -3); // 70 -> 67
		click(base, R.id.userbaseinfoset_rl_birthday);
		// The year, month and day wheels move 2, 1 and 27 rows, so the asserted birthday is two
		// years, one month and 27 days on from the starting rows.
		pick(R.id.pop_birthday_bn_ok, R.id.pop_birthday_wv_year, 2, R.id.pop_birthday_wv_month, 1, R.id.pop_birthday_wv_day, 27);
		// The base-info screen shows height and weight as bare numbers, 175 and 67 after the
		// spins.
		assertEquals("175 67 1992/02/28", shown(base, R.id.userbaseinfoset_tv_height) + " "
				+ shown(base, R.id.userbaseinfoset_tv_weight) + " " + shown(base, R.id.userbaseinfoset_tv_birthday));
		click(base, R.id.userbaseinfoset_bn_next);
		LoginTest.profile(AppUtil.loginUid, "Ann", 0, 175, 67, "1992/02/28");
		// Pressing next marks the new profile for upload.
		assertEquals(1, AppUtil.sessionData.getSyncDB(AppUtil.loginUid));

		Activity goal = open(next(base));
		assertTrue(goal instanceof FristGoal);
		spin(goal.findViewById(R.id.fristgoal_wv_step), 4); // 8000 -> 12000
		click(goal, R.id.fristgoal_bn_ok);
		// OK on the goal screen starts the main page.
		started(goal, MainActivity.class);
		assertEquals(12000, AppUtil.sessionData.getSportGoal(AppUtil.loginUid));
	}

	@Test
	public void registerChecksShowTheirMessages() {
		// An account already on the server, so the later duplicate fill fails with its own error.
		server.addAccount("ann@example.com", "secret1", "email", "Ann");
		Activity register = openRegister();
		// An account that is neither an email nor a phone number gives the name error.
		fill(register, "ann", "Ann", "pw");
		toasted(register, R.string.register_name_err);
		// A blank nickname, and then a blank password, each give their own message before any
		// request is sent.
		fill(register, "bob@example.com", " ", "pw");
		toasted(register, R.string.register_nick_notnull);
		fill(register, "bob@example.com", "Bob", " ");
		toasted(register, R.string.register_pw_notnull);
		// The first tap unchecks the agreement, so the next fill is refused with the protocol tip;
		// the second tap checks it again.
		click(register, R.id.register_iv_check);
		fill(register, "bob@example.com", "Bob", "pw");
		toasted(register, R.string.register_protocol_tip);
		// All the checks so far are made on the phone, so nothing has reached the server.
		assertTrue(server.calls().isEmpty());
		click(register, R.id.register_iv_check);
		fill(register, "ann@example.com", "Ann", "pw");
		// An account the server already has gives the e1001 message and adds no account.
		toasted(register, R.string.e1001);
		assertEquals(1, server.accounts().size());
		// With the network off, the same fill gives the no-network toast; cancel then closes the
		// screen.
		offline(register);
		fill(register, "bob@example.com", "Bob", "pw");
		toasted(register, R.string.nonetwork);
		click(register, R.id.register_bn_cancel);
		assertTrue(register.isFinishing());
	}

	@Test
	public void smsCodeChecksShowTheirMessages() {
		Activity register = openRegister();
		fill(register, "13912345678", "Bob", "secret2");
		Intent toCode = next(register);
		VeriCode veriCode = open(toCode);
		// Opening the code screen shows its getcodetip toast.
		toasted(veriCode, R.string.getcodetip);
		until(() -> !veriCode.expectedCode.isEmpty());
		// Types a code sure to differ from the one sent: 111111 if the server's last code is
		// 000000, and 000000 otherwise.
		type(veriCode, R.id.vericode_et_code, "000000".equals(server.lastCode("13912345678")) ? "111111" : "000000");
		click(veriCode, R.id.vericode_bn_veri);
		toasted(veriCode, R.string.codeputerr);

		// back and in again within 60 s: no code is sent, so there is none to compare with
		veriCode.finish();
		Activity again = open(toCode);
		toasted(again, R.string.vericode_time);
		click(again, R.id.vericode_bn_veri);
		toasted(again, R.string.codeerr);
		// Asking for a code again within the same wait shows the wait message once more.
		click(again, R.id.vericode_bn_getcode);
		toasted(again, R.string.vericode_time);
		// Only one code request was made across both visits, and no account was created.
		assertEquals(1, server.calls().stream().filter(c -> c.endsWith("verifyCode")).count());
		assertNull(server.account("13912345678"));
	}
}
