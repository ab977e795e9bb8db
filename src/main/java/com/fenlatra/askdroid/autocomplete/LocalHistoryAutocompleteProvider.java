package com.fenlatra.askdroid.autocomplete;

import android.content.Context;

import com.fenlatra.askdroid.ConfigOptions;

import java.util.List;

/**
 * Stores history through ConfigOptions, most recent item first.
 */
public class LocalHistoryAutocompleteProvider {
	public LocalHistoryAutocompleteProvider() {
	}
	


	/** Adds the specified query to history. 
	 * The list will contain no duplicate items. 
	 * 
	 * @param context
	 * @param query
	 */
	public static void addToLocalHistory(Context context, String query) {
		// The list is modified in place and then written back, so ordering and trimming happen
		// before saving.
		List<String> history = ConfigOptions.getLocalHistoryItems(context);

		// make sure there's no duplicate in list
		if (history.contains(query))
			history.remove(query);
		
		// add the entry to the beginning of the list
		history.add(0, query);

		// make sure number of items in the list is not too much
		while (history.size() > ConfigOptions.getLocalHistorySize(context))
			history.remove(history.size() - 1);
		
		// save items
		ConfigOptions.setLocalHistoryItems(context, history);
	}

	
	/**
	 * The query is ignored; the whole history is returned unfiltered.
	 */
	public List<String> getAutocompleteSuggestions(Context context, String q) {
		return ConfigOptions.getLocalHistoryItems(context);
	}	
}
