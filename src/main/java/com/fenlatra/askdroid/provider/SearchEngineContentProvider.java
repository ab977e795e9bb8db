package com.fenlatra.askdroid.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.fenlatra.askdroid.ConfigOptions;
import com.fenlatra.askdroid.model.SearchEngineManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class SearchEngineContentProvider extends ContentProvider {
	private static final String TAG = "SearchEngineContentProvider";
	private static final String TABLE_ENGINES = "engines";
	private static final String DATABASE_NAME = "engine.db";
	private static final int DATABASE_VERSION = 10;
	private static final UriMatcher URL_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	// URI of the engines table
	private Uri ENGINES_URI = Uri.parse("content://com.fenlatra.provider.AskDroid/engines");

	private DatabaseHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		/*
		 * Creates a new helper object. Note that the database itself isn't
		 * opened until something tries to access it, and it's only created if
		 * it doesn't already exist.
		 */
		mOpenHelper = new DatabaseHelper(getContext());

		return true;
	}

	/** Projection map used to select columns from the database */
	private static HashMap<String, String> ENGINE_PROJECTION_MAP;

	/** Indicates that the incoming query is for the whole engine list */
	private static final int ENGINES = 1;

	private static final int ENGINE_ID = 2;
	
	private static final int ENGINE_UID = 3;
	
	private static final int ENGINE_IS_GROUP = 4;
	
	private static final int ENGINE_GROUP = 5;
	
	private static final String COLUMN_ID = "_id";
	private static final String COLUMN_UID = "uid";
	private static final String COLUMN_NAME = "name";
	private static final String COLUMN_LABEL = "label";
	private static final String COLUMN_DESCRIPTION = "description";
	private static final String COLUMN_LOGO = "logo";
	private static final String COLUMN_SEARCH_URL = "search_url";
	private static final String COLUMN_CATEGORIES = "categories";
	private static final String COLUMN_IS_GROUP = "is_group";
	private static final String COLUMN_GROUP = "_group";
	private static final String COLUMN_VERSION_NAME = "version_name";
	private static final String COLUMN_POPULARITY_CACHE = "popularity_cache";

	private static class DatabaseHelper extends SQLiteOpenHelper {
		private final Context context;
		
		DatabaseHelper(Context context) {			
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_ENGINES + " (_id INTEGER PRIMARY KEY, "
					+ COLUMN_UID + " TEXT, "
					+ COLUMN_NAME + " TEXT, "
					+ COLUMN_LABEL + " TEXT, "
					+ COLUMN_DESCRIPTION + " TEXT, "
					+ COLUMN_LOGO + " TEXT, "
					+ COLUMN_SEARCH_URL + " TEXT, "
					+ COLUMN_CATEGORIES + " TEXT, "
					+ COLUMN_IS_GROUP + " INTEGER, "
					+ COLUMN_GROUP + " TEXT, "
					+ COLUMN_VERSION_NAME + " TEXT TEXT, "
					+ COLUMN_POPULARITY_CACHE + " INTEGER"
					+ ");");
			
			// initialize engine list
			Toast.makeText(context, "Updating search engine db", Toast.LENGTH_LONG).show();
			loadEnginesFile(db);
			Toast.makeText(context, "Search engine db update successfully", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ENGINES);
			onCreate(db);
		}
		
		private static void loadEnginesFile(SQLiteDatabase db) {
			System.out.println("Updating engine db");
			try (InputStream input = SearchEngineManager.class.getResource("engines.csv").openStream();
				BufferedReader in = new BufferedReader(new InputStreamReader(input))) {
				String line = in.readLine();
				while (line != null) {

					if (line.trim().length() > 0 && !line.startsWith("#")) {
						String[] parts = line.split(",\\|");
						String uid = parts[0].trim();
						String name = parts[1].trim();
						String label = parts[2].trim();
						String description = parts[3].trim();
						String logo= parts[4].trim();
						String searchUrl = parts[5].trim();
						String categories = parts[6].trim();
						boolean isGroup = Boolean.parseBoolean(parts[7].trim());
						String group = parts[8].trim();
						String versionName = parts[9].trim();
						
						// exclude Android Market engine from Amazon target build
						boolean excluded = ConfigOptions.BUILD_TARGET == ConfigOptions.BuildTarget.AMAZON ? name.equals("Android Market") : false;
						
						if (!excluded) {
							ContentValues values = new ContentValues();
							values.put(COLUMN_UID, uid);
							values.put(COLUMN_NAME, name);
							values.put(COLUMN_LABEL, label);
							values.put(COLUMN_DESCRIPTION, description);
							values.put(COLUMN_LOGO, logo);
							values.put(COLUMN_SEARCH_URL, searchUrl);
							values.put(COLUMN_CATEGORIES, categories);
							values.put(COLUMN_IS_GROUP, isGroup);
							values.put(COLUMN_GROUP, group);
							values.put(COLUMN_VERSION_NAME, versionName);
							db.insert(TABLE_ENGINES, "", values);
						}
					}
					
					line = in.readLine();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			System.out.println("Update engine db finished OK");
		}
	}

	/**
	 * Initializes the CONTENT_URI matcher and the projection map that returns
	 * all columns.
	 */
	static {		
		URL_MATCHER.addURI("com.fenlatra.provider.AskDroid", TABLE_ENGINES, ENGINES);
		URL_MATCHER.addURI("com.fenlatra.provider.AskDroid", TABLE_ENGINES + "/#", ENGINE_ID);
		URL_MATCHER.addURI("com.fenlatra.provider.AskDroid", TABLE_ENGINES + "/uid/*", ENGINE_UID);
		URL_MATCHER.addURI("com.fenlatra.provider.AskDroid", TABLE_ENGINES + "/is_group/*", ENGINE_IS_GROUP);
		URL_MATCHER.addURI("com.fenlatra.provider.AskDroid", TABLE_ENGINES + "/group/*", ENGINE_GROUP);
		// Preload projection of all engine columns
		ENGINE_PROJECTION_MAP = new HashMap<String, String>();
		ENGINE_PROJECTION_MAP.put(COLUMN_ID, COLUMN_ID);
		ENGINE_PROJECTION_MAP.put(COLUMN_UID, COLUMN_UID);
		ENGINE_PROJECTION_MAP.put(COLUMN_NAME, COLUMN_NAME);
		ENGINE_PROJECTION_MAP.put(COLUMN_LABEL, COLUMN_LABEL);
		ENGINE_PROJECTION_MAP.put(COLUMN_DESCRIPTION, COLUMN_DESCRIPTION);
		ENGINE_PROJECTION_MAP.put(COLUMN_LOGO, COLUMN_LOGO);
		ENGINE_PROJECTION_MAP.put(COLUMN_SEARCH_URL, COLUMN_SEARCH_URL);
		ENGINE_PROJECTION_MAP.put(COLUMN_CATEGORIES, COLUMN_CATEGORIES);
		ENGINE_PROJECTION_MAP.put(COLUMN_IS_GROUP, COLUMN_IS_GROUP);
		ENGINE_PROJECTION_MAP.put(COLUMN_GROUP, COLUMN_GROUP);
		ENGINE_PROJECTION_MAP.put(COLUMN_VERSION_NAME, COLUMN_VERSION_NAME);
		ENGINE_PROJECTION_MAP.put(COLUMN_POPULARITY_CACHE, COLUMN_POPULARITY_CACHE);
	}

	/**
	 * This method is called when a client calls
	 * {@link android.content.ContentResolver#query(Uri, String[], String, String[], String)}.
	 * Queries the database and returns a cursor containing the results.
	 * 
	 * @return A cursor containing the results of the query.
	 * @throws IllegalArgumentException
	 *             if the incoming URI pattern is invalid.
	 */
	public Cursor query(Uri url, String[] projection, String selection,
			String[] selectionArgs, String sort) {
		// Constructs a new query builder and sets its table name
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		/**
		 * Choose the projection and adjust the "where" clause based on URI
		 * pattern-matching.
		 */
		switch (URL_MATCHER.match(url)) {
		// If the incoming uri is for main table.
		case ENGINES:
			qb.setTables(TABLE_ENGINES);
			qb.setProjectionMap(ENGINE_PROJECTION_MAP);			
			break;
			
		case ENGINE_ID:
			qb.setTables(TABLE_ENGINES);
			qb.appendWhere(COLUMN_ID + "=" + url.getLastPathSegment());
			break;
			
		case ENGINE_UID:
			String uid = Uri.decode(url.getLastPathSegment());
			qb.setTables(TABLE_ENGINES);
			qb.appendWhere(COLUMN_UID + "=");
			qb.appendWhereEscapeString(uid);
			qb.appendWhere(" AND " + COLUMN_IS_GROUP + "=0"); // never return engine groups by uid
			break;
			
		case ENGINE_IS_GROUP:
			int groupFlagValue = url.getLastPathSegment().equals("true") ? 1 : 0;			
			qb.setTables(TABLE_ENGINES);
			qb.appendWhere(COLUMN_IS_GROUP + "=" + groupFlagValue);
			break;
			
		case ENGINE_GROUP:
			String groupValue = Uri.decode(url.getLastPathSegment());
			qb.setTables(TABLE_ENGINES);
			qb.appendWhere(COLUMN_GROUP + "=");
			qb.appendWhereEscapeString(groupValue);
			break;

		default:
			// If the URI doesn't match any of the known patterns, throw an
			// exception.
			throw new IllegalArgumentException("Unknown URL " + url);
		}

		String orderBy;
		if (sort == null) {
			orderBy = "name ASC";
		}
		else {
			orderBy = sort;
		}

		// Make the query.
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);

		// Tells the Cursor what URI to watch, so it knows when its source data
		// changes
		c.setNotificationUri(getContext().getContentResolver(), url);
		return c;
	}

	public String getType(Uri url) {
		/**
		 * Chooses the MIME type based on the incoming URI pattern
		 */
		switch (URL_MATCHER.match(url)) {
		case ENGINES:
			return "vnd.android.cursor.dir/vnd.fenlatra.askdroid.engine";

		case ENGINE_ID:
		case ENGINE_UID:
		case ENGINE_IS_GROUP:
		case ENGINE_GROUP:
			return "vnd.android.cursor.item/vnd.fenlatra.askdroid.engine";

		default:
			throw new IllegalArgumentException("Unknown URL " + url);
		}
	}

	/**
	 * This method is called when a client calls
	 * {@link android.content.ContentResolver#insert(Uri, ContentValues)}.
	 * Inserts a new row into the database. If a row was inserted, then
	 * listeners are notified of the change.
	 * 
	 * @return The URI of the inserted row.
	 * @throws SQLException
	 *             if the insertion fails.
	 */
	public Uri insert(Uri url, ContentValues initialValues) {
		// A map to hold the new record's values.
		ContentValues values;

		// If the incoming values map is not null, uses it for the new values.
		if (initialValues != null) {
			values = new ContentValues(initialValues);

		}
		// Otherwise, create a new value map
		else {
			values = new ContentValues();
		}

		// Validates the incoming URI. Only the full provider URI is allowed for
		// inserts.
		if (URL_MATCHER.match(url) != ENGINES) {
			throw new IllegalArgumentException("Unknown URL " + url);
		}

		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		
		// Performs the insert and returns the ID of the new engine.
		long rowId = db.insert(TABLE_ENGINES, "", values);

		// If the insert succeeded, the row ID exists.
		if (rowId > 0) {
			// Creates a URI with the engine ID pattern and the new row ID
			// appended to it.
			Uri engineUri = ContentUris.appendId(
					SearchEngineDB.Engines.CONTENT_URI.buildUpon(), rowId).build();

			// Notifies observers registered against this provider that the data
			// changed.
			getContext().getContentResolver().notifyChange(engineUri, null);

			return engineUri;
		}

		// If the insert didn't succeed, then the rowID is <= 0. Throws an
		// exception.
		throw new SQLException("Failed to insert row into " + url);
	}

	/**
	 * This method is called when a client calls
	 * {@link android.content.ContentResolver#delete(Uri, String, String[])}.
	 * Deletes records from the database. If the incoming URI matches the engine
	 * ID URI pattern, this method deletes the one record specified by the ID in
	 * the URI. Otherwise, it deletes a set of records. The record or records
	 * must also match the input selection criteria specified by where and args.
	 * 
	 * Listeners are then notified of the change.
	 * 
	 * @return The number of rows deleted.
	 * @throws IllegalArgumentException
	 *             if the incoming URI pattern is invalid.
	 */
	public int delete(Uri url, String where, String[] whereArgs) {

		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		String finalWhere;

		int count;

		// Does the delete based on the incoming URI pattern.
		switch (URL_MATCHER.match(url)) {

		// If the incoming pattern matches the general pattern for engines,
		// does a delete based on the incoming "where" columns and arguments.
		case ENGINES:
			// Do the deletion
			count = db.delete(TABLE_ENGINES, // The database table name
					where, // The incoming where clause column names
					whereArgs // The incoming where clause values
					);
			break;
		// If the incoming URI matches a single engine ID, does the delete
		// based on the URI's engine ID, appended to the where clause, and the
		// incoming values.
		case ENGINE_ID:

			// Gets a the engine ID from the URI
			String engineId = url.getLastPathSegment();

			// Does the query against a where clause that matches the ID, in
			// addition to
			// the incoming "where" column names and values.
			finalWhere = COLUMN_ID + "=" + engineId;
			if (!TextUtils.isEmpty(where)) {
				finalWhere = finalWhere + " AND (" + where + ')';
			}
			count = db.delete(TABLE_ENGINES, finalWhere, whereArgs);
			break;

		default:

			// If the incoming pattern is invalid, throws an exception.
			throw new IllegalArgumentException("Unknown URL " + url);
		}

		/*
		 * Gets a handle to the content resolver object for the current context,
		 * and notifies it that the incoming URI changed. The object passes this
		 * along to the resolver framework, and observers that have registered
		 * themselves for the provider are notified.
		 */
		getContext().getContentResolver().notifyChange(url, null);

		// Returns the number of rows deleted.
		return count;
	}

	/**
	 * This method is called when a client calls
	 * {@link android.content.ContentResolver#update(Uri,ContentValues,String, String[])}
	 * . Updates records in the database. The column names specified by the keys
	 * in the values map are updated with new data specified by the values in the
	 * map. If the incoming URI matches the engine ID or UID URI pattern, then the
	 * method updates the record specified in the URI; otherwise, it
	 * updates a set of records. The record or records must match the input
	 * selection criteria specified by where and args. Listeners are then
	 * notified of the change.
	 * 
	 * @param url
	 *            The URI pattern to match and update.
	 * @param values
	 *            A map of column names (keys) and new values (values).
	 * @param where
	 *            An SQL "WHERE" clause that selects records based on their
	 *            column values. If this is null, then all records that match
	 *            the URI pattern are selected.
	 * @param whereArgs
	 *            An array of selection criteria. If the "where" param contains
	 *            value placeholders ("?"), then each placeholder is replaced by
	 *            the corresponding element in the array.
	 * @return The number of rows updated.
	 * @throws IllegalArgumentException
	 *             if the incoming URI pattern is invalid.
	 */
	public int update(Uri url, ContentValues values, String where,
			String[] whereArgs) {

		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		int count;
		String finalWhere;

		// Does the update based on the incoming URI pattern
		switch (URL_MATCHER.match(url)) {

		// If the incoming URI matches the general engines pattern, does the
		// update based on the incoming data.
		case ENGINES:

			// Does the update and returns the number of rows updated.
			count = db.update(TABLE_ENGINES, // The database table name.
					values, // A map of column names and new values to use.
					where, // The where clause column names.
					whereArgs // The where clause column values to select on.
					);
			break;

		// If the incoming URI matches a single engine ID, does the update based
		// on the incoming data, but modifies the where clause to restrict it to
		// the particular engine ID.
		case ENGINE_ID:
			// From the incoming URI, get the engine ID
			String engineId = url.getLastPathSegment();

			/*
			 * Starts creating the final WHERE clause by restricting it to the
			 * incoming engine ID.
			 */
			finalWhere = SearchEngineDB.Engines._ID + "=" + engineId;

			// If there were additional selection criteria, append them to the
			// final WHERE clause
			if (!TextUtils.isEmpty(where)) {
				finalWhere = finalWhere + " AND (" + where + ')';
			}

			// Does the update and returns the number of rows updated.
			count = db.update(TABLE_ENGINES, // The database table name.
					values, // A map of column names and new values to use.
					finalWhere, // The final WHERE clause to use placeholders
								// for whereArgs
					whereArgs // The where clause column values to select on, or
								// null if the values are in the where argument.
					);
			break;
			
		// If the incoming URI matches a single engine UID, does the update based
		// on the incoming data, but modifies the where clause to restrict it to
		// the particular engine UID.
		case ENGINE_UID:
			// From the incoming URI, get the engine UID
			String uid = url.getLastPathSegment();

			/*
			 * Starts creating the final WHERE clause by restricting it to the
			 * incoming engine UID.
			 */
			finalWhere = SearchEngineDB.Engines.UID + "=" + DatabaseUtils.sqlEscapeString(uid);

			// If there were additional selection criteria, append them to the
			// final WHERE clause
			if (!TextUtils.isEmpty(where)) {
				finalWhere += " AND (" + where + ')';
			}

			// Does the update and returns the number of rows updated.
			count = db.update(TABLE_ENGINES, // The database table name.
					values, // A map of column names and new values to use.
					finalWhere, // The final WHERE clause to use placeholders
								// for whereArgs
					whereArgs // The where clause column values to select on, or
								// null if the values are in the where argument.
					);
			break;

		default:
			// If the incoming pattern is invalid, throws an exception.
			throw new IllegalArgumentException("Unknown URL " + url);
		}

		/*
		 * Gets a handle to the content resolver object for the current context,
		 * and notifies it that the incoming URI changed. The object passes this
		 * along to the resolver framework, and observers that have registered
		 * themselves for the provider are notified.
		 */
		getContext().getContentResolver().notifyChange(url, null);

		// Returns the number of rows updated.
		return count;
	}
}
