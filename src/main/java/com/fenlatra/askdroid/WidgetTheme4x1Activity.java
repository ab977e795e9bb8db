package com.fenlatra.askdroid;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.fenlatra.askdroid.theme.WidgetTheme;
import com.fenlatra.askdroid.theme.WidgetThemeManager;

/*	Activity allowing selection of a particular widget theme.
 * 
 */
public class WidgetTheme4x1Activity extends ListActivity {
	/*
     * Activity parameters.
     */
    public static final String PARAM_WIDGET_ID = "PARAM_WIDGET_ID";

    /*
     * Global fields.
     */
    private int widgetId;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_theme_4x1_list_activity);
        /*
         * Setup global fields.
         */
        this.widgetId = getIntent().getIntExtra(PARAM_WIDGET_ID, 0);
        
        /*
         * Setup UI elements.
         */
        setListAdapter(new WidgetThemeListAdapter(this, R.layout.widget_theme_4x1_list_item,
        		R.id.theme_list_item_theme_name_txt, WidgetThemeManager.getWidgetThemes()));
        // setup listeners
        ListView listView = getListView();
        listView.setOnItemClickListener(
        	new AdapterView.OnItemClickListener() {
        		// The item is cast to WidgetTheme, matching the array given to the adapter.
        		public void onItemClick(AdapterView parent, View v, int position, long id) {
        			// retrieve selected theme
        			final WidgetTheme theme = (WidgetTheme) parent.getItemAtPosition(position);
        			// save selected widget theme
        			ConfigOptions.setWidgetTheme(WidgetTheme4x1Activity.this, widgetId, theme.getName());
        			// close theme selection
        			finish();
        		}
        	}
        );
    }
    
    /**
     * Adapter used to display widget theme settings.
     */
    public class WidgetThemeListAdapter extends ArrayAdapter<WidgetTheme> {
        public WidgetThemeListAdapter(Context context, int resource, int textViewResourceId, WidgetTheme[] objects) {
        	super(context, resource, textViewResourceId, objects);
        }
        
    	/**
    	 * Uses the same row as the list so the dropdown shows the theme preview as well.
    	 */
    	@Override
    	public View getDropDownView(final int position, View convertView, ViewGroup parent) {
            return getView(position, convertView, parent);
    	}
    	
        /**
         * super.getView inflates or reuses the row; the name is then set explicitly from getName()
         * rather than toString().
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Make sure we have a view to work with (may have been given null)
            View view = super.getView(position, convertView, parent);

            // Retrieve widget theme for this position
            WidgetTheme theme = super.getItem(position);

            // Set component properties
            if (theme != null) { 
            	// Retrieve component parts
	            TextView themeNameTxt = (TextView) view.findViewById(R.id.theme_list_item_theme_name_txt);
	            themeNameTxt.setText(theme.getName());
	            
	            // Set theme background
	            View themeBackground = view.findViewById(R.id.theme_list_item_pnl);
	            themeBackground.setBackgroundResource(theme.getBackgroundImage());

            }
            return view;
        }
    }
    
    @Override
    public void onStart() {
       super.onStart();
       FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    public void onStop() {
       super.onStop();
       FlurryAgent.onEndSession(this);
    }
}
