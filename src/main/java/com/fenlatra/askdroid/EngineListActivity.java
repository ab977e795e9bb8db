/*
 * Lists search engines that SearchEngineManager selects according to the extras on the launching
 * Intent, and an ArrayAdapter fills each row with name, description, logo and a group marker.
 * Tapping a group opens another instance of this activity for a result, with the same extras plus
 * PARAM_GROUP. Tapping a plain engine returns its uid when the screen was started for a result.
 * Results from nested instances are relayed through onActivityResult, so a pick several levels
 * deep closes every level back to the first caller.
 */
package com.fenlatra.askdroid;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.fenlatra.askdroid.model.SearchEngineInfo;
import com.fenlatra.askdroid.model.SearchEngineManager;

import java.util.List;

public class EngineListActivity extends ListActivity {
	
	/**
	 * Extra keys shared with callers; EngineCatalogActivity sets PARAM_TITLE and PARAM_CATEGORY.
	 */
	public static final String PARAM_GROUP = "PARAM_GROUP";
	public static final String PARAM_TITLE = "PARAM_TITLE";
	public static final String PARAM_CATEGORY = "PARAM_CATEGORY";
	public static final String PARAM_SORT_ORDER = "PARAM_SORT_ORDER";
	public static final String PARAM_VERSION_NAME = "PARAM_VERSION_NAME";
	/**
	 * Key of the result extra that holds the selected engine's uid.
	 */
	public static final String PARAM_ENGINE_UID = "PARAM_ENGINE_UID";

	/**
	 * Request code for nested group lists; onActivityResult checks it before relaying.
	 */
	private static final int ACTION_SELECT_ENGINE = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		
		setContentView(R.layout.engine_list_activity);
		
		setTitle(getIntent().getStringExtra(PARAM_TITLE));

		List<SearchEngineInfo> engineList = null;
		
		// Precedence is version name, then group, then category, then a plain sorted list. A list
		// opened from the catalog carries only a category, but after a group tap it also carries
		// PARAM_GROUP and reaches the group-and-category call.
		if (getIntent().hasExtra(PARAM_VERSION_NAME)) {
			String versionName = getIntent().getStringExtra(PARAM_VERSION_NAME);
			if (getIntent().hasExtra(PARAM_GROUP)) {
				String group = getIntent().getStringExtra(PARAM_GROUP);
				engineList = SearchEngineManager.getSearchEnginesByVersion(group, versionName);
			} else {
				engineList = SearchEngineManager.getSearchEnginesByVersion(true, versionName);
			}
		} else if (getIntent().hasExtra(PARAM_GROUP)) {
			// sortOrder is null when no caller set PARAM_SORT_ORDER, as in lists started from
			// EngineCatalogActivity.
			SearchEngineManager.SortOrder sortOrder = (SearchEngineManager.SortOrder) getIntent().getSerializableExtra(PARAM_SORT_ORDER);
			String group = getIntent().getStringExtra(PARAM_GROUP);
			if (getIntent().hasExtra(PARAM_CATEGORY)) {
				SearchEngineInfo.Category category = (SearchEngineInfo.Category) getIntent().getSerializableExtra(PARAM_CATEGORY);
				engineList = SearchEngineManager.getSearchEngines(sortOrder, group, category);
			} else {
				engineList = SearchEngineManager.getSearchEngines(sortOrder, group);
			}
		} else if (getIntent().hasExtra(PARAM_CATEGORY)) {
			SearchEngineInfo.Category category = (SearchEngineInfo.Category) getIntent().getSerializableExtra(PARAM_CATEGORY);
			engineList = SearchEngineManager.getSearchEngines(category, true);
		} else {
			SearchEngineManager.SortOrder sortOrder = (SearchEngineManager.SortOrder) getIntent().getSerializableExtra(PARAM_SORT_ORDER);
			// The flag is true only for ALPHABET; a null or any other order passes false.
			engineList = SearchEngineManager.getSearchEngines(sortOrder, sortOrder == SearchEngineManager.SortOrder.ALPHABET);
		}

		// The name TextView id is the adapter's text view, which ArrayAdapter fills from toString
		// before getView overwrites it.
		setListAdapter(new SearchEngineListAdapter(this, R.layout.search_engine_list_item1, R.id.engine_list_item_engine_name_txt, engineList));
		
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				// The adapter holds the SearchEngineInfo objects of engineList, so this cast holds
				// for every row.
				SearchEngineInfo engine = (SearchEngineInfo) parent.getItemAtPosition(position);
				if (engine.isGroup()) {
					Intent intent = new Intent();
					intent.setClass(EngineListActivity.this, EngineListActivity.class);
					// Copying the extras keeps title, version, category and sort order for the
					// child list, and the next line replaces any earlier group with this group's
					// name.
					intent.putExtras(getIntent().getExtras());
					intent.putExtra(PARAM_GROUP, engine.getName());
					startActivityForResult(intent, ACTION_SELECT_ENGINE);
				} else {
					// getCallingActivity is null when the screen was started without a result
					// request, so a plain engine tap then does nothing and the list stays open.
					if (getCallingActivity() != null) {
						Intent data = new Intent();
						
						data.putExtra(PARAM_ENGINE_UID, engine.getUid());
						
						setResult(RESULT_OK, data);
						
						finish();
					}
				}
			}
			
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result from a nested list is relayed; a cancel returns the user to this level.
		if (requestCode == ACTION_SELECT_ENGINE && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	public class SearchEngineListAdapter extends ArrayAdapter<SearchEngineInfo> {

        public SearchEngineListAdapter(Context context, int resource, int textViewResourceId, List<SearchEngineInfo> objects) {
			super(context, resource, textViewResourceId, objects);
		}

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
             // Drop-down rows use the same binding as list rows.
             return getView(position, convertView, parent);
        }

        @Override
		public View getView(int position, View convertView, ViewGroup parent) {
        	// super.getView inflates or recycles the row before the fields below are set.
        	View view = super.getView(position, convertView, parent);

        	SearchEngineInfo engine = super.getItem(position);
        	if (engine != null) {
	        	TextView engineNameTxt = (TextView) view.findViewById(R.id.engine_list_item_engine_name_txt);
        		engineNameTxt.setText(engine.getName());
	        	
	        	TextView engineDescriptionTxt = (TextView) view.findViewById(R.id.engine_list_item_engine_description_txt);
	        	engineDescriptionTxt.setText(engine.getDescription());
	        	
	        	ImageView engineLogoImg = (ImageView) view.findViewById(R.id.engine_list_item_engine_logo_img);
	        	engineLogoImg.setImageResource(engine.getLogoResId(getContext()));
	
	        	ImageView isGroupImg = (ImageView) view.findViewById(R.id.engine_list_item_is_group_img);
	        	// Both branches set visibility because a recycled row keeps the marker state of
	        	// the engine it showed before.
	        	if (engine.isGroup()) {
	        		isGroupImg.setVisibility(View.VISIBLE);
	        	} else {
	        		isGroupImg.setVisibility(View.GONE);
	        	}
        	}
        	
        	return view;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// Paired with onEndSession in onStop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		
		FlurryAgent.onEndSession(this);
	}

}
