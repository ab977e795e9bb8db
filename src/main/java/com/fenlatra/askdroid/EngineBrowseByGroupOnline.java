/*
 * Shows an online engine list for one group named by the launching intent. It is set up through
 * inherited EngineBrowseByOnline fields with an empty filter.
 */
package com.fenlatra.askdroid;

import android.content.Intent;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;

public class EngineBrowseByGroupOnline extends EngineBrowseByOnline
{
	public EngineBrowseByGroupOnline()
	{
		ORDER_BY = "name";
		GROUP_PARAM = "&group=";
		FILTER_PARAM = "";
		FILTER = "";
		firstStart = true;
	}
	
	@Override
	public void onCreate(Bundle icicle)
	{
		Intent intent = getIntent();
		// A missing GROUP extra yields null, and the title then reads "Selected group is null".
		// GROUP must be set before super.onCreate runs.
		GROUP = intent.getStringExtra("GROUP");
		
		System.out.println(GROUP);
		setTitle("Selected group is " + GROUP);
		
		super.onCreate(icicle);
		System.out.println(GROUP);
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
