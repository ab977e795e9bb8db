/*
 * Works on the engine table through the application's ContentResolver, which reaches the app's
 * provider for this authority. The table starts with the twelve rows of engines.csv, two of them
 * groups. The helpers read the first row's "name" or count rows, closing each cursor in finally.
 * The second test changes rows through both the uid URI and the item URI that insert returns.
 */
package com.fenlatra.askdroid.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The engine database at content://com.fenlatra.provider.AskDroid/engines. */
@RunWith(RobolectricTestRunner.class)
public class SearchEngineContentProviderTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	private String firstName(Uri uri) {
		Cursor cursor = resolver.query(uri, null, null, null, null);
		try {
			// An empty result gives null instead of reading from no row.
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("name")) : null;
		} finally {
			cursor.close();
		}
	}

	private int count(Uri uri) {
		Cursor cursor = resolver.query(uri, null, null, null, null);
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	@Test
	public void isCreatedFromEnginesCsvAndQueriedByUriKind() {
		assertEquals(12, count(SearchEngineDB.Engines.CONTENT_URI));
		// Default order puts "4shared" first.
		assertEquals("4shared", firstName(SearchEngineDB.Engines.CONTENT_URI));
		assertEquals("Wikipedia Deutsch", firstName(SearchEngineDB.Engines.getContentByUidUri("wikipedia_de")));
		// a group is never returned by uid
		assertEquals(0, count(SearchEngineDB.Engines.getContentByUidUri("google_group")));
		assertEquals(2, count(SearchEngineDB.Engines.getContentByIsGroupUri(true)));
		assertEquals(2, count(SearchEngineDB.Engines.getContentByGroupUri("Google")));
		// A uid holding quotes and an OR clause matches nothing, because it is compared as one
		// literal value.
		assertEquals(0, count(SearchEngineDB.Engines.getContentByUidUri("x' OR '1'='1")));
		// Paths other than the engine ones are rejected.
		assertThrows(IllegalArgumentException.class, () -> count(Uri.parse("content://com.fenlatra.provider.AskDroid/other")));
	}

	@Test
	public void insertsUpdatesAndDeletes() {
		ContentValues values = new ContentValues();
		values.put("uid", "bing");
		values.put("name", "Bing");
		values.put("categories", "GENERAL");
		values.put("is_group", false);
		Uri inserted = resolver.insert(SearchEngineDB.Engines.CONTENT_URI, values);
		assertEquals("Bing", firstName(inserted));

		ContentValues rename = new ContentValues();
		rename.put("name", "Bing Web");
		// Updating through the uid URI changes exactly the one row inserted.
		assertEquals(1, resolver.update(SearchEngineDB.Engines.getContentByUidUri("bing"), rename, null, null));
		assertEquals("Bing Web", firstName(inserted));
		rename.put("name", "Bing Search");
		assertEquals(1, resolver.update(inserted, rename, null, null));
		assertEquals("Bing Search", firstName(SearchEngineDB.Engines.getContentByUidUri("bing")));

		assertEquals(1, resolver.delete(inserted, null, null));
		assertEquals(0, count(SearchEngineDB.Engines.getContentByUidUri("bing")));
		// Deleting with a selection on the whole table removes both Wikipedia members: 12 + 1 - 1
		// - 2 leaves 10.
		assertEquals(2, resolver.delete(SearchEngineDB.Engines.CONTENT_URI, "_group=?", new String[] {"Wikipedia"}));
		assertEquals(10, count(SearchEngineDB.Engines.CONTENT_URI));
		// Insert on a uid URI is rejected.
		assertThrows(IllegalArgumentException.class,
				() -> resolver.insert(SearchEngineDB.Engines.getContentByUidUri("bing"), values));
	}
}
