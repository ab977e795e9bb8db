/*
 * Lists the 1x1 widget themes from WidgetTheme1x1Manager, each row showing the theme name and a
 * generic icon drawn over that theme's background. Tapping a row stores the theme's name under the
 * widget id from the intent and closes the list. Flurry sessions follow onStart and onStop.
 */
package com.fenlatra.askdroid;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.fenlatra.askdroid.theme.WidgetTheme1x1;
import com.fenlatra.askdroid.theme.WidgetTheme1x1Manager;

/*	Activity allowing selection of the askdroid 1x1 widget theme.
 * 
 */
public class WidgetTheme1x1Activity extends ListActivity {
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
        setContentView(R.layout.widget_theme_1x1_list_activity);
        /*
         * Setup global fields.
         */
        this.widgetId = getIntent().getIntExtra(PARAM_WIDGET_ID, 0);
        
        /*
         * Setup UI elements.
         */
        setListAdapter(new WidgetThemeListAdapter(this, R.layout.widget_theme_1x1_list_item,
        		R.id.theme_list_item_theme_name_txt, WidgetTheme1x1Manager.getWidgetThemes()));
        // setup listeners
        ListView listView = getListView();
        // Tapping an item is the only way to select a theme; the screen has no confirm button.
        listView.setOnItemClickListener(
        	new AdapterView.OnItemClickListener() {
        		// The item at the tapped position is the WidgetTheme1x1 itself; only its name is
        		// stored, under the widget id from the intent (0 if the extra is missing).
        		public void onItemClick(AdapterView parent, View v, int position, long id) {
        			// retrieve selected theme
        			final WidgetTheme1x1 theme = (WidgetTheme1x1) parent.getItemAtPosition(position);
        			// save selected widget theme
        			ConfigOptions.setWidgetTheme(WidgetTheme1x1Activity.this, widgetId, theme.getName());
        			// close theme selection
        			finish();
        		}
        	}
        );
    }
    
    /**
     * Adapter used to display widget theme settings.
     */
    public class WidgetThemeListAdapter extends ArrayAdapter<WidgetTheme1x1> {
        /**
         * ArrayAdapter first fills the name text view with each item's toString, and getView then
         * overwrites it with getName.
         */
        public WidgetThemeListAdapter(Context context, int resource, int textViewResourceId, WidgetTheme1x1[] objects) {
        	super(context, resource, textViewResourceId, objects);
        }
        
    	@Override
    	public View getDropDownView(final int position, View convertView, ViewGroup parent) {
            // Drop-down rows reuse getView, so they look the same as list rows.
            return getView(position, convertView, parent);
    	}
    	
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Make sure we have a view to work with (may have been given null)
            View view = super.getView(position, convertView, parent);

            // Retrieve widget theme for this position
            WidgetTheme1x1 theme = super.getItem(position);

            // Set component properties
            if (theme != null) { 
            	// Retrieve component parts
	            ImageView themeIconImg = (ImageView) view.findViewById(R.id.theme_list_item_settings_img);
	            // This same image view also receives the theme background below, so each row
	            // previews the generic icon over that theme's background.
	            themeIconImg.setImageResource(R.drawable.askdroid_42x42);

	            TextView themeNameTxt = (TextView) view.findViewById(R.id.theme_list_item_theme_name_txt);
	            themeNameTxt.setText(theme.getName());
	            
	            // Set theme background
	            View themeBackground = view.findViewById(R.id.theme_list_item_settings_img);
	            themeBackground.setBackgroundResource(theme.getBackgroundImage());

            }
            // The row from super.getView may be a recycled convertView, so the icon, name and
            // background are set again on every call.
            return view;
        }
    }
    
    @Override
    public void onStart() {
       super.onStart();
       // Flurry session opened here and closed in onStop.
       FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    public void onStop() {
       super.onStop();
       // Ends the session opened in onStart.
       FlurryAgent.onEndSession(this);
    }
}
