/*
 * Lists search engines fetched from a web server one page at a time and, when one is tapped,
 * stores it in the local engines provider and returns its uid to the caller. LoadEnginesTask
 * builds each request from the protected query fields, which subclasses set, and appends every
 * entry's name, description, logo URL, uid and group flag to five parallel lists that the adapter
 * displays; a scroll listener starts the next page when the bottom is reached. A tapped engine is
 * fetched again by its list position, inserted or updated by uid, and the activity then finishes.
 * A tapped group or a filter query opens a child activity instead, whose OK result is passed on to
 * the caller.
 */
package com.fenlatra.askdroid;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.fenlatra.askdroid.model.EngineLogoManager;
import com.fenlatra.askdroid.model.ItemAdapter;
import com.fenlatra.askdroid.model.SearchEngineInfo;
import com.fenlatra.askdroid.model.SearchEngineManager1;
import com.fenlatra.askdroid.net.ReadStringJson;
import com.fenlatra.askdroid.provider.SearchEngineDB;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EngineBrowseByOnline extends ListActivity {
	
	/**
	 * Insert uses this URI directly; update targets a single row through the per-uid URI from
	 * SearchEngineDB.
	 */
	protected Uri ENGINES_URI = Uri.parse("content://com.fenlatra.provider.AskDroid/engines");
	/**
	 * Each request appends, in order, ORDER_BY, GROUP_PARAM and GROUP, "&from=" and "&number=",
	 * then FILTER_PARAM and FILTER; with every field empty only the offset and count are sent.
	 */
	protected static final String SERVER_URL = "http://engines.example/api/engine_list?order_by=";
	/**
	 * Query parts are empty here and set by subclass constructors after super(). They are read
	 * only when a request string is built, so values set after the first task is created still
	 * apply to it.
	 */
	protected String ORDER_BY = "";
	protected String GROUP_PARAM = "";
	protected String GROUP = "";
	protected String FILTER_PARAM = "";
	protected String FILTER = "";
	protected static final int ACTION_SELECT_ENGINE = 0;
	/**
	 * Entries requested per page, and also the step the scroll listener uses to decide whether
	 * another page may exist.
	 */
	private static final int PAGE_SIZE = 15;
	/**
	 * Offset of the most recently requested page; the scroll listener moves it to the current item
	 * count.
	 */
	private int from;
	/**
	 * True until the first page has finished loading; it selects the modal dialog over the inline
	 * progress bar.
	 */
	protected Boolean firstStart = true;
	private ListView listView;
	private static final String COLUMN_ID = "_id";
	private static final String COLUMN_UID = "uid";
	private static final String COLUMN_NAME = "name";
	private static final String COLUMN_VERSION_NAME = "version_name";
	private static final String COLUMN_LABEL = "label";
	private static final String COLUMN_DESCRIPTION = "description";
	private static final String COLUMN_LOGO = "logo";
	private static final String COLUMN_SEARCH_URL = "search_url";
	private static final String COLUMN_POPULARITY_CACHE = "popularity_cache";
	private static final String COLUMN_CATEGORIES = "categories";
	private static final String COLUMN_IS_GROUP = "is_group";
	private static final String COLUMN_GROUP = "_group";
	/**
	 * Parallel lists: index i of each one describes list row i. parsingData appends to all five
	 * for each entry, and item clicks read them by row position.
	 */
	private ArrayList<String> names = new ArrayList<String>();
	private ArrayList<String> descriptions = new ArrayList<String>();
	private ArrayList<String> logoUrl = new ArrayList<String>();
	private ArrayList<String> uid = new ArrayList<String>();
	private ArrayList<Boolean> isGroup = new ArrayList<Boolean>();
	private ItemAdapter adapter = new ItemAdapter(this);
	private LoadEnginesTask task;
	
	/**
	 * Links the lists to the adapter and prepares the first-page task at offset 0, which onCreate
	 * executes. An AsyncTask can run only once, so every later page gets a new LoadEnginesTask.
	 */
	public EngineBrowseByOnline(){
		adapter.addEnginesNames(names);
		adapter.addEnginesDescriptions(descriptions);
		adapter.addEnginesLogoUrl(logoUrl);
		adapter.addIsGroup(isGroup);
		from = 0;
		task = new LoadEnginesTask(from);
	}
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.engine_browse_by_online2);
		
		listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(adapter);
		
		//execute async task (parse server response; show it in Activity, show Toast with error info if necessary)
		task.execute();
		
		//show the cursor when the filter field is clicked
		final EditText filterEnginesText = (EditText) findViewById(R.id.filter_request);
		filterEnginesText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				filterEnginesText.setCursorVisible(true);
			}
		});

		
		//onclickListener for the "filter" button (open the filtered engine list)
		ImageButton filterEngines = (ImageButton) findViewById(R.id.filter_engines);
    	filterEngines.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//browse by filtering engines
				browseByFillteringEngines();
			}
    	});
		
		//listening when ListView reaches bottom and searching more data from server 
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {	
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The bottom is reached when the last visible row is the last loaded row.
				int lastScreen = firstVisibleItem + visibleItemCount;
				if (lastScreen == totalItemCount) {
					// A full last page suggests more entries on the server. Example: 15 rows
					// loaded from offset 0, so 0+15<=15 and the next page starts at 15. Until that
					// page arrives, 15+15<=15 is false, so no duplicate request is sent. A short
					// page, say 10 rows, stops further loading because 0+15<=10 is false.
					if (from+PAGE_SIZE<=totalItemCount){
						from = totalItemCount;
						
						LoadEnginesTask task = new LoadEnginesTask(from);
						task.execute();
					}
				}

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
		
		
		//onclickListener for ListView items (send another server request with uid to get full engine data)
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				//if item is group, start new activity
				if (isGroup.get(position) == true){
					Intent intentBrowseByGroupOnlineActivity = new Intent(EngineBrowseByOnline.this, EngineBrowseByGroupOnline.class);
					intentBrowseByGroupOnlineActivity.putExtra("GROUP", names.get(position));
					startActivityForResult(intentBrowseByGroupOnlineActivity, ACTION_SELECT_ENGINE);
				}
				//if it is an engine, perform some work
				else{
					// Fetches only the tapped entry by asking for one item at its offset, for
					// example row 7 gives "&from=7&number=1". This finds the right engine only if
					// the server returns the same order, groups and filter as the list.
					String serverRequest = SERVER_URL + ORDER_BY + GROUP_PARAM + GROUP + "&from=" + position + 
			    	"&" + "number=1" + FILTER_PARAM + FILTER;
					
					final ReadStringJson readSearchEngineInfoJson = new ReadStringJson(serverRequest);
					
					// Looked up on the main thread before the background work; null means the uid
					// is not stored yet, so the entry is inserted rather than updated.
					final SearchEngineInfo engine = SearchEngineManager1.getSearchEngine(EngineBrowseByOnline.this, uid.get(position));
					//read the engine from the server and save it off the main thread, then return its uid
					new AsyncTask<Void, Void, SearchEngineInfo>() {
						@Override
						protected SearchEngineInfo doInBackground(Void... params) {
						    //if there is no such engine in data base, perform SQL insert
							if (engine == null){
						    	try {
						    		Cursor cursor = getContentResolver().query(ENGINES_URI, null, null, null, null);
						    		//to close cursor on exit
						    		startManagingCursor(cursor);
							
						    		//parse json, add engine to a SQL data base
						    		addMissingSearchEngineToDataBase(readSearchEngineInfoJson.readFromServer(), view, position);
						    	} catch (IOException e) {
						    		e.printStackTrace();
						    	} catch (JSONException e) {
						        	e.printStackTrace();
						        }
						      //else perform SQL update of needed engine
							}else{
								try {
									Cursor cursor = getContentResolver().query(ENGINES_URI, null, null, null, null);
									//to close cursor on exit
						    		startManagingCursor(cursor);
							
						    		//parse json, update engine in a SQL data base by uid
						    		updateEngine(readSearchEngineInfoJson.readFromServer(), view, position);
								} catch (IOException e) {
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
					
							// Reads the engine back by uid after the write. If the request, the
							// JSON or the insert failed, this is null; for example an empty array
							// makes getJSONObject(0) throw, which is logged and nothing is stored.
							return SearchEngineManager1.getSearchEngine(EngineBrowseByOnline.this, uid.get(position));
						}

						@Override
						protected void onPostExecute(SearchEngineInfo engine) {
							// A result is set only when this activity was started for a result and
							// the engine exists; the activity finishes in every case.
							if (getCallingActivity() != null && engine != null) {
						    Intent intent = new Intent();
					        intent.putExtra("PARAM_ENGINE_UID", engine.getUid());
					        setResult(RESULT_OK, intent);
						    }
							//the engine could not be read or saved: tell the user
							if (engine == null) {
								Toast.makeText(EngineBrowseByOnline.this, "Could not load the search engine, please try again", Toast.LENGTH_SHORT).show();
							}
							finish();
						}
					}.execute();
				}
			}
		});
	}
	
	/**
	 * Loads one page at the offset given to its constructor. Its own from field hides the
	 * activity's field, so later scrolling does not change a page already in flight.
	 */
	class LoadEnginesTask extends AsyncTask<String, Integer, Void>{
		protected ProgressBar proBar;
		protected TextView proText;
		protected ProgressDialog proDialog;
		protected int from;
		protected int previousSize;
		protected Button tryAgainButton;
		protected EngineBrowseByOnline activity;
		protected boolean failed;
		
		public LoadEnginesTask(int newFrom){
			from = newFrom;
		}
		
		@Override
		protected void onPreExecute() {
        	proBar = (ProgressBar) findViewById(R.id.progress_bar);
	        proText = (TextView)findViewById(R.id.progress_bar_text);
	        
	        proBar.setVisibility(View.VISIBLE);
		    proText.setGravity(Gravity.RIGHT);
		    proText.setText("loading search engines...");
		    proText.setVisibility(View.VISIBLE); 
	        
	        // Only the first load shows a modal dialog and checks connectivity; with no wifi,
	        // mobile or active network it shows a toast and finishes the activity.
	        if (firstStart==true){	        	
	        	proDialog = new ProgressDialog(EngineBrowseByOnline.this);
		        proDialog.setMessage("Loading search engines...");
		        proDialog.show();
		        
		        proBar.setVisibility(View.GONE);
		        proText.setVisibility(View.GONE);
		        
		        //show toast to "check internet connection" 
				if (hasConnection(EngineBrowseByOnline.this) == false) 
				{
					//if there is no internet connection, close the activity
					Toast.makeText(EngineBrowseByOnline.this, "Please, check your internet connection", Toast.LENGTH_SHORT).show();
					finish();
				}
	        }else{
		        proBar.setVisibility(View.VISIBLE);
		        proText.setGravity(Gravity.RIGHT);
		        proText.setText("loading search engines...");
		        proText.setVisibility(View.VISIBLE);
	        }
	        // Row count before this page's entries are appended.
	        previousSize = names.size();
	    }

	    @Override
	    protected Void doInBackground(String... params) {
	    	// Example for the date-ordered subclass, second page: SERVER_URL +
	    	// "date&show_groups=false&from=15&number=15".
	    	String serverRequest = SERVER_URL + ORDER_BY + GROUP_PARAM + GROUP + "&from=" + from + 
	    	"&" + "number=" + PAGE_SIZE + FILTER_PARAM + FILTER;
	    	
	    	ReadStringJson readStringJson = new ReadStringJson(serverRequest);
	    	
	    	// Any IOException or JSONException sets failed; entries appended before the error stay
	    	// in the lists.
	    	try {
	    		//parse json
				parsingData(readStringJson.readFromServer(), names, descriptions, logoUrl, uid, isGroup);
	    	} catch (IOException e) {
	    		Log.e("IOException: (LoadEnginesTask)", e.toString());
				e.printStackTrace();
				failed = true;
	    	} catch (JSONException e) {
	    		Log.e("JSONException: (LoadEnginesTask)", e.toString());
	    		e.printStackTrace();
	    		failed = true;
	        }
	    	
	    	return null;
	    }

	    @Override
	    protected void onPostExecute(Void result) {
	    	
	    	super.onPostExecute(result);
	    	
	    	//set proDialog to dismiss after initial setup
	    	if (firstStart==true){
		    	// Any exception from dismiss is ignored so that the list still gets updated.
		    	try{
		    		proDialog.dismiss();
		    	}catch(Exception e){
		    	
		    	}
	    		firstStart = false;		    		
	    	}
	    	
	    	proBar.setVisibility(View.GONE);
	    	proText.setVisibility(View.GONE); 
	    	
	    	//show the error, if the page could not be loaded
	    	if (failed) {
	    		Toast.makeText(EngineBrowseByOnline.this, "Could not load search engines, please try again", Toast.LENGTH_SHORT).show();
	    	}
	    	
	    	//add the necessary data to adapter
	    	adapter.addEnginesNames(names);
	    	adapter.addEnginesDescriptions(descriptions);
	    	adapter.addEnginesLogoUrl(logoUrl);
	    	adapter.addIsGroup(isGroup);
	    	adapter.notifyDataSetChanged();
	    	  
	    }
	}
	//add filter request to url and open new activity
	protected void browseByFillteringEngines(){
		EditText filterRequest = (EditText)findViewById(R.id.filter_request);
		// Only an exactly empty field is rejected; any other text, including spaces, opens
		// EngineBrowseByFiltering with it as the "FILTER" extra.
		if(filterRequest.getText().toString().equals("") == true){
			//warning, the filter request is empty
			Toast.makeText(this, "Please, enter necessary search engine", Toast.LENGTH_SHORT).show();
		}else{
			Intent intentBrowseByFiltering = new Intent (this, EngineBrowseByFiltering.class);
			intentBrowseByFiltering.putExtra("FILTER", filterRequest.getText().toString());
			startActivityForResult(intentBrowseByFiltering, ACTION_SELECT_ENGINE);
		}
	}
	
	//parse JSON; add engine to a SQL data base
    protected void addMissingSearchEngineToDataBase(JSONArray jsonArray, View view, int position) {
		//only the first JSON object of the response is used
		for(int i = 0; i < 1; i++){
			JSONObject json_data;
			try {
				//load data
				json_data = jsonArray.getJSONObject(i);
				String uidS = json_data.getString("uid");
				String nameS = json_data.getString("Name");
				String labelS = json_data.getString("Label");
				String descriptionS = json_data.getString("Description");
				String logoS = json_data.getString("Logo");
				String searchUrlS = json_data.getString("SearchUrl");
				String categoriesS = json_data.getString("Categories");
				ArrayList<SearchEngineInfo.Category> categories = new ArrayList<SearchEngineInfo.Category>();
				// Categories must match a SearchEngineInfo.Category constant name exactly, as
				// valueOf requires; only this one category is stored.
				categories.add(SearchEngineInfo.Category.valueOf(categoriesS));
				// parseBoolean gives true only for "true" in any letter case; any other text
				// counts as false.
				boolean isGroupS = Boolean.parseBoolean(json_data.getString("isGroup"));
				String groupS = json_data.getString("Group");
				String versionNameS = json_data.getString("VersionName");
				int popularityCache = Integer.parseInt(json_data.getString("Popularity"));
				
				//look up the logo in the disc cache
				String logoRequest = Uri.encode(logoUrl.get(position), "@#&=*+-_.,:!?()/~'%");
        	    File logo = DiscCacheUtil.findInCache(logoRequest, ImageLoader.getInstance().getDiscCache());
        	    
				//insert the data to the SQL data base
				ContentValues values = new ContentValues();
	            values.put(COLUMN_UID, uidS);
	            values.put(COLUMN_NAME, nameS);
	            values.put(COLUMN_LABEL, labelS);
	            values.put(COLUMN_DESCRIPTION, descriptionS);
	            values.put(COLUMN_LOGO, logoS);
	            values.put(COLUMN_SEARCH_URL, searchUrlS);
	            values.put(COLUMN_CATEGORIES, categories.get(0).toString());
	            values.put(COLUMN_IS_GROUP, isGroupS);
	            values.put(COLUMN_GROUP, groupS);
	            values.put(COLUMN_VERSION_NAME, versionNameS);
	            values.put(COLUMN_POPULARITY_CACHE, popularityCache);
	            
	            //the server popularity is overwritten with 1
	            values.put(COLUMN_POPULARITY_CACHE, 1);
	            
	            // The uid column is included here, so the new row can later be found and updated
	            // by uid.
	            getContentResolver().insert(ENGINES_URI, values);
	            
			} catch (JSONException e) {
				Log.e("JSONException: ", e.toString());
			}
		}
	}
    
    //parse JSON; update engine in a SQL data base by uid
    protected void updateEngine(JSONArray jsonArray, View view, int position) {
		//only the first JSON object of the response is used
		for(int i = 0; i < 1; i++){
			JSONObject json_data;
			try {
				//load data
				json_data = jsonArray.getJSONObject(i);
				String uidS = json_data.getString("uid");
				String nameS = json_data.getString("Name");
				String labelS = json_data.getString("Label");
				String descriptionS = json_data.getString("Description");
				String logoS = json_data.getString("Logo");
				String searchUrlS = json_data.getString("SearchUrl");
				String categoriesS = json_data.getString("Categories");
				ArrayList<SearchEngineInfo.Category> categories = new ArrayList<SearchEngineInfo.Category>();
				categories.add(SearchEngineInfo.Category.valueOf(categoriesS));
				boolean isGroupS = Boolean.parseBoolean(json_data.getString("isGroup"));
				String groupS = json_data.getString("Group");
				String versionNameS = json_data.getString("VersionName");
				int popularityCache = Integer.parseInt(json_data.getString("Popularity"));
				
				//find the cached logo and register it with the logo manager
				String logoRequest = Uri.encode(logoUrl.get(position), "@#&=*+-_.,:!?()/~'%");
        	    File logo = DiscCacheUtil.findInCache(logoRequest, ImageLoader.getInstance().getDiscCache());
        	    EngineLogoManager.getInstance().addLogoFile(logo, logoS);
        	    
				//update the data in the SQL data base
				ContentValues values = new ContentValues();
	            values.put(COLUMN_NAME, nameS);
	            values.put(COLUMN_LABEL, labelS);
	            values.put(COLUMN_DESCRIPTION, descriptionS);
	            values.put(COLUMN_LOGO, logoS);
	            values.put(COLUMN_SEARCH_URL, searchUrlS);
	            values.put(COLUMN_CATEGORIES, categories.get(0).toString());
	            values.put(COLUMN_IS_GROUP, isGroupS);
	            values.put(COLUMN_GROUP, groupS);
	            values.put(COLUMN_VERSION_NAME, versionNameS);
	            values.put(COLUMN_POPULARITY_CACHE, popularityCache);
	            
	            //the server popularity is overwritten with 1
	            values.put(COLUMN_POPULARITY_CACHE, 1);
	            
	            getContentResolver().update(SearchEngineDB.Engines.getContentByUidUri(uidS), values, null, null);
			} catch (JSONException e) {
				Log.e("JSONException: ", e.toString());
			}
		}
	}
	
	//parse json, load data from a server
	protected static void parsingData(JSONArray jsonArray, ArrayList<String> names, ArrayList<String> descriptions, ArrayList<String> logoUrl, 
			ArrayList<String> uid, ArrayList<Boolean> isGroup){
		
		// Appends one entry to each list per JSON object; the logo URL is the logo base path plus
		// the Logo value and ".png", for example Logo "web" gives ".../logo/web.png".
		for(int i=0; i < jsonArray.length(); i++){
			JSONObject json_data;
			try {
				json_data = jsonArray.getJSONObject(i);
				names.add(json_data.getString("Name"));
				descriptions.add(json_data.getString("Description"));
				logoUrl.add("http://engines.example/logo/" + json_data.getString("Logo") + ".png");
				uid.add(json_data.getString("uid"));
				isGroup.add(Boolean.parseBoolean(json_data.getString("isGroup")));
			} catch (JSONException e) {
				// An object that fails is logged and the loop goes on to the next one.
				Log.e("JSONException: ", e.toString());
			}
		}
	}
	
	/**
	 * Returns true if wifi, mobile or the active network reports connected, checked in that order;
	 * false if none does.
	 */
	private boolean hasConnection(Context context) 
	{
	    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    if (wifiNetwork != null && wifiNetwork.isConnected()) {
	        return true;
	    }

	    NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    if (mobileNetwork != null && mobileNetwork.isConnected()) {
	        return true;
	    }

	    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	    if (activeNetwork != null && activeNetwork.isConnected()) {
	        return true;
	    }

	    return false;
	}
	
    //pass the engine selected in a child activity back to the caller
 	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results from the group and filter screens arrive here; an OK result is handed to this
		// activity's caller and the activity closes.
		switch (requestCode) {
			case ACTION_SELECT_ENGINE: {
		        if (resultCode == RESULT_OK) {
		        	setResult(RESULT_OK, data);
		        	finish();
		        }
		        break;
			}
		}
	}
 	
 	/**
 	 * These getters return the live lists that the adapter and the loading tasks share.
 	 */
 	public ArrayList<String> getNames() {
		return names;
	}

	public ArrayList<String> getDescriptions() {
		return descriptions;
	}

	public ArrayList<String> getLogoUrl() {
		return logoUrl;
	}

	public ArrayList<String> getUid() {
		return uid;
	}

	public ArrayList<Boolean> getIsGroup() {
		return isGroup;
	}
 	@Override
	public void onStart() {
		super.onStart();
		// Opens an analytics session that onStop ends.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
}
