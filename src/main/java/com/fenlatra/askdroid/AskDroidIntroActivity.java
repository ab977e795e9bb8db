/*
 * Intro screen with two buttons. OK closes it, and the about button opens an online help page
 * through an ACTION_VIEW intent. The about button is hidden when ConfigOptions.BUILD_TARGET is
 * AMAZON, so that build only offers OK. The screen's visible period is wrapped in an analytics
 * session, opened in onStart and closed in onStop.
 */
package com.fenlatra.askdroid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.flurry.android.FlurryAgent;

public class AskDroidIntroActivity extends Activity {

	
	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.askdroid_intro_activity);
        
        //find and setup buttons
        Button okBtn = (Button)findViewById(R.id.askdroid_ok_butt);
        okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
          
        Button aboutBtn = (Button)findViewById(R.id.askdroid_about_butt);
        aboutBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gotoOnlineHelp();
			}
		});
        
        // GONE also removes the button from the layout, not just from view, so OK is the only
        // button that takes space.
        if(ConfigOptions.BUILD_TARGET == ConfigOptions.BuildTarget.AMAZON) {
        	aboutBtn.setVisibility(View.GONE);
        }
        
        // The analytics choice is offered once, until that screen marks the agreement shown.
        if (!ConfigOptions.isAgreementShown(this)) {
        	gotoAnalyticsOptions();
        }

    }
        
    private void gotoLocalHelp() {
	}
    
    private void gotoOnlineHelp() {
    	// ACTION_VIEW with an http URI goes to whatever app handles web links. If no app handles
    	// it, startActivity throws ActivityNotFoundException.
    	Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://m.helpsite.example/android.php"));
    	startActivity(intent);
	}
    
    private void gotoAnalyticsOptions() {    	
		Intent intent = new Intent();
		intent.setClass(this, AnalyticsConfigActivity.class);
		startActivity(intent);
	}
    
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }
    
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
