/*
 * Checks the search field's dropdown. With stored history and an empty field it lists that
 * history; after "wi" is typed it lists the server's suggestions in order. The Google legacy
 * provider is also called directly for "wor". dropdown polls because filter results are published
 * from another thread.
 */
package com.fenlatra.askdroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.fenlatra.askdroid.autocomplete.GoogleLegacyAutocompleteProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search field's dropdown shows local history, then the suggestion server's answers. */
@RunWith(RobolectricTestRunner.class)
public class SearchSuggestionsTest {

	/** The dropdown's items once the filter thread has published them (at most 5 s). */
	private static List<String> dropdown(AutoCompleteTextView field, List<String> expected) throws InterruptedException {
		List<String> items = new ArrayList<String>();
		// Polls at most 50 times, 100 ms apart, which is about 5 s, and stops once the items
		// match. On a timeout it returns the last items read, so the failing assert shows what the
		// dropdown held.
		for (int i = 0; i < 50 && !items.equals(expected); i++) {
			Thread.sleep(100);
			// Idling delivers filter results posted to the main thread, so the adapter count
			// reflects them.
			shadowOf(Looper.getMainLooper()).idle();
			ListAdapter adapter = field.getAdapter();
			items.clear();
			for (int j = 0; j < adapter.getCount(); j++) {
				items.add((String) adapter.getItem(j));
			}
		}
		return items;
	}

	@Test
	public void emptyFieldShowsHistoryAndAPrefixShowsServerSuggestions() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ConfigOptions.setLocalHistoryItems(app, Arrays.asList("weather", "news"));
		Intent intent = new Intent(app, SearchInputActivity.class).putExtra(SearchInputActivity.PARAM_SEARCH_ENGINE_NAME, "IMDb");
		SearchInputActivity activity = Robolectric.buildActivity(SearchInputActivity.class, intent).setup().get();
		AutoCompleteTextView field = (AutoCompleteTextView) activity.findViewById(R.id.search_input_txt);

		List<String> history = Arrays.asList("weather", "news");
		assertEquals(history, dropdown(field, history));

		field.setText("wi");
		List<String> suggestions = Arrays.asList("wikipedia", "wine", "wind power", "winter olympics");
		assertEquals(suggestions, dropdown(field, suggestions));

		// Calls the provider with language "en" and prefix "wor"; it returns three suggestions in
		// the order received.
		assertEquals(Arrays.asList("world cup", "wordpress", "world map"),
				new GoogleLegacyAutocompleteProvider().getAutocompleteSuggestions("en", "wor"));
	}
}
