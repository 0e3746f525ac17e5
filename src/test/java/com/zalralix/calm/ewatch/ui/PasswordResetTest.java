/*
 * Drives the forgotten-password flow from the Login screen against the server that Flow starts. An
 * email account goes straight to a success screen. A phone account first passes a code screen,
 * which is fed the code the server last issued. In both cases the password the server sent out
 * must equal the account's new stored password. The login screen is kept in a field so each path
 * can check that it stays open after the reset.
 */
package com.zalralix.calm.ewatch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zalralix.calm.ewatch.packet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 5 and 6: resetting the password by email, or by phone with a code; the failure screen and the checks. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest extends Flow {
	Activity login;

	Activity openFindPw() {
		login = launch();
		click(login, R.id.login_tv_forgetpw);
		// The screen opened from the forgot link is the find-password screen; login stays open
		// beneath it.
		return open(next(login));
	}

	static Activity send(Activity findPw, String account) {
		type(findPw, R.id.findpw_et_user, account);
		click(findPw, R.id.findpw_bn_ok);
		// Opens whatever screen follows the OK: success, code check or failure, depending on the
		// account.
		return open(next(findPw));
	}

	@Test
	public void resetByEmail() {
		server.addAccount("ann@example.com", "secret1", "email", "Ann");
		Activity findPw = openFindPw();
		Activity success = send(findPw, "ann@example.com");
		assertEquals(success.getString(R.string.findsuccess_info_email), shown(success, R.id.findpwsuccess_tv_info));
		click(success, R.id.findpwsuccess_bn_ok);
		assertTrue(success.isFinishing());
		assertTrue(findPw.isFinishing());
		assertFalse(login.isFinishing());
		// A non-null sent password shows a reset mail went out; equality shows the account's
		// stored password was replaced by it.
		String pwd = server.sentPassword("ann@example.com");
		assertNotNull(pwd);
		assertEquals(pwd, server.account("ann@example.com").pwd);
	}

	@Test
	public void resetByPhoneWithCode() {
		server.addAccount("13912345678", "secret2", "phone", "Bob");
		Activity findPw = openFindPw();
		Activity verify = send(findPw, "13912345678");
		type(verify, R.id.findpwverify_et_verify, server.lastCode("13912345678"));
		click(verify, R.id.findpwverify_bn_ok);
		Activity success = open(next(verify));
		assertEquals(success.getString(R.string.findsuccess_info_phone), shown(success, R.id.findpwsuccess_tv_info));
		assertEquals(server.sentPassword("13912345678"), server.account("13912345678").pwd);
		click(success, R.id.findpwsuccess_bn_ok);
		// OK on the success screen finishes both the find and the code screens, but leaves Login
		// open.
		assertTrue(findPw.isFinishing());
		assertTrue(verify.isFinishing());
		assertFalse(login.isFinishing());
	}

	@Test
	public void resetChecksShowTheirMessages() {
		server.addAccount("13912345678", "secret2", "phone", "Bob");
		Activity findPw = openFindPw();
		click(findPw, R.id.findpw_bn_ok);
		toasted(findPw, R.string.find_uiser);
		type(findPw, R.id.findpw_et_user, "ann");
		click(findPw, R.id.findpw_bn_ok);
		toasted(findPw, R.string.findpw_notuser);
		// An empty field and the bare name "ann" are refused before any request, so the server
		// records no call.
		assertTrue(server.calls().isEmpty());

		Activity verify = send(findPw, "13912345678");
		click(verify, R.id.findpwverify_bn_ok);
		toasted(verify, R.string.codeerr);
		// Picks a code that cannot match the issued one: 000000, or 111111 if 000000 happens to be
		// the issued code.
		type(verify, R.id.findpwverify_et_verify, "000000".equals(server.lastCode("13912345678")) ? "111111" : "000000");
		click(verify, R.id.findpwverify_bn_ok);
		toasted(verify, R.string.codeputerr);
		// The single call is the code request for the phone account; the empty and wrong codes
		// were refused without another call.
		assertEquals(1, server.calls().size());
		Activity fail = send(findPw, "nobody@example.com");
		// An unknown email opens the failure screen, whose text is findfail_info followed by the
		// server's e1002 message.
		assertEquals(fail.getString(R.string.findfail_info) + fail.getString(R.string.e1002), shown(fail, R.id.findpwfial_tv_info));

		offline(findPw);
		// Offline, the click toasts nonetwork and opens nothing; back then closes the find screen.
		click(findPw, R.id.findpw_bn_ok);
		toasted(findPw, R.string.nonetwork);
		click(findPw, R.id.findpw_rl_back);
		assertTrue(findPw.isFinishing());
	}
}
