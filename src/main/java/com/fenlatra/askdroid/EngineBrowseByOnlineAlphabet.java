package com.fenlatra.askdroid;

import com.flurry.android.FlurryAgent;

public class EngineBrowseByOnlineAlphabet extends EngineBrowseByOnline{
	
	//show groups in this method
    public EngineBrowseByOnlineAlphabet(){
    	super();
		SERVER_PATH_2 = "name";
		SERVER_PATH_3 = "&show_groups=";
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
    	
    	SERVER_PATH_3 = "&show_groups=";
  		GROUP = "true";
  		FILTER = "";
    	
    	super.onResume();
    }
}
