/*
 * Builds SearchEngineInfo objects from rows of the search engine content provider instead of from
 * a bundled file. getSearchEngine(Context, String) queries the provider by uid and hands the first
 * row to getSearchEngine(Cursor). That method maps the row's columns by name and takes popularity
 * from PopularityProvider rather than from the row.
 */
package com.fenlatra.askdroid.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.fenlatra.askdroid.model.SearchEngineInfo.Category;
import com.fenlatra.askdroid.provider.SearchEngineDB;

import java.util.ArrayList;
import java.util.List;

/**
 * Search engine manager which reads the details about search engines from the
 * search engine content provider. Popularity comes from PopularityProvider.
 */
public class SearchEngineManager1 {
	/**
	 * Reads the cursor's current row, so the caller must position the cursor first. Categories are
	 * a semicolon-separated list matched case-insensitively to the Category constants, and an
	 * unknown name makes valueOf throw IllegalArgumentException.
	 */
	public static SearchEngineInfo getSearchEngine(Cursor cursor) {
		String uid = cursor.getString(cursor.getColumnIndex("uid"));
		String name = cursor.getString(cursor.getColumnIndex("name"));
		String label = cursor.getString(cursor.getColumnIndex("label"));
		String description = cursor.getString(cursor.getColumnIndex("description"));
		String logo = cursor.getString(cursor.getColumnIndex("logo"));
		String searchUrl = cursor.getString(cursor.getColumnIndex("search_url"));
		
		String categoriesStr = cursor.getString(cursor.getColumnIndex("categories"));
		List<Category> categories = new ArrayList<Category>();
		String[] categoriesParts = categoriesStr.split(";");
		for (int i = 0; i < categoriesParts.length; i++) {
			categories.add(Category.valueOf(categoriesParts[i].trim().toUpperCase()));
		}
		
		// is_group is stored as an integer, and only 1 marks a group.
		boolean isGroup = cursor.getInt(cursor.getColumnIndex("is_group")) == 1;
		String group = cursor.getString(cursor.getColumnIndex("_group"));
		String versionName = cursor.getString(cursor.getColumnIndex("version_name"));
		
		int popularity = PopularityProvider.getPopularity(uid);
		
		return new SearchEngineInfo(uid, name, label, description, logo, searchUrl, categories, isGroup, group, versionName, popularity);
	}
	
	public static SearchEngineInfo getSearchEngine(Context context, String uid) {
		Uri engineUri = SearchEngineDB.Engines.getContentByUidUri(uid);
		Cursor cursor = context.getContentResolver().query(engineUri, null, null, null, null);
		SearchEngineInfo engine = null;
		try {
			// Returns null when no row matches the uid; if several rows match, only the first is
			// used. The finally block closes the cursor even when mapping the row throws.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				engine = getSearchEngine(cursor);
			}
		} finally {
			cursor.close();
		}
		return engine;
	}
}
