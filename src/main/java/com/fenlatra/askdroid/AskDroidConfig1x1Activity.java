/*
 * Configuration screen for a one-slot search widget. It reads the widget id from the launching
 * intent and loads that widget's stored engine list, using a default engine when the list is
 * empty. It shows the engine in slot 0 on a button. Tapping the button opens
 * EngineBrowseByActivity for a result; the request code names the slot, and the returned engine
 * uid replaces that slot. Pressing back saves the list, redraws the widget with
 * AskDroidWidget1x1Provider.buildUpdate and returns RESULT_OK with the widget id. The theme and
 * settings buttons open their own screens, keyed by the same widget id.
 */
package com.fenlatra.askdroid;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.fenlatra.askdroid.model.EngineLogoManager;
import com.fenlatra.askdroid.model.SearchEngineInfo;
import com.fenlatra.askdroid.model.SearchEngineManager1;

import java.util.ArrayList;
import java.util.List;

public class AskDroidConfig1x1Activity extends Activity {

	/**
	 * Request codes double as indices into checkedEngines in onActivityResult, so code 0 writes
	 * slot 0. Only ENGINE_1 is attached to a button on this screen.
	 */
	private static final int ACTION_SELECT_ENGINE_1 = 0;
	private static final int ACTION_SELECT_ENGINE_2 = 1;
	private static final int ACTION_SELECT_ENGINE_3 = 2;
	private static final int ACTION_SELECT_ENGINE_4 = 3;
	
	/**
	 * Stays INVALID_APPWIDGET_ID when the launch intent has no widget-id extra; in that case
	 * onCreate calls finish().
	 */
	private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	
	private ImageButton search1Butt;
	private TextView search1Txt;
	
	/**
	 * Engine uids in slot order. It is filled from ConfigOptions in setupSelectedEngines and
	 * written back whole in updateWidget.
	 */
	private final List<String> checkedEngines = new ArrayList<String>();
	
	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.askdroid_config_1x1_activity);
        
        //extract widget id
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }        
        // finish() does not return from onCreate, so the view setup below still runs before the
        // activity closes.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
               
        //find and setup buttons
        search1Butt = (ImageButton)findViewById(R.id.config1_search1_butt);
        search1Butt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectEngine(ACTION_SELECT_ENGINE_1);				
			}
		});
        search1Txt = (TextView)findViewById(R.id.config1_search1_txt);
        
        //setup engines
        setupSelectedEngines();
        
        //theme button
        final ImageButton themeButt = (ImageButton)findViewById(R.id.askdroid_config_theme_butt);
        themeButt.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				selectTheme();				
			}
		});
        
        //settings button
        final ImageButton settingsButt = (ImageButton)findViewById(R.id.askdroid_config_settings_butt);
        settingsButt.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				gotoSettings();				
			}
		});
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// set() only replaces an existing element, so the slot for the request code must already
		// be in the list. setupSelectedEngines guarantees that index 0 exists.
		switch(requestCode) {
			case ACTION_SELECT_ENGINE_1: {
				// Any other result, for example the user backing out of the browser, leaves the
				// slot and the button unchanged.
				if(resultCode == RESULT_OK) {
					checkedEngines.set(0, data.getStringExtra("PARAM_ENGINE_UID"));
					updateSelectedEngines();
				}
				break;
			}
			case ACTION_SELECT_ENGINE_2: {
				if(resultCode == RESULT_OK) {
					checkedEngines.set(1, data.getStringExtra("PARAM_ENGINE_UID"));
					updateSelectedEngines();
				}
				break;
			}
			case ACTION_SELECT_ENGINE_3: {
				if(resultCode == RESULT_OK) {
					checkedEngines.set(2, data.getStringExtra("PARAM_ENGINE_UID"));
					updateSelectedEngines();
				}
				break;
			}
			case ACTION_SELECT_ENGINE_4: {
				if(resultCode == RESULT_OK) {
					checkedEngines.set(3, data.getStringExtra("PARAM_ENGINE_UID"));
					updateSelectedEngines();
				}
				break;
			}
		}
		
	}
    
    @Override
    public void onBackPressed() {
    	// Back press is the only place the configuration is committed. super is not called because
    	// updateWidget itself sets the result and finishes.
    	updateWidget();
    }
    
    private void setupSelectedEngines() {
    	   	
    	// Clearing first keeps a repeated call from appending the stored list a second time.
    	checkedEngines.clear();
    	checkedEngines.addAll(ConfigOptions.getEngineList(AskDroidConfig1x1Activity.this, mAppWidgetId));
    	
    	// An empty stored list gets one default entry so that checkedEngines.get(0) in
    	// updateSelectedEngines always has an element.
    	if(checkedEngines.size() == 0) {
    		checkedEngines.add("blekko");
    	} 
    	
    	updateSelectedEngines();
    }
    
    /**
     * Only slot 0 is rendered. The engine is looked up by its stored uid, and its button bitmap is
     * built over the search1_butt drawable.
     */
    private void updateSelectedEngines() {
    	//update engines
    	SearchEngineInfo engine1 = SearchEngineManager1.getSearchEngine(this, checkedEngines.get(0));
    	search1Butt.setImageBitmap(EngineLogoManager.getInstance().getButtonBitmap(this, R.drawable.search1_butt, engine1));
    	search1Txt.setText(engine1.getName());
    }
        
    private void updateWidget() {
    	
    	// Must run before buildUpdate, because buildUpdate reads the engine list back from
    	// ConfigOptions rather than taking it as an argument.
    	ConfigOptions.setEngineList(AskDroidConfig1x1Activity.this, mAppWidgetId, checkedEngines);
    	
    	// It is the responsibility of the configuration activity to update the app widget
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(AskDroidConfig1x1Activity.this);
        appWidgetManager.updateAppWidget(mAppWidgetId, AskDroidWidget1x1Provider.buildUpdate(AskDroidConfig1x1Activity.this, mAppWidgetId));

        // Make sure we pass back the original appWidgetId
        Intent resultValue = new Intent();
        // Returning RESULT_OK with the same widget id tells the host that configuration succeeded,
        // so the widget is kept.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }
    
    private void selectEngine(int engineAction) {
    	Intent intent = new Intent();
    	intent.setClass(this, EngineBrowseByActivity.class);
    	// The engineAction request code comes back in onActivityResult and picks which slot to
    	// overwrite.
    	startActivityForResult(intent, engineAction);
	}
    
    private void selectTheme() {
		Intent intent = new Intent();
		intent.setClass(this, WidgetTheme1x1Activity.class);
		// The theme screen receives the widget id so it changes this widget's theme. It is started
		// without a result, so this screen does not redraw when it returns.
		intent.putExtra("PARAM_WIDGET_ID", mAppWidgetId);
		startActivity(intent);
	}
    
    private void gotoSettings() {
		Intent intent = new Intent();
		intent.setClass(this, WidgetSettingsActivity.class);
		intent.putExtra("PARAM_WIDGET_ID", mAppWidgetId);
		startActivity(intent);
	}
    
    public void onStart() {
        super.onStart();
        // Each visible period of this screen is its own analytics session, closed in onStop.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }
    
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
