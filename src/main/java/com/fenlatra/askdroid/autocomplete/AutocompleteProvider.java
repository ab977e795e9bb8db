package com.fenlatra.askdroid.autocomplete;

import android.content.Context;

import com.fenlatra.askdroid.ConfigOptions;

import java.util.ArrayList;
import java.util.List;

public class AutocompleteProvider {

	private final LocalHistoryAutocompleteProvider localSuggestionProvider = 
		new LocalHistoryAutocompleteProvider();

	
	private final GoogleAutocompleteProvider googleSuggestionProvider = 
		new GoogleAutocompleteProvider();

	
	/**
	 * Returns local history only when history is enabled and the query is empty; any non-empty
	 * query goes to the remote provider. A null query throws here.
	 */
	public List<String> getAutocompleteSuggestions(Context context, String q) {
		List<String> res = null;

		if (ConfigOptions.getEnableLocalHistory(context) && q.length() == 0) {
			// display local history items if no query is specified
			res = localSuggestionProvider.getAutocompleteSuggestions(context, q);
		} else if (q.length() > 0) {
			// otherwise query the provided search service to get suggestions for the query
			res = googleSuggestionProvider.getAutocompleteSuggestions(q);
		} else {
			// Empty query with history disabled yields an empty list, never null.
			res = new ArrayList<String>();
		}
		
		return res;
	}
}
