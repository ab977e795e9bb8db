/*
 * Checks the Flurry helper and the Facebook sharing path by what they log and by the latest toast
 * Robolectric recorded. The logs are read back by tag with the log helper from SearchInputTest.
 */
package com.fenlatra.askdroid.fb;

import static com.fenlatra.askdroid.SearchInputTest.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.fenlatra.android.flurry.FlurryAnalitics;
import com.fenlatra.askdroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Analytics calls and sharing reach their stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class OutsideServicesTest {

	@Test
	public void trackSupportedAppLogsOneEventOnlyForANamedApp() {
		// Empty and null app names must log nothing.
		FlurryAnalitics.trackSupportedApp("");
		FlurryAnalitics.trackSupportedApp(null);
		assertEquals("", log("FlurryAgent"));
		FlurryAnalitics.trackSupportedApp("Notepad");
		// One named app gives exactly one event, with its parameters printed as a map.
		assertEquals("logEvent Activates supported pc apps {app=Notepad}\n", log("FlurryAgent"));
	}

	@Test
	public void shareOnFacebookEndsInTheSignInFailureToast() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// With no saved credentials, posting ends in the authentication-failed toast.
		ShareOnFacebook.getInstance().share(activity, ShareOnFacebook.ShareType.POST_TO_WALL, "message", "http://social.example/");
		assertEquals(activity.getString(R.string.fb_authentication_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLikeWithSavedCredentialsLikesTheLink() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A saved access token lets the like path skip sign-in. commit writes the token before
		// share reads it.
		activity.getSharedPreferences("facebook-credentials", Context.MODE_PRIVATE).edit().putString("access_token", "saved").commit();
		ShareOnFacebook.getInstance().share(activity, ShareOnFacebook.ShareType.LIKE, "message", "http://social.example/");
		assertTrue(log("Facebook"), log("Facebook").contains("href=http://social.example/"));
		// The like dialog ends cancelled, which shows the wall-post-canceled toast.
		assertEquals(activity.getString(R.string.fb_wall_post_canceled), ShadowToast.getTextOfLatestToast());
	}
}
