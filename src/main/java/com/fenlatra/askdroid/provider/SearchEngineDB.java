/*
 * Collects the authority, paths, URIs and column names that clients use to address the engines
 * table behind the content provider, plus helpers that build the query URIs for a single uid, the
 * group flag or a group name.
 */
package com.fenlatra.askdroid.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class SearchEngineDB {
	public static final String CONTENT_URI_AUTHORITY = "com.fenlatra.provider.AskDroid";

	/**
	 * Because it implements BaseColumns, _ID is "_id", the primary key that the provider's
	 * single-row update matches.
	 */
	public static class Engines implements BaseColumns {
		public static final String CONTENT_URI_PATH = "engines";
		public static final String CONTENT_BY_UID_URI_PATH = "engines/uid";
		public static final String CONTENT_BY_IS_GROUP_URI_PATH = "engines/is_group";
		public static final String CONTENT_BY_VERSION_URI_PATH = "engines/version";
		public static final String CONTENT_BY_GROUP_URI_PATH = "engines/group";
		
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ CONTENT_URI_AUTHORITY + "/" + CONTENT_URI_PATH);
		
		public static final Uri CONTENT_BY_UID_URI = Uri.parse("content://"
				+ CONTENT_URI_AUTHORITY + "/" + CONTENT_BY_UID_URI_PATH);
		
		public static final Uri CONTENT_BY_IS_GROUP_URI = Uri.parse("content://"
				+ CONTENT_URI_AUTHORITY + "/" + CONTENT_BY_IS_GROUP_URI_PATH);
		
		public static final Uri CONTENT_BY_GROUP_URI = Uri.parse("content://"
				+ CONTENT_URI_AUTHORITY + "/" + CONTENT_BY_GROUP_URI_PATH);
		
		public static final Uri CONTENT_BY_VERSION_URI = Uri.parse("content://"
				+ CONTENT_URI_AUTHORITY + "/" + CONTENT_BY_VERSION_URI_PATH);
		
		public final static String UID = "uid";
		public final static String NAME = "name";
		public final static String LABEL = "label";
		public final static String DESCRIPTION = "description";
		public final static String LOGO = "logo";
		public final static String SEARCH_URL = "search_url";
		public final static String CATEGORIES = "categories";
		public final static String IS_GROUP = "is_group";
		/**
		 * The column is "_group", while the matching URI path segment is plain "group".
		 */
		public final static String GROUP = "_group";
		public final static String VERSION_NAME = "version_name";
		public final static String POPULARITY_CACHE = "popularity_cache";
		
		public static Uri getContentByUidUri(String uid) {
			// Encoding keeps a uid with spaces or slashes in one path segment; for example, "a b"
			// becomes "a%20b", and the provider decodes it before comparing.
			return Uri.withAppendedPath(CONTENT_BY_UID_URI, Uri.encode(uid)); 
		}
		
		public static Uri getContentByIsGroupUri(boolean value) {
			// Produces "true" or "false"; the provider maps "true" to 1 and any other segment to
			// 0.
			return Uri.withAppendedPath(CONTENT_BY_IS_GROUP_URI, String.valueOf(value)); 
		}
		
		public static Uri getContentByGroupUri(String group) {
			return Uri.withAppendedPath(CONTENT_BY_GROUP_URI, Uri.encode(group)); 
		}
	}
	
	
	
}
