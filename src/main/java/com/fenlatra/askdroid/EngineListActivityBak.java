/*
 * Follows the same flow as EngineListActivity, but a ResourceCursorAdapter binds each row by
 * turning the cursor row into a SearchEngineInfo with SearchEngineManager1.getSearchEngine. A
 * selection returns the engine's name under PARAM_ENGINE_NAME instead of a uid. Group taps reopen
 * this class with the current extras plus PARAM_GROUP, and results from nested instances are
 * relayed upward through onActivityResult. The extras are read in the same order of precedence as
 * in EngineListActivity.
 */
package com.fenlatra.askdroid;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.fenlatra.askdroid.model.SearchEngineInfo;
import com.fenlatra.askdroid.model.SearchEngineManager;
import com.fenlatra.askdroid.model.SearchEngineManager1;

public class EngineListActivityBak extends ListActivity {
	
	public static final String PARAM_GROUP = "PARAM_GROUP";
	public static final String PARAM_TITLE = "PARAM_TITLE";
	public static final String PARAM_CATEGORY = "PARAM_CATEGORY";
	public static final String PARAM_SORT_ORDER = "PARAM_SORT_ORDER";
	public static final String PARAM_VERSION_NAME = "PARAM_VERSION_NAME";
	/**
	 * Key of the result extra that holds the selected engine's name.
	 */
	public static final String PARAM_ENGINE_NAME = "PARAM_ENGINE_NAME";

	private static final int ACTION_SELECT_ENGINE = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		
		setContentView(R.layout.engine_list_activity);
		
		setTitle(getIntent().getStringExtra(PARAM_TITLE));

		// No cursor is loaded here; the adapter starts without data.
		Cursor engineCursor = null;
		
		if (getIntent().hasExtra(PARAM_VERSION_NAME)) {
			String versionName = getIntent().getStringExtra(PARAM_VERSION_NAME);
			if (getIntent().hasExtra(PARAM_GROUP)) {
				String group = getIntent().getStringExtra(PARAM_GROUP);
			}
		} else if (getIntent().hasExtra(PARAM_GROUP)) {
			SearchEngineManager.SortOrder sortOrder = (SearchEngineManager.SortOrder) getIntent().getSerializableExtra(PARAM_SORT_ORDER);
			String group = getIntent().getStringExtra(PARAM_GROUP);
			if (getIntent().hasExtra(PARAM_CATEGORY)) {
				SearchEngineInfo.Category category = (SearchEngineInfo.Category) getIntent().getSerializableExtra(PARAM_CATEGORY);
			}
		} else if (getIntent().hasExtra(PARAM_CATEGORY)) {
			SearchEngineInfo.Category category = (SearchEngineInfo.Category) getIntent().getSerializableExtra(PARAM_CATEGORY);
		} else {
			SearchEngineManager.SortOrder sortOrder = (SearchEngineManager.SortOrder) getIntent().getSerializableExtra(PARAM_SORT_ORDER);
		}
		
		// ResourceCursorAdapter inflates search_engine_list_item1 for new rows and calls bindView
		// to fill each one.
		setListAdapter(new SearchEngineListAdapter(this, R.layout.search_engine_list_item1, engineCursor));
		
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				// A cursor adapter's item is its Cursor moved to the tapped position, so the
				// engine is rebuilt from that row.
				SearchEngineInfo engine = SearchEngineManager1.getSearchEngine((Cursor) parent.getItemAtPosition(position));
				if (engine.isGroup()) {
					Intent intent = new Intent();
					intent.setClass(EngineListActivityBak.this, EngineListActivityBak.class);
					// The child inherits every extra and then gets this group's name as
					// PARAM_GROUP.
					intent.putExtras(getIntent().getExtras());
					intent.putExtra(PARAM_GROUP, engine.getName());
					startActivityForResult(intent, ACTION_SELECT_ENGINE);
				} else {
					// Without a calling activity there is no one to receive a result, so the tap
					// is ignored.
					if (getCallingActivity() != null) {
						Intent data = new Intent();
						
						data.putExtra(PARAM_ENGINE_NAME, engine.getName());
						
						setResult(RESULT_OK, data);
						
						finish();
					}
				}
			}
			
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Relays a nested list's pick to this screen's caller and closes, unwinding one level.
		if (requestCode == ACTION_SELECT_ENGINE && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	public class SearchEngineListAdapter extends ResourceCursorAdapter {

        public SearchEngineListAdapter(Context context, int resource, Cursor cursor) {
			super(context, resource, cursor);
		}

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
             // Drop-down rows reuse getView and therefore bindView.
             return getView(position, convertView, parent);
        }

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// The cursor is already positioned on the row being bound, and the conversion result
			// is checked for null before any field is set.
			SearchEngineInfo engine = SearchEngineManager1.getSearchEngine(cursor);
        	if (engine != null) {
	        	TextView engineNameTxt = (TextView) view.findViewById(R.id.engine_list_item_engine_name_txt);
        		engineNameTxt.setText(engine.getName());
	        	
	        	TextView engineDescriptionTxt = (TextView) view.findViewById(R.id.engine_list_item_engine_description_txt);
	        	engineDescriptionTxt.setText(engine.getDescription());
	        	
	        	ImageView engineLogoImg = (ImageView) view.findViewById(R.id.engine_list_item_engine_logo_img);
	        	engineLogoImg.setImageResource(engine.getLogoResId(context));
	
	        	ImageView isGroupImg = (ImageView) view.findViewById(R.id.engine_list_item_is_group_img);
	        	// Visibility is set in both branches because recycled row views keep their
	        	// previous marker state.
	        	if (engine.isGroup()) {
	        		isGroupImg.setVisibility(View.VISIBLE);
	        	} else {
	        		isGroupImg.setVisibility(View.GONE);
	        	}
        	}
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
