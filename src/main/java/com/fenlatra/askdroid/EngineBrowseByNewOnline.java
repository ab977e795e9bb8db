/*
 * Online engine list ordered by date with groups hidden; the constructor only sets the query
 * fields that the base class reads each time it builds a request.
 */
package com.fenlatra.askdroid;

import com.flurry.android.FlurryAgent;

public class EngineBrowseByNewOnline extends EngineBrowseByOnline{
	
	//do not show groups in this method
    public EngineBrowseByNewOnline(){
    	super();
		ORDER_BY = "date";
		GROUP_PARAM = "&show_groups=";
		GROUP = "false";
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
}
