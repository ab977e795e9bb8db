/*
 * Loads the engine catalogue once, when the class initialises, from the bundled engines.csv
 * resource. It sorts the catalogue into the natural order of SearchEngineInfo and indexes the
 * non-group engines by lowercased name. Every public query reads that shared list and copies the
 * matching entries into a fresh list, filtering by group flag, group name, category or version.
 * Some overloads then sort the copy alphabetically or by popularity. Lookups by name return a
 * placeholder engine instead of null, and the print methods write names or HTML table rows to
 * standard output.
 */
package com.fenlatra.askdroid.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;

import com.fenlatra.askdroid.ConfigOptions;
import com.fenlatra.askdroid.ConfigOptions.BuildTarget;
import com.fenlatra.askdroid.model.SearchEngineInfo.Category;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Search engine manager which reads all the details about all supported search
 * engines internally - hard-coded reading from engines.csv
 * Also contains methods to return search engines as a list in various ways and 
 * orders.
 */
public class SearchEngineManager {
	
	/**
	 * Selects the comparator in the sorting overloads; any value other than POPULARITY, including
	 * null, gives alphabetical order.
	 */
	public enum SortOrder { ALPHABET, POPULARITY };
	
	/**
	 * Delegates to the natural ordering of SearchEngineInfo, the same ordering the registry list
	 * is given when it is loaded.
	 */
	private static final Comparator<SearchEngineInfo> ENGINE_COMPARATOR_ALPHABET = new Comparator<SearchEngineInfo>() {
		public int compare(SearchEngineInfo engine1,
				SearchEngineInfo engine2) {
			return engine1.compareTo(engine2);
		}
	};
	
	/**
	 * Puts the highest popularity first and breaks ties by name, ascending. Example: for
	 * popularities 5 and 3 the difference is 3 - 5 = -2, so the engine with 5 sorts first.
	 */
	private static final Comparator<SearchEngineInfo> ENGINE_COMPARATOR_POPULARITY = new Comparator<SearchEngineInfo>() {
		public int compare(SearchEngineInfo engine1,
				SearchEngineInfo engine2) {
			int diff = engine2.getPopularity() - engine1.getPopularity();
			if (diff == 0) {
				diff = engine1.getName().compareTo(engine2.getName());
			}
			return diff;
		}
	};

	/**
	 * The static initialiser fills this shared registry once. getSearchEngines() returns this same
	 * list, so the public queries copy from it rather than sorting or editing it in place.
	 */
	private static final List<SearchEngineInfo> SEARCH_ENGINES = new ArrayList<SearchEngineInfo>();
	/**
	 * Holds only non-group engines, keyed by lowercased name.
	 */
	private static final Map<String, SearchEngineInfo> SEARCH_ENGINES_BY_NAME = new HashMap<String, SearchEngineInfo>();
	
	static {
		loadEnginesFile();
		Collections.sort(SEARCH_ENGINES);
		for (SearchEngineInfo engine : SEARCH_ENGINES) {
			if (!engine.isGroup()) {
				// The index is built from the sorted list, so if two engines share a name ignoring
				// case, the one later in sorted order replaces the earlier one.
				SEARCH_ENGINES_BY_NAME.put(engine.getName().toLowerCase(), engine);
			}
		}
	}
	
	/**
	 * getSearchEngine returns this entry for unknown names. It is a non-group entry with no
	 * categories and popularity 0.
	 */
	private static SearchEngineInfo NOT_FOUND_SEARCH_ENGINE = new SearchEngineInfo(
			"Engine missing", "Engine missing", "", "", "askdroid_42x42", "http://searchapp.example", new ArrayList<Category>(), false, "", "1.x", 0);
	
	
	
	/**
	 * Reads engines.csv from this class's package, one engine per line, skipping blank lines and
	 * lines starting with #. A line with too few fields, an unknown category or a non-numeric
	 * popularity throws a runtime exception. That exception is not caught here and aborts class
	 * initialisation.
	 */
	private static void loadEnginesFile() {
		try (InputStream in = SearchEngineManager.class.getResource("engines.csv")
					.openStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
			String line = reader.readLine();
			String[] engineParts;
			while (line != null) {
				if (line.trim().length() > 0 && !line.startsWith("#")) {
					// The split argument is a regex with the pipe escaped, so fields are separated
					// by a comma followed by a pipe. Eleven fields are read, in order: uid, name,
					// label, description, logo, search URL, categories, group flag, group name,
					// version name and popularity.
					engineParts = line.split(",\\|");
					String uid = engineParts[0].trim();
					String name = engineParts[1].trim();
					String label = engineParts[2].trim();
					String description = engineParts[3].trim();
					String logo = engineParts[4].trim();
					String searchUrl = engineParts[5].trim();
					String categoriesStr = engineParts[6].trim();
					List<Category> categories = new ArrayList<Category>();
					// Categories are separated by semicolons and matched case-insensitively
					// against the Category constants. For example, "a; b" yields
					// Category.valueOf("A") and Category.valueOf("B").
					String[] categoriesParts = categoriesStr.split(";");
					for (int i = 0; i < categoriesParts.length; i++) {
						categories.add(Category.valueOf(categoriesParts[i].trim().toUpperCase()));
					}
					// Boolean.parseBoolean returns true only for "true" in any letter case; any
					// other text makes the entry a normal engine.
					boolean isGroup = Boolean.parseBoolean(engineParts[7].trim());
					String group = engineParts[8].trim();
					String versionName = engineParts[9].trim();
					int popularity = Integer.parseInt(engineParts[10].trim());
					// Amazon builds drop the engine named exactly "Android Market"; every other
					// entry is kept.
					if (!(ConfigOptions.BUILD_TARGET == BuildTarget.AMAZON && (name.equals("Android Market")))) {
						SEARCH_ENGINES.add(new SearchEngineInfo(uid, name, label, description, logo, searchUrl, categories, isGroup, group, versionName, popularity));
					}
				}
				line = reader.readLine();
			}
		} catch (IOException e) {
			// A read failure is only printed, and the registry keeps whatever lines were added
			// before it.
			e.printStackTrace();
		}
	}

	/**
	 * Get the search engine by name
	 * @param name
	 * @return the search engine object (either loaded or not found search engine object
	 */
	public final static SearchEngineInfo getSearchEngine(String name) {
		SearchEngineInfo engine;
		// Lowercasing the name matches the index keys, so lookups ignore case, and a null name
		// throws NullPointerException. Group entries are never found here because they are not
		// indexed.
		if (SEARCH_ENGINES_BY_NAME.containsKey(name.toLowerCase())) {
			engine = SEARCH_ENGINES_BY_NAME.get(name.toLowerCase());
		} else {
			engine = NOT_FOUND_SEARCH_ENGINE;
		}
		return engine;
	}
	
	/**
	 * Get all registered search engines
	 * @return the list of all search engine information objects
	 */
	private final static List<SearchEngineInfo> getSearchEngines() {
		// Returns the live registry, not a copy; the callers in this class only iterate it.
		return SEARCH_ENGINES;
	}

	/**
	 * Get the registered search engines, optionally collapsed into groups
	 * @param groups - if true, return groups and ungrouped engines; otherwise return every single engine
	 * @return the list of search engines filtered by the groups flag
	 */
	public final static List<SearchEngineInfo> getSearchEngines(boolean groups) {
		List<SearchEngineInfo> engines = new ArrayList<SearchEngineInfo>();

		for (SearchEngineInfo engine : getSearchEngines()) {
			// With groups true, the result holds group entries plus engines whose group is null or
			// empty, so grouped members appear only through their group. With groups false, it
			// holds every non-group engine, members included.
			if (groups) {
				if (engine.isGroup() || engine.getGroup() == null || engine.getGroup().length() == 0) {
					engines.add(engine);
				}
			} else {
				if (!engine.isGroup()) {
					engines.add(engine);
				}
			}
		}

		return engines;
	}

	public final static List<SearchEngineInfo> getSearchEngines(String group) {
		List<SearchEngineInfo> engines = new ArrayList<SearchEngineInfo>();
		
		for (SearchEngineInfo engine : getSearchEngines()) {
			// Group entries are excluded, so the result is a group's members. The group name must
			// match exactly, with case counted, and a null group matches nothing.
			if (!engine.isGroup()) {
				if (engine.getGroup() != null
						&& engine.getGroup().equals(group)) {
					engines.add(engine);
				}
			}
		}
		
		return engines;
	}
	
	public final static List<SearchEngineInfo> getSearchEngines(String group, Category category) {
		List<SearchEngineInfo> engines = new ArrayList<SearchEngineInfo>();
		
		for (SearchEngineInfo engine : getSearchEngines()) {
			if (!engine.isGroup()) {
				// Applies the same member filter as getSearchEngines(String) and keeps only
				// engines that list the given category.
				if (engine.getGroup() != null
						&& engine.getGroup().equals(group) && engine.getCategories().contains(category)) {
					engines.add(engine);
				}
			}
		}
		
		return engines;
	}

	public final static List<SearchEngineInfo> getSearchEngines(SortOrder sortOrder, boolean groups) {
		List<SearchEngineInfo> filteredEngines = getSearchEngines(groups);
		Comparator<SearchEngineInfo> comparator;
		if (sortOrder != null && sortOrder.equals(SortOrder.POPULARITY)) {
			comparator = ENGINE_COMPARATOR_POPULARITY;
		} else {
			comparator = ENGINE_COMPARATOR_ALPHABET;
		}
		// Sorts the fresh list returned by getSearchEngines(groups), so the registry keeps its
		// loaded order.
		Collections.sort(filteredEngines, comparator);
		return filteredEngines;
	}

	public final static List<SearchEngineInfo> getSearchEngines(SortOrder sortOrder, String group) {
		List<SearchEngineInfo> filteredEngines = getSearchEngines(group);
		Comparator<SearchEngineInfo> comparator;
		if (sortOrder != null && sortOrder.equals(SortOrder.POPULARITY)) {
			comparator = ENGINE_COMPARATOR_POPULARITY;
		} else {
			comparator = ENGINE_COMPARATOR_ALPHABET;
		}
		Collections.sort(filteredEngines, comparator);
		return filteredEngines;
	}

	public final static List<SearchEngineInfo> getSearchEngines(SortOrder sortOrder, String group, Category category) {
		// Filters by group and category first, then picks the comparator the same way as the other
		// sorting overloads.
		List<SearchEngineInfo> filteredEngines = getSearchEngines(group, category);
		Comparator<SearchEngineInfo> comparator;
		if (sortOrder != null && sortOrder.equals(SortOrder.POPULARITY)) {
			comparator = ENGINE_COMPARATOR_POPULARITY;
		} else {
			comparator = ENGINE_COMPARATOR_ALPHABET;
		}
		Collections.sort(filteredEngines, comparator);
		return filteredEngines;
	}
	
	/**
	 * This method does not allow sorting! The engines keep the default order of the
	 * registered list. Pass engines through getSearchEngines(SortOrder.POPULARITY, groups)
	 * to get them sorted.
	 */
	public final static List<SearchEngineInfo> getSearchEngines(Category category, boolean groups) {
		List<SearchEngineInfo> engines = new ArrayList<SearchEngineInfo>();
		List<SearchEngineInfo> filteredEngines = getSearchEngines(groups);
		for (SearchEngineInfo engine : filteredEngines) {
			// Only filters the result of getSearchEngines(groups), so the registry's natural order
			// is kept.
			if (engine.getCategories().contains(category)) {
				engines.add(engine);
			}
		}
		return engines;
	}
	
	public final static List<SearchEngineInfo> getSearchEnginesByVersion(boolean groups, String versionName) {
		List<SearchEngineInfo> engines = new ArrayList<SearchEngineInfo>();
		List<SearchEngineInfo> filteredEngines = getSearchEngines(groups);
		for (SearchEngineInfo engine : filteredEngines) {
			// The engine's version is lowercased but versionName is not, so a match requires
			// versionName in lowercase. For example, "1.X" never matches.
			if (engine.getVersionName().toLowerCase().equals(versionName)) {
				engines.add(engine);
			} else if (engine.isGroup()) {
				List<SearchEngineInfo> groupEngines = getSearchEngines(engine.getName());
				for (SearchEngineInfo groupEngine : groupEngines) {
					if (groupEngine.getVersionName().toLowerCase().equals(versionName)) {
						engines.add(engine);
						break;
					}
				}
			}
		}
		return engines;
	}
	
	public final static List<SearchEngineInfo> getSearchEnginesByVersion(String group, String versionName) {
		List<SearchEngineInfo> engines = new ArrayList<SearchEngineInfo>();
		List<SearchEngineInfo> filteredEngines = getSearchEngines(group);
		for (SearchEngineInfo engine : filteredEngines) {
			// The comparison is against a lowercased engine version, so versionName is expected in
			// lowercase.
			if (engine.getVersionName().toLowerCase().equals(versionName)) {
				engines.add(engine);
			}
		}
		return engines;
	}
	
	/**
	 * Returns the preset version string. The installed package's versionName, or "1.x" if the
	 * package is not found, is consulted only when that preset has zero length.
	 */
	public static String getLatestVersionName(Context context) {
		String version = "2.1";
		if (version.length() == 0) {
			version = "1.x";
			try {
			  PackageInfo pi = context.getPackageManager().getPackageInfo("com.fenlatra.askdroid", 0);
			  version = pi.versionName;
			} catch (NameNotFoundException e) {
			}
		}
		return version;
	}
	
	/**
	 * Print the names of all search engines to standard output
	 * @param context unused
	 */
	public static void printEngines(Context context) {
		// Prints every registry entry, groups included, in loaded order.
		for (SearchEngineInfo engine : getSearchEngines()) {
			System.out.println(engine.getName());
		}
	}
	
	
	public static void printEnginesHtml(Context context) {
		for (SearchEngineInfo engine : getSearchEngines()) {
			// Now print as HTML
			System.out.println("\t  <tr>");
			// Each row shows the logo as /IMG/searchlogos/<logo>.png at 42 by 42 pixels, with the
			// engine name as alt text.
			System.out.println("\t    <td width=\"50\" bgcolor=\"#FFFFFF\"><img src=\"/IMG/searchlogos/" + engine.getLogo() + ".png\" width=\"42\" height=\"42\" alt=\"" + engine.getName() + "\" /></td>");
			System.out.println("\t    <td width=\"230\">" + engine.getName() + "</td>");
			System.out.println("      </tr>");
		}
	}
	
	public static void printNewEngines(Context context) {
		int i =0;
		String version = SearchEngineManager.getLatestVersionName(context);
		// i counts every entry returned for the latest version and is printed after the names.
		List<SearchEngineInfo> newEngines = getSearchEnginesByVersion(false, version);
		for (SearchEngineInfo engine : newEngines) {
			i++;
			if (!engine.isGroup()) {
				System.out.println(engine.getName());
			}
		}
		System.out.println("count: " + i);
	}
}
