/*
 * Drives both widget providers through Robolectric's shadow AppWidgetManager. Each test stores a
 * theme and engine list through ConfigOptions, sends the update broadcast, checks the redrawn
 * images and labels, and reads the intents the buttons start. Updating again after changing the
 * display mode or engines checks which labels and panels show. The deleted broadcast must reset
 * the widget's settings to their defaults.
 */
package com.fenlatra.askdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlatra.askdroid.ConfigOptions.WidgetDisplayMode;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The 4x1 and 1x1 widgets on the home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetProviderTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Maps each widget id it hands out to its provider and to the view last drawn for it.
	 */
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

	/** Sends the widget's provider the update broadcast and returns the redrawn widget. */
	private View update(int widgetId) {
		// Only this id is sent, and onReceive is called directly, so the redraw has finished when
		// the view is read.
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widgetId});
		widgets.getAppWidgetProviderFor(widgetId).onReceive(app, intent);
		return widgets.getViewFor(widgetId);
	}

	private void delete(int widgetId) {
		// Deletion carries the single EXTRA_APPWIDGET_ID, which AppWidgetProvider.onReceive reads
		// for this action before calling onDeleted.
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		widgets.getAppWidgetProviderFor(widgetId).onReceive(app, intent);
	}

	private void assertImage(View widget, int viewId, int drawableRes) {
		// Compares pixels with sameAs against the freshly decoded resource, so it checks the
		// bitmap the view really holds.
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) widget.findViewById(viewId)).getDrawable();
		assertTrue(shown.getBitmap().sameAs(BitmapFactory.decodeResource(app.getResources(), drawableRes)));
	}

	/**
	 * Every label is followed by '|', so an empty label still keeps its slot: four empty ones give
	 * "||||".
	 */
	private static String labels(View widget, int... ids) {
		StringBuilder text = new StringBuilder();
		for (int id : ids) {
			text.append(((TextView) widget.findViewById(id)).getText()).append('|');
		}
		return text.toString();
	}

	private static String labels4x1(View widget) {
		// The label panel's visibility is appended as an int, View.VISIBLE being 0 and View.GONE
		// 8.
		return labels(widget, R.id.search1_txt, R.id.search2_txt, R.id.search3_txt, R.id.search4_txt)
				+ widget.findViewById(R.id.search_labels_pnl).getVisibility();
	}

	private Intent click(View widget, int viewId) {
		// getNextStartedActivity also removes the intent from the application's queue, so each
		// click reads the intent it started itself.
		widget.findViewById(viewId).performClick();
		return shadowOf(app).getNextStartedActivity();
	}

	private void assertForgotten(int widgetId) {
		// These are the defaults for a widget with nothing stored: no engines, the
		// white-background black theme and full names.
		assertEquals(Arrays.asList(), ConfigOptions.getEngineList(app, widgetId));
		assertEquals("HTC Black (white bg)", ConfigOptions.getWidgetTheme(app, widgetId));
		assertEquals(WidgetDisplayMode.SHOW_FULL_NAMES, ConfigOptions.getWidgetDisplayMode(app, widgetId));
	}

	@Test
	public void draws4x1WidgetPerDisplayModeAndForgetsItWhenDeleted() {
		int id = widgets.createWidget(AskDroidWidgetProvider.class, R.layout.askdroid);
		ConfigOptions.setWidgetTheme(app, id, "HTC Metal");
		ConfigOptions.setEngineList(app, id, Arrays.asList("Wikipedia", "IMDb", "4shared", "google_images"));
		View widget = update(id);
		// The "HTC Metal" theme gives the 4x1 layout its large reflective background.
		assertImage(widget, R.id.askdroid_background_img, R.drawable.theme_htc_metal_refl);
		assertImage(widget, R.id.search1_butt, R.drawable.logo_wikipedia);
		assertImage(widget, R.id.search2_butt, R.drawable.logo_imdb);
		assertImage(widget, R.id.search3_butt, R.drawable.logo_4shared);
		assertImage(widget, R.id.search4_butt, R.drawable.logo_google_images);
		// Full-name mode shows display names, so the uid "google_images" is drawn as "Google
		// Images".
		assertEquals("Wikipedia|IMDb|4shared|Google Images|" + View.VISIBLE, labels4x1(widget));

		Intent search = click(widget, R.id.search4_butt);
		assertEquals(SearchInputActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("google_images", search.getStringExtra(SearchInputActivity.PARAM_SEARCH_ENGINE_NAME));
		Intent settings = click(widget, R.id.askdroid_settings_butt);
		assertEquals(AskDroidConfig4x1Activity.class.getName(), settings.getComponent().getClassName());
		assertEquals(id, settings.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

		ConfigOptions.setWidgetDisplayMode(app, id, WidgetDisplayMode.SHOW_ONLY_ICONS);
		assertEquals("||||" + View.GONE, labels4x1(update(id)));
		ConfigOptions.setWidgetDisplayMode(app, id, WidgetDisplayMode.SHOW_SHORT_LABELS);
		// With short labels, "Wikipedia" becomes "Wiki" and "Google Images" becomes "Images",
		// while 4shared has none. The panel stays visible because other slots have text.
		assertEquals("Wiki|IMDb||Images|" + View.VISIBLE, labels4x1(update(id)));
		ConfigOptions.setEngineList(app, id, Arrays.asList("4shared", "blekko", "4shared", "blekko"));
		// When no slot has text, the panel is expected to be GONE even in short-label mode.
		// Repeated entries in the list are accepted.
		assertEquals("||||" + View.GONE, labels4x1(update(id)));

		delete(id);
		assertForgotten(id);
	}

	@Test
	public void draws1x1WidgetWhoseClickSearchesWithItsEngine() {
		int id = widgets.createWidget(AskDroidWidget1x1Provider.class, R.layout.askdroid_1x1);
		ConfigOptions.setWidgetTheme(app, id, "HTC Metal");
		ConfigOptions.setEngineList(app, id, Arrays.asList("google_images"));
		View widget = update(id);
		assertImage(widget, R.id.askdroid_background_img, R.drawable.theme1x1_htc_small_metal_reflect);
		assertImage(widget, R.id.search1_butt, R.drawable.logo_google_images);
		assertEquals("Google Images|", labels(widget, R.id.search1_txt));
		assertEquals(View.VISIBLE, widget.findViewById(R.id.search1_txt).getVisibility());

		Intent search = click(widget, R.id.search1_butt);
		// Starting the screen from the clicked intent checks that the intent carries enough for
		// the engine's name to become the input hint.
		SearchInputActivity screen = Robolectric.buildActivity(SearchInputActivity.class, search).setup().get();
		assertEquals("Google Images", ((TextView) screen.findViewById(R.id.search_input_txt)).getHint().toString());

		ConfigOptions.setWidgetDisplayMode(app, id, WidgetDisplayMode.SHOW_ONLY_ICONS);
		assertEquals(View.GONE, update(id).findViewById(R.id.search1_txt).getVisibility());
		ConfigOptions.setWidgetDisplayMode(app, id, WidgetDisplayMode.SHOW_SHORT_LABELS);
		widget = update(id);
		assertEquals("Images|", labels(widget, R.id.search1_txt));
		assertEquals(View.VISIBLE, widget.findViewById(R.id.search1_txt).getVisibility());
		ConfigOptions.setEngineList(app, id, Arrays.asList("blekko"));
		assertEquals(View.GONE, update(id).findViewById(R.id.search1_txt).getVisibility());

		delete(id);
		assertForgotten(id);
	}
}
