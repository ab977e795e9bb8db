/*
 * Walks one engine pick through a chain of screens started for results: widget config, browse
 * entry, local engines, the new-engines list and a group's members. Robolectric records started
 * screens but does not run them. start builds each requested screen from its recorded intent and
 * sets its caller. relay hands a finished screen's result code and intent back to its caller. rows
 * flattens the visible rows into text, so one assert checks names, descriptions, logos and group
 * markers. The second test gives the cursor-backed list a one-row cursor and checks that it
 * returns the engine's name.
 */
package com.fenlatra.askdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlatra.askdroid.provider.SearchEngineDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Picking an engine from the local list, from the config screen down to a leaf and back. */
@RunWith(RobolectricTestRunner.class)
public class LocalEnginePickTest {

	/** Starts the screen the caller asked for a result from, as Android would. */
	private static <T extends Activity> T start(Class<T> screen, Activity caller, IntentForResult request) {
		// Checks the target class before building, so a request for the wrong screen fails here
		// rather than later with a cast error or a missing view.
		assertEquals(screen.getName(), request.intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, request.intent).setup().get();
		// Gives the screen a calling activity, as it would have when started for a result.
		shadowOf(activity).setCallingActivity(new ComponentName(caller, caller.getClass()));
		return activity;
	}

	/** Hands a finished screen's result back to its caller. */
	private static void relay(Activity finished, Activity caller, IntentForResult request) {
		assertTrue(finished.isFinishing());
		// Passes the caller's own request intent so the result is matched to the request recorded
		// for it, together with the code and intent the finished screen set.
		shadowOf(caller).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** Each row as "name: description (logo, group marker shown or not)". */
	private static String rows(ListView list) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// The logo is reported by the resource name its drawable was created from, such as
			// logo_google, so the assert compares names rather than bitmaps.
			ImageView logo = (ImageView) row.findViewById(R.id.engine_list_item_engine_logo_img);
			text.append(((TextView) row.findViewById(R.id.engine_list_item_engine_name_txt)).getText()).append(": ")
					.append(((TextView) row.findViewById(R.id.engine_list_item_engine_description_txt)).getText())
					.append(" (").append(list.getResources().getResourceEntryName(shadowOf(logo.getDrawable()).getCreatedFromResId()))
					.append(", ").append(row.findViewById(R.id.engine_list_item_is_group_img).getVisibility() == View.VISIBLE ? "group" : "leaf")
					.append(")\n");
		}
		return text.toString();
	}

	@Test
	public void newEnginesGroupMemberReturnsItsUidToTheConfigScreen() {
		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
		// createWidget registers a widget for the provider and layout and returns its id. The id
		// goes in as EXTRA_APPWIDGET_ID, the way a launcher opens a configure screen.
		configure.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
				.createWidget(AskDroidWidgetProvider.class, R.layout.askdroid));
		AskDroidConfig4x1Activity config = Robolectric.buildActivity(AskDroidConfig4x1Activity.class, configure).setup().get();
		config.findViewById(R.id.config1_search2_butt).performClick();
		IntentForResult toBrowse = shadowOf(config).getNextStartedActivityForResult();
		EngineBrowseByActivity browse = start(EngineBrowseByActivity.class, config, toBrowse);

		// Fills a RoboMenu through the screen's own onCreateOptionsMenu, then selects the
		// local_engines item as a user tap would.
		Menu menu = new RoboMenu(browse);
		browse.onCreateOptionsMenu(menu);
		browse.onOptionsItemSelected(menu.findItem(R.id.local_engines));
		IntentForResult toLocal = shadowOf(browse).getNextStartedActivityForResult();
		EngineBrowseByLocalEngines local = start(EngineBrowseByLocalEngines.class, browse, toLocal);

		local.findViewById(R.id.browse_by_new_butt).performClick();
		IntentForResult toList = shadowOf(local).getNextStartedActivityForResult();
		// The new-engines button asks for version name 2.1; the four rows below are what that list
		// shows, in that order.
		assertEquals("2.1", toList.intent.getStringExtra(EngineListActivity.PARAM_VERSION_NAME));
		EngineListActivity list = start(EngineListActivity.class, local, toList);
		ListView rows = list.getListView();
		assertEquals("4shared: File sharing and storage (logo_4shared, leaf)\n"
				+ "Amazon: Online shopping (logo_amazon, leaf)\n"
				+ "Google: Searches by Google (logo_google, group)\n"
				+ "Wikipedia: The free encyclopedia in many languages (logo_wikipedia, group)\n", rows(rows));

		// Position 2 is Google, which is marked as a group. Clicking it opens another list
		// filtered by PARAM_GROUP instead of returning a result.
		rows.performItemClick(rows.getChildAt(2), 2, rows.getItemIdAtPosition(2));
		IntentForResult toGroup = shadowOf(list).getNextStartedActivityForResult();
		assertEquals("Google", toGroup.intent.getStringExtra(EngineListActivity.PARAM_GROUP));
		EngineListActivity members = start(EngineListActivity.class, list, toGroup);
		rows = members.getListView();
		assertEquals("Google Images: Image search (logo_google_images, leaf)\n", rows(rows));

		// Picking the leaf sets a result carrying its uid and finishes the members screen.
		rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
		assertEquals("google_images", shadowOf(members).getResultIntent().getStringExtra(EngineListActivity.PARAM_ENGINE_UID));
		// Relays run innermost first. Each caller sets its own result on receipt, which the next
		// relay carries outward; in the other order a relay would pass results that were not yet
		// set.
		relay(members, list, toGroup);
		relay(list, local, toList);
		relay(local, browse, toLocal);
		relay(browse, config, toBrowse);
		// The slot shows the display name Google Images, although what came back up the chain was
		// the uid google_images.
		assertEquals("Google Images", ((TextView) config.findViewById(R.id.config1_search2_txt)).getText().toString());
	}

	@Test
	public void cursorListReturnsThePickedEngineName() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EngineListActivityBak.class).putExtra(EngineListActivityBak.PARAM_TITLE, "Engines");
		EngineListActivityBak list = Robolectric.buildActivity(EngineListActivityBak.class, intent).setup().get();
		shadowOf(list).setCallingActivity(new ComponentName("com.fenlatra.askdroid", "Caller"));
		// the list has no rows of its own: give it the one engine row it would show
		((CursorAdapter) list.getListAdapter()).changeCursor(list.getContentResolver().query(
				SearchEngineDB.Engines.getContentByUidUri("google_images"), null, null, null, null));
		// A null view is enough here: position 0 with id 0 selects the single row of the cursor
		// set above.
		list.getListView().performItemClick(null, 0, 0);
		assertEquals("Google Images", shadowOf(list).getResultIntent().getStringExtra(EngineListActivityBak.PARAM_ENGINE_NAME));
		assertTrue(list.isFinishing());
	}
}
