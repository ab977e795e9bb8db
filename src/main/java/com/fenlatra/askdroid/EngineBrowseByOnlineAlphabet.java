/*
 * Online engine list ordered by name with groups shown, so group rows open their own listing.
 * onResume puts the query fields back before the base class resumes.
 */
package com.fenlatra.askdroid;

import com.flurry.android.FlurryAgent;

public class EngineBrowseByOnlineAlphabet extends EngineBrowseByOnline{
	
	//show groups in this method
    public EngineBrowseByOnlineAlphabet(){
    	super();
		ORDER_BY = "name";
		GROUP_PARAM = "&show_groups=";
		GROUP = "true";
		FILTER = "";
		firstStart = true;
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
    
    @Override
    public void onResume(){
    	
    	// Scroll-triggered pages read these fields when they build a request, so each resume makes
    	// later pages use the name order with groups shown.
    	GROUP_PARAM = "&show_groups=";
  		GROUP = "true";
  		FILTER = "";
    	
    	super.onResume();
    }
}
