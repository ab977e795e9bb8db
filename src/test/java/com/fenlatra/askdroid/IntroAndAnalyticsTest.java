/*
 * Drives the launcher intro screen to check the first-run flow. The first launch starts the
 * analytics opt-in screen, which saves its checkbox choice to ConfigOptions when paused. A second
 * launch then starts nothing, its about button opens a help page in a browser, and its OK button
 * finishes the screen. The steps must run in this order: the second launch skips the opt-in only
 * because the first pass marked the agreement as shown.
 */
package com.fenlatra.askdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** The launcher intro and the analytics opt-in it opens on first run. */
@RunWith(RobolectricTestRunner.class)
public class IntroAndAnalyticsTest {

	/**
	 * Sends the same MAIN/LAUNCHER intent the home screen would. setup runs create, start and
	 * resume, so any screen started in those callbacks is recorded by the shadow.
	 */
	private static Activity launchIntro() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), AskDroidIntroActivity.class);
		return Robolectric.buildActivity(AskDroidIntroActivity.class, launch).setup().get();
	}

	@Test
	public void introOpensAnalyticsOnceThenAboutShowsHelpAndOkCloses() {
		Activity intro = launchIntro();
		Intent analytics = Shadows.shadowOf(intro).getNextStartedActivity();
		assertEquals(AnalyticsConfigActivity.class.getName(), analytics.getComponent().getClassName());

		// Turns analytics off first so the box starts unchecked, which makes the click below the
		// step that turns it on.
		ConfigOptions.setAnalyticsEnabled(intro, false);
		ActivityController<AnalyticsConfigActivity> config = Robolectric.buildActivity(AnalyticsConfigActivity.class, analytics).setup();
		CheckBox enable = (CheckBox) config.get().findViewById(R.id.analytics_config_enable_analytics_chk);
		assertFalse(enable.isChecked());
		enable.performClick();
		// Pausing the screen is what stores the choice; the ConfigOptions reads below depend on
		// it.
		config.pause();
		assertTrue(ConfigOptions.isAnalyticsEnabled(intro));
		assertTrue(ConfigOptions.isAgreementShown(intro));

		intro = launchIntro();
		assertNull(Shadows.shadowOf(intro).getNextStartedActivity());
		intro.findViewById(R.id.askdroid_about_butt).performClick();
		Intent help = Shadows.shadowOf(intro).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertEquals("http://m.helpsite.example/android.php", help.getDataString());
		intro.findViewById(R.id.askdroid_ok_butt).performClick();
		assertTrue(intro.isFinishing());
	}
}
