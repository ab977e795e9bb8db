/*
 * Checks the 4x1 and 1x1 widget configure screens. Each slot starts with a default engine name and
 * a button image that draws the engine's logo over the slot picture. A pick returned from the
 * browser changes the slot's text and logo at once, but the widget itself changes only after Back.
 * Back finishes with RESULT_OK and the widget id, stores the engine uids in ConfigOptions and
 * redraws the widget. NATIVE graphics mode gives the bitmaps real pixels, so the pixel comparisons
 * test the drawing.
 */
package com.fenlatra.askdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Configuring a 4x1 and a 1x1 widget. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetConfigTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

	private <T extends Activity> T configure(Class<T> screen, int widgetId) {
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, screen);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		// setup runs the screen through resume, so the slots are filled from the stored list
		// before any assert.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static View decor(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The slot shows its own button picture with the engine's logo drawn at 42dp..42dp+35px. */
	private void assertButton(Activity activity, int slotId, int buttonRes, int logoRes) {
		Bitmap shown = ((BitmapDrawable) ((ImageButton) activity.findViewById(slotId)).getDrawable()).getBitmap();
		Bitmap button = BitmapFactory.decodeResource(app.getResources(), buttonRes);
		Bitmap logo = BitmapFactory.decodeResource(app.getResources(), logoRes);
		// The drawn image keeps the slot picture's width, so the logo is drawn inside it rather
		// than extending it.
		assertEquals(button.getWidth(), shown.getWidth());
		// Pixel (5,5) lies outside the logo and must match the slot picture.
		assertEquals(button.getPixel(5, 5), shown.getPixel(5, 5));
		// Logo pixel (21,21) must appear at (59,59), an offset of 38 px in each direction.
		assertEquals(logo.getPixel(21, 21), shown.getPixel(59, 59));
	}

	/** Picks uid for the slot through the engine browser the slot opens, as its result comes back. */
	private void pick(Activity activity, int slotId, String uid) {
		activity.findViewById(slotId).performClick();
		IntentForResult browse = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(EngineBrowseByActivity.class.getName(), browse.intent.getComponent().getClassName());
		// Rather than running the browser chain, the test returns RESULT_OK with PARAM_ENGINE_UID,
		// as that chain does at its end.
		shadowOf(activity).receiveResult(browse.intent, Activity.RESULT_OK, new Intent().putExtra("PARAM_ENGINE_UID", uid));
	}

	private void pressBackAndAssertResult(Activity activity, int widgetId) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The default of -1 makes a missing extra fail instead of matching a real id.
		assertEquals(widgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}

	@Test
	public void configures4x1WidgetSlotsAndRedrawsItOnBack() {
		int widgetId = widgets.createWidget(AskDroidWidgetProvider.class, R.layout.askdroid);
		AskDroidConfig4x1Activity activity = configure(AskDroidConfig4x1Activity.class, widgetId);
		assertEquals(Arrays.asList("Wikipedia", "IMDb", "4shared", "blekko"), Arrays.asList(
				text(decor(activity), R.id.config1_search1_txt),
				text(decor(activity), R.id.config1_search2_txt),
				text(decor(activity), R.id.config1_search3_txt),
				text(decor(activity), R.id.config1_search4_txt)));
		assertButton(activity, R.id.config1_search1_butt, R.drawable.search1_butt, R.drawable.logo_wikipedia);
		assertButton(activity, R.id.config1_search2_butt, R.drawable.search2_butt, R.drawable.logo_imdb);
		assertButton(activity, R.id.config1_search3_butt, R.drawable.search3_butt, R.drawable.logo_4shared);
		assertButton(activity, R.id.config1_search4_butt, R.drawable.search4_butt, R.drawable.logo_blekko);

		pick(activity, R.id.config1_search3_butt, "google_images");
		assertEquals("Google Images", text(decor(activity), R.id.config1_search3_txt));
		assertButton(activity, R.id.config1_search3_butt, R.drawable.search3_butt, R.drawable.logo_google_images);
		// The widget has not been drawn yet, so its slot text is empty. Only the Back press below
		// stores the pick and redraws the widget.
		assertEquals("", text(widgets.getViewFor(widgetId), R.id.search3_txt));

		pressBackAndAssertResult(activity, widgetId);
		// The stored list keeps the uid google_images for slot 3, not the display name, while the
		// other slots keep their defaults.
		assertEquals(Arrays.asList("Wikipedia", "IMDb", "google_images", "blekko"), ConfigOptions.getEngineList(app, widgetId));
		assertEquals("Google Images", text(widgets.getViewFor(widgetId), R.id.search3_txt));
	}

	@Test
	public void configures1x1WidgetSlotAndRedrawsItOnBack() {
		int widgetId = widgets.createWidget(AskDroidWidget1x1Provider.class, R.layout.askdroid_1x1);
		AskDroidConfig1x1Activity activity = configure(AskDroidConfig1x1Activity.class, widgetId);
		// A new 1x1 widget starts with blekko in its single slot.
		assertEquals("blekko", text(decor(activity), R.id.config1_search1_txt));
		assertButton(activity, R.id.config1_search1_butt, R.drawable.search1_butt, R.drawable.logo_blekko);

		pick(activity, R.id.config1_search1_butt, "google_images");
		assertEquals("Google Images", text(decor(activity), R.id.config1_search1_txt));
		assertButton(activity, R.id.config1_search1_butt, R.drawable.search1_butt, R.drawable.logo_google_images);

		pressBackAndAssertResult(activity, widgetId);
		// The 1x1 widget stores a single-entry list holding the picked uid.
		assertEquals(Arrays.asList("google_images"), ConfigOptions.getEngineList(app, widgetId));
		assertEquals("Google Images", text(widgets.getViewFor(widgetId), R.id.search1_txt));
	}
}
