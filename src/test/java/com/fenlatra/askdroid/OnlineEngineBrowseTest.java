/*
 * Checks the online engine browsers. The entry screen routes each button and menu item to its
 * screen, or to the add-engine web page. The newest list loads 15 rows and grows to 23 on scroll.
 * A pick is fetched off the main thread and written to the engine provider, and a later pick of
 * the same engine overwrites a stale description. The alphabet list opens a group list and a
 * filtered list. The @Before hook runs AsyncTasks inline, so loading finishes inside start and
 * pick, which then idle the main looper to deliver results.
 */
package com.fenlatra.askdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.fenlatra.askdroid.provider.SearchEngineDB;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Picking an engine online, from the entry screen through the server's lists. */
@RunWith(RobolectricTestRunner.class)
public class OnlineEngineBrowseTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Before
	public void runTasksInPlace() {
		// With Runnable::run, each AsyncTask's background work runs at once on the calling thread.
		// The paging test swaps this executor out for one pick and then restores it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		// Sets a caller, so the screen runs as if started for a result.
		shadowOf(activity).setCallingActivity(new ComponentName("com.fenlatra.askdroid", "Caller"));
		// Idling runs main-thread work posted by the loading task, so the adapter holds its rows
		// before any assert.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	private static String name(Activity activity, int position) {
		// getNames is indexed the same way as the list rows, so position 0 is the first row's
		// engine.
		return ((EngineBrowseByOnline) activity).getNames().get(position);
	}

	private static void pick(Activity activity, int position) {
		ListView list = list(activity);
		// Passes the position as the row id as well, matching how these lists are clicked
		// throughout.
		list.performItemClick(list.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads the provider row for uid and asserts that there is exactly one, so a second pick that
	 * inserted a duplicate would fail here.
	 */
	private String description(String uid) {
		Cursor cursor = resolver.query(SearchEngineDB.Engines.getContentByUidUri(uid), null, null, null, null);
		try {
			assertEquals(1, cursor.getCount());
			cursor.moveToFirst();
			return cursor.getString(cursor.getColumnIndex("description"));
		} finally {
			cursor.close();
		}
	}

	@Test
	public void entryScreenOpensTheListsAndTheAddEnginePage() {
		EngineBrowseByActivity activity = Robolectric.buildActivity(EngineBrowseByActivity.class).setup().get();
		activity.findViewById(R.id.browse_by_online_new_butt).performClick();
		assertEquals(EngineBrowseByNewOnline.class.getName(),
				shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
		activity.findViewById(R.id.browse_by_online_alphabet_butt).performClick();
		assertEquals(EngineBrowseByOnlineAlphabet.class.getName(),
				shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(R.id.local_engines));
		assertEquals(EngineBrowseByLocalEngines.class.getName(),
				shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
		activity.findViewById(R.id.browse_by_not_found_butt).performClick();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("http://engines.example/"), browser.getData());
	}

	@Test
	public void newListPagesOnScrollAndAPickIsInsertedThenUpdated() {
		EngineBrowseByNewOnline activity = start(EngineBrowseByNewOnline.class, new Intent());
		ListView list = list(activity);
		assertEquals(15, list.getAdapter().getCount());
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		// The scroll listener is taken from the list's private field and told that rows 5 to 14 of
		// 15 are visible, so the last row is on screen. The next page then brings the count from
		// 15 to 23.
		scroll.onScroll(list, 5, 10, 15);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(23, list.getAdapter().getCount());

		// the newest engines come first: AllMovie (2.2) is not in the app's engines.csv
		assertEquals("AllMovie", name(activity, 0));
		List<Runnable> background = new ArrayList<>();
		// This executor only collects tasks. If the screen is still open right after the pick, the
		// pick is waiting on background work rather than finishing at once.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		pick(activity, 0);
		assertFalse("the pick waits for the server off the main thread", activity.isFinishing());
		// Restores inline running, runs the one queued task, and then idles so its main-thread
		// part delivers the result.
		runTasksInPlace();
		background.remove(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("allmovie", shadowOf(activity).getResultIntent().getStringExtra("PARAM_ENGINE_UID"));
		assertEquals("Film guide with cast and plot", description("allmovie"));

		// Replaces the description with "stale" so the second pick must refresh it. The single-row
		// check in description also shows that the pick updated the row instead of adding another.
		ContentValues stale = new ContentValues();
		stale.put("description", "stale");
		resolver.update(SearchEngineDB.Engines.getContentByUidUri("allmovie"), stale, null, null);
		EngineBrowseByNewOnline again = start(EngineBrowseByNewOnline.class, new Intent());
		pick(again, 0);
		assertEquals("allmovie", shadowOf(again).getResultIntent().getStringExtra("PARAM_ENGINE_UID"));
		assertEquals("Film guide with cast and plot", description("allmovie"));
	}

	@Test
	public void alphabetListOpensAGroupAndTheFilteredList() {
		EngineBrowseByOnlineAlphabet activity = start(EngineBrowseByOnlineAlphabet.class, new Intent());
		assertEquals(15, list(activity).getAdapter().getCount());
		// Position 7 of the alphabet list is Google, a group, so picking it opens the group screen
		// rather than returning a result.
		assertEquals("Google", name(activity, 7));
		pick(activity, 7);
		Intent groupIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(EngineBrowseByGroupOnline.class.getName(), groupIntent.getComponent().getClassName());
		EngineBrowseByGroupOnline group = start(EngineBrowseByGroupOnline.class, groupIntent);
		assertEquals(3, list(group).getAdapter().getCount());
		assertEquals("Google News", name(group, 1));
		pick(group, 1);
		assertEquals("google_news", shadowOf(group).getResultIntent().getStringExtra("PARAM_ENGINE_UID"));
		assertEquals("News search", description("google_news"));

		// An empty filter field only shows a toast prompting for an engine.
		activity.findViewById(R.id.filter_engines).performClick();
		assertEquals("Please, enter necessary search engine", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.filter_request)).setText("stack over");
		// With "stack over" entered, the filter opens EngineBrowseByFiltering, which lists the
		// single match, Stack Overflow.
		activity.findViewById(R.id.filter_engines).performClick();
		Intent filterIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(EngineBrowseByFiltering.class.getName(), filterIntent.getComponent().getClassName());
		EngineBrowseByFiltering filtered = start(EngineBrowseByFiltering.class, filterIntent);
		assertEquals(1, list(filtered).getAdapter().getCount());
		assertEquals("Stack Overflow", name(filtered, 0));
	}
}
