/*
 * Shows the entry screen for choosing a search engine. Two buttons open the newest-online and
 * alphabetical-online lists, a third opens a web page in the browser, and an options-menu item
 * opens the local-engine list. All sub-lists are started for result, and a successful pick is
 * passed straight back to whoever started this screen, which then closes. Analytics sessions open
 * in onStart and close in onStop.
 */
package com.fenlatra.askdroid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.flurry.android.FlurryAgent;

/**
 * Implements main engine browsing screen (by new, by alphabet, local engines etc..)
 */
public class EngineBrowseByActivity extends Activity
{
	/**
	 * All three list screens share one request code, so onActivityResult does not need to know
	 * which list produced the choice.
	 */
	private static final int ACTION_SELECT_ENGINE = 0;
	
    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        
        setContentView(R.layout.engine_browse_by_activity_2);

        ImageButton browseByNewOnlineButt = (ImageButton) findViewById(R.id.browse_by_online_new_butt);
        browseByNewOnlineButt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				browseByNewOnline();
			}
		});

        ImageButton browseByOnlineAlphabetButt = (ImageButton) findViewById(R.id.browse_by_online_alphabet_butt);
        browseByOnlineAlphabetButt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				browseByOnlineAlphabet();
			}
		});

        ImageButton requestEngineButt = (ImageButton) findViewById(R.id.browse_by_not_found_butt);
        requestEngineButt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestEngine();
			}
		});
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// A cancelled pick keeps this screen open so another list can be tried. Only RESULT_OK
    	// relays the same data intent upward.
    	if ((requestCode == ACTION_SELECT_ENGINE) && (resultCode == Activity.RESULT_OK))
    	{
    		setResult(Activity.RESULT_OK, data);
    		finish();
    	}
    }
    
    /**
     * Opens internet browser with request "add engine" page
     */
    private void requestEngine()
    {
    	// An implicit VIEW intent lets whichever app handles the URL open it, and no result is
    	// expected.
    	Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://engines.example/"));
    	startActivity(browser);    	
    }

    /**
     * Opens activity with engines browsing by new (online)
     */
    private void browseByNewOnline()
    {
        Intent intent = new Intent(this, EngineBrowseByNewOnline.class);
        startActivityForResult(intent, ACTION_SELECT_ENGINE);    	    	
    }

    /**
     * Opens activity with engines browsing by alphabet (online)
     */
    private void browseByOnlineAlphabet()
    {
        Intent intent = new Intent(this, EngineBrowseByOnlineAlphabet.class);
        startActivityForResult(intent, ACTION_SELECT_ENGINE);    	
    }
    
    /**
     * Opens activity with engines browsing by local engines
     */
    private void browseByLocalEngines()
    {
        Intent intent = new Intent();
        intent.setClass(this, EngineBrowseByLocalEngines.class);
        startActivityForResult(intent, ACTION_SELECT_ENGINE);    	
    }
        
    @Override
    public void onStart()
    {
        super.onStart();

        // Pairs with onEndSession in onStop, so each visible period of the screen is one analytics
        // session.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }
    
    @Override
    public void onStop()
    {
        super.onStop();

        FlurryAgent.onEndSession(this);
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.engine_browse_by_activity_menu, menu);
		
		return true;
	}
	
   	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// Only the local-engines item is handled, and the method returns false in every case.
			case R.id.local_engines :
				browseByLocalEngines();
				break;
		}
		
		return false;
	}
}
