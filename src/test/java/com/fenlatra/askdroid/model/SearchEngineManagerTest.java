/*
 * Reads the static catalogue that SearchEngineManager builds from engines.csv, with no Android
 * runtime. The expected names, orders and counts hold for that file's rows. With true, the lists
 * hold the eight top-level entries, including the Google and Wikipedia groups. With false, they
 * hold the ten leaf engines.
 */
package com.fenlatra.askdroid.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenlatra.askdroid.model.SearchEngineInfo.Category;
import com.fenlatra.askdroid.model.SearchEngineManager.SortOrder;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The engine catalogue read from engines.csv on the class path. */
public class SearchEngineManagerTest {

	private static List<String> names(List<SearchEngineInfo> engines) {
		List<String> names = new ArrayList<String>();
		for (SearchEngineInfo engine : engines) {
			names.add(engine.getName());
		}
		return names;
	}

	@Test
	public void looksUpLeafEnginesByNameIgnoringCase() {
		// Lookup ignores case: "imdb" finds the engine whose uid is "IMDb", and its URL takes the
		// query in place of %s.
		SearchEngineInfo imdb = SearchEngineManager.getSearchEngine("imdb");
		assertEquals("IMDb", imdb.getUid());
		assertEquals("http://m.imdb.com/find?q=%s", imdb.getSearchUrl());
		// Unknown names give an engine named "Engine missing" rather than null.
		assertEquals("Engine missing", SearchEngineManager.getSearchEngine("No such engine").getName());
		// group rows are not in the by-name map
		assertEquals("Engine missing", SearchEngineManager.getSearchEngine("Google").getName());
	}

	@Test
	public void listsGroupsMembersAndCategories() {
		assertEquals(List.of("4shared", "Amazon", "blekko", "eBay", "Google", "IMDb", "Wikipedia", "YouTube"),
				names(SearchEngineManager.getSearchEngines(true)));
		assertEquals(10, SearchEngineManager.getSearchEngines(false).size());
		assertEquals(List.of("Wikipedia", "Wikipedia Deutsch"), names(SearchEngineManager.getSearchEngines("Wikipedia")));
		assertEquals(List.of("Amazon", "eBay"), names(SearchEngineManager.getSearchEngines(Category.COMMERCE, true)));
		// Within the Google group, only Google Images is in ENTERTAINMENT.
		assertEquals(List.of("Google Images"), names(SearchEngineManager.getSearchEngines("Google", Category.ENTERTAINMENT)));
	}

	@Test
	public void sortsByPopularityThenNameOrAlphabetically() {
		List<String> popular = names(SearchEngineManager.getSearchEngines(SortOrder.POPULARITY, false));
		assertEquals(List.of("Google Web", "Wikipedia", "YouTube", "IMDb"), popular.subList(0, 4));
		assertEquals("4shared", popular.get(popular.size() - 1));
		// A null sort order gives name order ignoring case, so "blekko" sits between "Amazon" and
		// "eBay".
		assertEquals(List.of("4shared", "Amazon", "blekko", "eBay", "Google Images", "Google Web", "IMDb", "Wikipedia",
				"Wikipedia Deutsch", "YouTube"), names(SearchEngineManager.getSearchEngines((SortOrder) null, false)));
		assertEquals(List.of("Google Web", "Google Images"),
				names(SearchEngineManager.getSearchEngines(SortOrder.POPULARITY, "Google")));
	}

	@Test
	public void selectsByVersionKeepingGroupsWithANewMember() {
		// With a null argument, the latest version in the catalogue is "2.1".
		assertEquals("2.1", SearchEngineManager.getLatestVersionName(null));
		// A group is kept when one of its members is new in 2.1: Google for Google Images,
		// Wikipedia for Wikipedia Deutsch.
		assertEquals(List.of("4shared", "Amazon", "Google", "Wikipedia"),
				names(SearchEngineManager.getSearchEnginesByVersion(true, "2.1")));
		assertEquals(List.of("Wikipedia Deutsch"), names(SearchEngineManager.getSearchEnginesByVersion("Wikipedia", "2.1")));
	}

	@Test
	public void printsToStandardOutput() {
		// System.out is swapped for a buffer and restored in finally, even if a print throws.
		PrintStream original = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			SearchEngineManager.printNewEngines(null);
			SearchEngineManager.printEngines(null);
			SearchEngineManager.printEnginesHtml(null);
		} finally {
			System.setOut(original);
		}
		String printed = out.toString();
		// printNewEngines lists the four new engines and "count: 4", then printEngines starts with
		// "4shared". Lines end in the platform separator that println uses.
		assertTrue(printed, printed.startsWith(String.join(System.lineSeparator(),
				"4shared", "Amazon", "Google Images", "Wikipedia Deutsch", "count: 4", "4shared")));
		assertTrue(printed, printed.contains("<img src=\"/IMG/searchlogos/logo_imdb.png\" width=\"42\" height=\"42\" alt=\"IMDb\" />"));
	}
}
