package com.fenlatra.askdroid.model;

import android.content.Context;

import java.util.List;

/**
 * Ordered by name, case-insensitively, which differs from equals and allows equal names to tie.
 */
public class SearchEngineInfo implements Comparable<SearchEngineInfo> {
	
	public enum Category { 
		GENERAL, KNOWLEDGE, ENTERTAINMENT, COMMERCE
	}
	
	private final String uid;     // short internal name without spaces, can be used for referencing specific engine
	private final String name;    // name of the search engine, i.e. Google Search
	private final String label;   // parseURI like clause for the page elements label
	private final String description; // a short description of the search
	private final String logo;    // filename of built-in logo static resource
	private final String searchUrl; 
	private final List<Category> categories; // this may help user categorize preferred search engines
	private final boolean isGroup;
	private final String group;
	private final String versionName;
	private final int popularity;

	
	public SearchEngineInfo(String uid, String name, String label,
			String description, String logo, String searchUrl,
			List<Category> categories, boolean isGroup, String group,
			String versionName, int popularity) {
		super();
		this.uid = uid;
		this.name = name;
		this.label = label;
		this.description = description;
		this.logo = logo;
		this.searchUrl = searchUrl;
		this.categories = categories;
		this.isGroup = isGroup;
		this.group = group;
		this.versionName = versionName;
		this.popularity = popularity;
	}



	public String getUid() {
		return uid;
	}
	
	public String getName() {
		return name;
	}
	
	public String getLabel() {
		return label;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getLogo() {
		return logo;
	}
	
	/**
	 * Resolves the logo name to a drawable id; returns 0 when no such drawable exists, which
	 * callers map to the stub image.
	 */
	public int getLogoResId(Context context) {
		return context.getResources().getIdentifier(logo, "drawable", "com.fenlatra.askdroid");
	}
		
	public String getSearchUrl() {
		return searchUrl;
	}

	public List<Category> getCategories() {
		return categories;
	}
	
	public boolean isGroup(){
		return isGroup;
	}
	public String getGroup(){
		return group;
	}
	
	public String getVersionName(){
		return versionName;
	}

	public int getPopularity(){
		return popularity;
	}
	
	@Override
	public String toString() {
		return name;
	}
	
	public int compareTo(SearchEngineInfo other) {
		// Throws if either name is null.
		return this.name.compareToIgnoreCase(other.name);
	}

}
