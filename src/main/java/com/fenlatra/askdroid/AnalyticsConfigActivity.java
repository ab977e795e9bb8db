/*
 * Settings screen with one checkbox for turning analytics on or off. onCreate fills the box from
 * the stored ConfigOptions value, and onPause writes it back. onPause also records that the
 * agreement was shown. The OK button only closes the screen; the actual saving happens in onPause.
 * Each visible period of the screen is wrapped in an analytics session that is opened in onStart
 * and closed in onStop.
 */
package com.fenlatra.askdroid;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.flurry.android.FlurryAgent;

public class AnalyticsConfigActivity extends Activity {

	private CheckBox enableAnalyticsChk;

	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.analytics_config_activity);
        
        enableAnalyticsChk = (CheckBox)findViewById(R.id.analytics_config_enable_analytics_chk);
        
        enableAnalyticsChk.setChecked(ConfigOptions.isAnalyticsEnabled(AnalyticsConfigActivity.this));
        
        //find and setup buttons
        Button okButt = (Button)findViewById(R.id.analytics_config_ok_butt);
        okButt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
    }
        
    @Override
    protected void onPause() {    	
    	// Saving in onPause covers every way of leaving the screen (OK, back, or switching away),
    	// so the checkbox state is always stored and the agreement is marked as seen.
    	ConfigOptions.setAgreementShown(AnalyticsConfigActivity.this, true);
    	ConfigOptions.setAnalyticsEnabled(AnalyticsConfigActivity.this, enableAnalyticsChk.isChecked());
    	super.onPause();
    }
    
    public void onStart() {
        super.onStart();
        // Paired with onEndSession in onStop so that each session matches the time the screen is
        // visible.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }
    
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
