/*
 * Shows an online engine list narrowed by a filter string from the launching intent. The list is
 * configured through fields inherited from EngineBrowseByOnline, with groups set to "false".
 */
package com.fenlatra.askdroid;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;

/**
 * Implements search engine online browsing by filter
 */
public class EngineBrowseByFiltering extends EngineBrowseByOnline
{
	public EngineBrowseByFiltering()
    {
    	ORDER_BY = "name";
    	GROUP_PARAM = "&show_groups=";
    	FILTER_PARAM = "&filter=";
    	GROUP = "false";
    	firstStart = true;
    }
    
    @Override
    public void onCreate(Bundle icicle)
    {
    	Intent intent = getIntent();
    	// FILTER is set before super.onCreate, so the base class already sees it there. Without
    	// the extra, FILTER is left unchanged.
    	if (intent.hasExtra("FILTER"))
    	{
    		FILTER = Uri.encode(intent.getStringExtra("FILTER"));
    	}

    	super.onCreate(icicle);
    }    

    @Override
    public void onStart()
    {
        super.onStart();

        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }
    
    @Override
    public void onStop()
    {
        super.onStop();

        FlurryAgent.onEndSession(this);
    }
    
}
