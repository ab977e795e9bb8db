/*
 * Shows four buttons that each open a search engine list for picking an engine, then hands the
 * pick back to whoever started this screen. The new, popular and alphabet buttons open
 * EngineListActivity with a title and either the latest version name or a sort order; the catalog
 * button opens EngineCatalogActivity with no extras. All four use the same request code, so
 * onActivityResult handles them alike: an OK result is passed on unchanged and this activity
 * finishes, while any other result leaves it open. onStart and onStop bracket an analytics
 * session.
 */
package com.fenlatra.askdroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.flurry.android.FlurryAgent;
import com.fenlatra.askdroid.model.SearchEngineManager;

/**
 * Activity will choose:
 * - where to search criterion
 * */
public class EngineBrowseByLocalEngines extends Activity {
    
    /**
     * Request code shared by all four child activities; onActivityResult checks only this value,
     * so every child's result is treated the same way.
     */
    private static final int ACTION_SELECT_ENGINE = 0;
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.engine_browse_by_local_engines);
        
        ImageButton browseByNewButt = (ImageButton) findViewById(R.id.browse_by_new_butt);
        browseByNewButt.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                browseByNew();
            }});
        
        ImageButton browseByPopularButt = (ImageButton) findViewById(R.id.browse_by_popular_butt);
        browseByPopularButt.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                browseByPopular();
            }});
        
        ImageButton browseByCatalogButt = (ImageButton) findViewById(R.id.browse_by_catalog_butt);
        browseByCatalogButt.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                browseByCatalog();
            }});
        
        ImageButton browseByAlphabetButt = (ImageButton) findViewById(R.id.browse_by_alphabet_butt);
        browseByAlphabetButt.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                browseByAlphabet();
            }});
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are forwarded, so backing out of a child list returns the user here
        // instead of closing this screen too.
        switch (requestCode) {
        case ACTION_SELECT_ENGINE: {
            if (resultCode == RESULT_OK) {
                // The child's result intent is passed on as it is, so whatever extras describe the
                // chosen engine reach this activity's caller unchanged.
                setResult(RESULT_OK, data);
                finish();
            }
            break;
        }
        }
    }

    private void browseByNew() {
        Intent intent = new Intent();
        intent.setClass(this, EngineListActivity.class);
        // The title joins the app name and the button's label with " - ", for example "<app name>
        // - <browse_by_new text>".
        intent.putExtra("PARAM_TITLE", this.getString(R.string.app_name) + " - "
                + this.getString(R.string.browse_by_new));
        // Unlike the other list buttons, this one sends the newest version name from
        // SearchEngineManager and no sort order.
        intent.putExtra("PARAM_VERSION_NAME", SearchEngineManager.getLatestVersionName(this));
        startActivityForResult(intent, ACTION_SELECT_ENGINE);
    }

    private void browseByPopular() {
        Intent intent = new Intent();
        intent.setClass(this, EngineListActivity.class);
        intent.putExtra("PARAM_TITLE", this.getString(R.string.app_name) + " - "
                + this.getString(R.string.browse_by_popular));
        // POPULARITY here and ALPHABET in browseByAlphabet are the only difference between those
        // two intents apart from the title.
        intent.putExtra("PARAM_SORT_ORDER", SearchEngineManager.SortOrder.POPULARITY);
        startActivityForResult(intent, ACTION_SELECT_ENGINE);
    }
    
    private void browseByAlphabet() {
        Intent intent = new Intent();
        intent.setClass(this, EngineListActivity.class);
        intent.putExtra("PARAM_TITLE", this.getString(R.string.app_name) + " - "
                + this.getString(R.string.browse_by_alphabet));
        intent.putExtra("PARAM_SORT_ORDER", SearchEngineManager.SortOrder.ALPHABET);
        startActivityForResult(intent, ACTION_SELECT_ENGINE);
    }

    private void browseByCatalog() {
        Intent intent = new Intent();
        // The catalog screen gets no title or sort extras; it still uses the shared request code,
        // so its OK result is forwarded like the others.
        intent.setClass(this, EngineCatalogActivity.class);
        startActivityForResult(intent, ACTION_SELECT_ENGINE);
    }
    
    @Override
    public void onStart() {
		super.onStart();
		// Starts an analytics session for this activity; onStop ends it.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
}
