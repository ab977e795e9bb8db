/*
 * Configuration screen for a four-slot search widget. It reads the widget id from the launching
 * intent, loads the stored engine list and pads it with four default engines when fewer than four
 * are stored. It shows slots 0 to 3 on four labelled buttons. Each button opens
 * EngineBrowseByActivity with its slot index as the request code, and the returned uid replaces
 * that slot before all four buttons are redrawn. Back press saves the list, redraws the widget
 * through AskDroidWidgetProvider.buildUpdate and returns RESULT_OK with the widget id.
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

public class AskDroidConfig4x1Activity extends Activity {

	/**
	 * Request code N maps to slot N in onActivityResult. For example, ACTION_SELECT_ENGINE_3
	 * (value 2) overwrites checkedEngines index 2.
	 */
	private static final int ACTION_SELECT_ENGINE_1 = 0;
	private static final int ACTION_SELECT_ENGINE_2 = 1;
	private static final int ACTION_SELECT_ENGINE_3 = 2;
	private static final int ACTION_SELECT_ENGINE_4 = 3;
	
	/**
	 * Stays INVALID_APPWIDGET_ID if the launch extras lack the widget id, and then the activity
	 * finishes.
	 */
	private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	
	/**
	 * The button and label pairs 1 to 4 show checkedEngines indices 0 to 3, in that order.
	 */
	private ImageButton search1Butt;
	private TextView search1Txt;
	private ImageButton search2Butt;
	private TextView search2Txt;
	private ImageButton search3Butt;
	private TextView search3Txt;
	private ImageButton search4Butt;
	private TextView search4Txt;
	
	/**
	 * Engine uids per slot. Only the first four are shown, but updateWidget saves the whole list.
	 */
	private final List<String> checkedEngines = new ArrayList<String>();
	
	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.askdroid_config_4x1_activity);
        
        //extract widget id
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }        
        // finish() does not stop onCreate; the views and listeners below are still set up.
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
        search2Butt = (ImageButton)findViewById(R.id.config1_search2_butt);
        search2Butt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectEngine(ACTION_SELECT_ENGINE_2);				
			}
		});
        search2Txt = (TextView)findViewById(R.id.config1_search2_txt);
        search3Butt = (ImageButton)findViewById(R.id.config1_search3_butt);
        search3Butt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectEngine(ACTION_SELECT_ENGINE_3);				
			}
		});
        search3Txt = (TextView)findViewById(R.id.config1_search3_txt);
        search4Butt = (ImageButton)findViewById(R.id.config1_search4_butt);
        search4Butt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectEngine(ACTION_SELECT_ENGINE_4);				
			}
		});
        search4Txt = (TextView)findViewById(R.id.config1_search4_txt);
        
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
		// The requestCode indexes the slot directly. Indices 0 to 3 always exist because
		// setupSelectedEngines leaves at least four entries.
		switch(requestCode) {
			case ACTION_SELECT_ENGINE_1: {
				// A cancelled pick leaves the slot unchanged and skips the redraw.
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
    	// Replaces the default back behaviour. Leaving by back is the only path that saves and
    	// returns a result, and updateWidget finishes the activity itself.
    	updateWidget();
    }
    
    private void setupSelectedEngines() {
    	   	
    	// Clearing first keeps a repeated call from stacking the stored list twice.
    	checkedEngines.clear();
    	checkedEngines.addAll(ConfigOptions.getEngineList(AskDroidConfig4x1Activity.this, mAppWidgetId));
    	
    	// The defaults are appended after whatever was stored, not in place of it. If nothing is
    	// stored, the list becomes Wikipedia, IMDb, 4shared, blekko. If two uids A and B are
    	// stored, it becomes A, B, Wikipedia, IMDb, 4shared, blekko, and slots 0 to 3 show A, B,
    	// Wikipedia, IMDb.
    	if(checkedEngines.size() < 4) {
    		checkedEngines.add("Wikipedia");
    		checkedEngines.add("IMDb");
    		checkedEngines.add("4shared");
    		checkedEngines.add("blekko");
    	} 
    	
    	updateSelectedEngines();
    }
        
    /**
     * Looks up each of the first four uids and builds its bitmap over that slot's own button
     * drawable. All four slots are refreshed even when only one changed.
     */
    private void updateSelectedEngines() {
    	//update engines
    	SearchEngineInfo engine1 = SearchEngineManager1.getSearchEngine(this, checkedEngines.get(0));
    	search1Butt.setImageBitmap(EngineLogoManager.getInstance().getButtonBitmap(this, R.drawable.search1_butt, engine1));
    	search1Txt.setText(engine1.getName());
    	SearchEngineInfo engine2 = SearchEngineManager1.getSearchEngine(this, checkedEngines.get(1));
    	search2Butt.setImageBitmap(EngineLogoManager.getInstance().getButtonBitmap(this, R.drawable.search2_butt, engine2));
    	search2Txt.setText(engine2.getName());
    	SearchEngineInfo engine3 = SearchEngineManager1.getSearchEngine(this, checkedEngines.get(2));
    	search3Butt.setImageBitmap(EngineLogoManager.getInstance().getButtonBitmap(this, R.drawable.search3_butt, engine3));
    	search3Txt.setText(engine3.getName());
    	SearchEngineInfo engine4 = SearchEngineManager1.getSearchEngine(this, checkedEngines.get(3));
    	search4Butt.setImageBitmap(EngineLogoManager.getInstance().getButtonBitmap(this, R.drawable.search4_butt, engine4));
    	search4Txt.setText(engine4.getName());
    	
    }
    
    private void updateWidget() {
    	
    	// The list is saved before the widget is redrawn. Any entries past index 3 are saved as
    	// well.
    	ConfigOptions.setEngineList(AskDroidConfig4x1Activity.this, mAppWidgetId, checkedEngines);
    	
    	// It is the responsibility of the configuration activity to update the app widget
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(AskDroidConfig4x1Activity.this);
        appWidgetManager.updateAppWidget(mAppWidgetId, AskDroidWidgetProvider.buildUpdate(AskDroidConfig4x1Activity.this, mAppWidgetId));

        // Make sure we pass back the original appWidgetId
        Intent resultValue = new Intent();
        // Sending back the same widget id with RESULT_OK tells the host that configuration
        // finished, so the widget is kept.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }
    
    private void selectEngine(int engineAction) {
    	Intent intent = new Intent();
    	intent.setClass(this, EngineBrowseByActivity.class);
    	// The request code identifies which of the four slots the chosen engine replaces.
    	startActivityForResult(intent, engineAction);
	}
    
    private void selectTheme() {
		Intent intent = new Intent();
		// Opens the four-slot theme screen for this widget id. No result is awaited.
		intent.setClass(this, WidgetTheme4x1Activity.class);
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
        // Each visible period of this screen is its own analytics session, ended in onStop.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }
    
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
