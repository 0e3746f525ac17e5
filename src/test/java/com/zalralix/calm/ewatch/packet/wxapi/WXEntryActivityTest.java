/*
 * A Robolectric test checks the WeChat entry activity, which is found by a component name built
 * from the package name. The activity must be exported. An intent with an extInfo extra shows that
 * text as a toast and finishes without starting anything. An intent without the extra starts
 * Welcome.
 */
package com.zalralix.calm.ewatch.packet.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zalralix.calm.ewatch.ui.Welcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** WeChat coming back to the app through the entry screen it starts by name. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void appMessageShowsItsExtInfoAndARequestOpensTheApp() throws Exception {
		ComponentName entry = new ComponentName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity");
		// The activity is started from outside the app by name, so it must be exported.
		assertTrue(app.getPackageManager().getActivityInfo(entry, 0).exported);

		WXEntryActivity shown = Robolectric.buildActivity(WXEntryActivity.class,
				new Intent().setComponent(entry).putExtra("extInfo", "steps=8000")).setup().get();
		assertEquals("steps=8000", ShadowToast.getTextOfLatestToast());
		// A message carrying extInfo only shows the toast, and the screen finishes without opening
		// the app.
		assertNull(shadowOf(shown).getNextStartedActivity());
		assertTrue(shown.isFinishing());

		// Without the extra, the same entry opens the app at Welcome.
		WXEntryActivity asked = Robolectric.buildActivity(WXEntryActivity.class, new Intent().setComponent(entry)).setup().get();
		assertEquals(Welcome.class.getName(), shadowOf(asked).getNextStartedActivity().getComponent().getClassName());
	}
}
