/*
 * Sets up a 4x1 widget with four engines and opens the search screen from two of its slots. It
 * checks that each search builds its engine's URL with the query escaped, keeps history newest
 * first, and logs analytics events. open clicks the widget slot, takes the intent the application
 * recorded, and builds the search screen from it.
 */
package com.fenlatra.askdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;

/** Searching from a widget's engine button; also the analytics events a search sends. */
@RunWith(RobolectricTestRunner.class)
public class SearchInputTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Opens the search screen the way a tap on the widget's button does. */
	private SearchInputActivity open(View widget, int buttonId) {
		widget.findViewById(buttonId).performClick();
		// The slot click starts the screen from the application context, so the intent is recorded
		// on the application's shadow, not on an activity's.
		Intent intent = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity(SearchInputActivity.class, intent).setup().get();
	}

	private static String browsed(SearchInputActivity screen) {
		assertTrue(screen.isFinishing());
		Intent browser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		return browser.getDataString();
	}

	/** What the stand-ins logged under the tag, a line an entry. */
	public static String log(String tag) {
		StringBuilder text = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			text.append(item.msg).append('\n');
		}
		return text.toString();
	}

	@Test
	public void searchesWithTheTappedEngineAndRecordsHistory() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(AskDroidWidgetProvider.class, R.layout.askdroid);
		// The engine list is stored for this id before the update broadcast, so the provider draws
		// these four engines.
		ConfigOptions.setEngineList(app, id, Arrays.asList("Wikipedia", "IMDb", "4shared", "blekko"));
		Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id});
		// Delivering the update straight to the provider draws the widget. getViewFor then gives
		// views that can be clicked.
		widgets.getAppWidgetProviderFor(id).onReceive(app, update);
		View widget = widgets.getViewFor(id);

		SearchInputActivity wikipedia = open(widget, R.id.search1_butt);
		AutoCompleteTextView input = (AutoCompleteTextView) wikipedia.findViewById(R.id.search_input_txt);
		assertEquals("Wikipedia", input.getHint().toString());
		input.setText("x&y z");
		// Both key down and key up are sent; the assertNull below shows that the pair starts one
		// browser intent, not one per event.
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// The Wikipedia URL escapes & as %26 and the space as %20.
		assertEquals("http://en.wikipedia.org/wiki/Special:Search?search=x%26y%20z", browsed(wikipedia));
		assertNull("one press, one search", shadowOf(wikipedia).getNextStartedActivity());

		SearchInputActivity imdb = open(widget, R.id.search2_butt);
		input = (AutoCompleteTextView) imdb.findViewById(R.id.search_input_txt);
		assertEquals("IMDb", input.getHint().toString());
		input.setText("a b&c");
		imdb.findViewById(R.id.search_action_btn).performClick();
		// The IMDb URL escapes the space as + but & as %26, so each engine applies its own
		// encoding.
		assertEquals("http://m.imdb.com/find?q=a+b%26c", browsed(imdb));
		// History lists the newest query first: the IMDb query comes before the Wikipedia one.
		assertEquals(Arrays.asList("a b&c", "x&y z"), ConfigOptions.getLocalHistoryItems(app));
		// Passing the whole log as the assertion message prints it on failure. The log must end
		// with the search event, then the widget theme event, then a dispatch.
		assertTrue(log("GoogleAnalyticsTracker"), log("GoogleAnalyticsTracker").endsWith("trackEvent AskDroid Widget|Search action|IMDb|1\n"
				+ "trackEvent AskDroid Widget|widget_theme|4x1:HTC Black (white bg)|1\ndispatch\n"));
		assertTrue(log("FlurryAgent"), log("FlurryAgent").contains("logEvent SearchAction {Search Query=a b&c, Engine=IMDb}\n"));
	}
}
