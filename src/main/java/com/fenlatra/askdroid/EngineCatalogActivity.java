/*
 * Shows four category buttons, and each one opens EngineListActivity for a result with a title and
 * the matching SearchEngineInfo.Category. When that list returns RESULT_OK, this activity hands
 * the same result Intent to its own caller and closes, so the chosen engine travels back up
 * unchanged. An analytics session opens in onStart and ends in onStop.
 */
package com.fenlatra.askdroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.flurry.android.FlurryAgent;
import com.fenlatra.askdroid.model.SearchEngineInfo;

public class EngineCatalogActivity extends Activity {

	/**
	 * Request code for every list launch from this screen; onActivityResult acts only on this
	 * code.
	 */
	private static final int ACTION_SELECT_ENGINE = 0;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setContentView(R.layout.engine_catalog_activity);

		// findViewById returns null when the layout lacks the id, and the setOnClickListener call
		// would then throw; each listener only calls one private launcher.
		ImageButton catalogGeneralButt = (ImageButton) findViewById(R.id.catalog_general_butt);
        catalogGeneralButt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				catalogGeneral();
			}
		});

        ImageButton catalogKnowledgeButt = (ImageButton) findViewById(R.id.catalog_knowledge_butt);
        catalogKnowledgeButt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				catalogKnowledge();
			}
		});
        
        ImageButton catalogEntertainmentButt = (ImageButton) findViewById(R.id.catalog_entertainment_butt);
        catalogEntertainmentButt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				catalogEntertainment();
			}
		});
        
        ImageButton catalogCommerceButt = (ImageButton) findViewById(R.id.catalog_commerce_butt);
        catalogCommerceButt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				catalogCommerce();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or other result leaves this screen open so the user can try another
		// category; otherwise data is passed on as received, for example with the engine uid extra
		// set by EngineListActivity.
		if (requestCode == ACTION_SELECT_ENGINE && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

    private void catalogGeneral() {
    	Intent intent = new Intent();
    	intent.setClass(this, EngineListActivity.class);

		// The title joins two string resources with " - ", so app name "A" and label "General"
		// give "A - General".
		intent.putExtra(EngineListActivity.PARAM_TITLE, getString(R.string.app_name) + " - " + getString(R.string.catalog_general));
		// The enum travels as a Serializable extra, and EngineListActivity casts it back after
		// getSerializableExtra.
		intent.putExtra(EngineListActivity.PARAM_CATEGORY, SearchEngineInfo.Category.GENERAL);
		
    	// No version or group extra is set here, so EngineListActivity takes its category-only
    	// branch.
    	startActivityForResult(intent, ACTION_SELECT_ENGINE);
    }

    private void catalogKnowledge() {
    	Intent intent = new Intent();
    	intent.setClass(this, EngineListActivity.class);

		intent.putExtra(EngineListActivity.PARAM_TITLE, getString(R.string.app_name) + " - " + getString(R.string.catalog_knowledge));
		intent.putExtra(EngineListActivity.PARAM_CATEGORY, SearchEngineInfo.Category.KNOWLEDGE);
		
    	startActivityForResult(intent, ACTION_SELECT_ENGINE);
    }

    private void catalogEntertainment() {
    	Intent intent = new Intent();
    	intent.setClass(this, EngineListActivity.class);

		intent.putExtra(EngineListActivity.PARAM_TITLE, getString(R.string.app_name) + " - " + getString(R.string.catalog_entertainment));
		intent.putExtra(EngineListActivity.PARAM_CATEGORY, SearchEngineInfo.Category.ENTERTAINMENT);
		
    	startActivityForResult(intent, ACTION_SELECT_ENGINE);
    }

    private void catalogCommerce() {
    	Intent intent = new Intent();
    	intent.setClass(this, EngineListActivity.class);

		intent.putExtra(EngineListActivity.PARAM_TITLE, getString(R.string.app_name) + " - " + getString(R.string.catalog_commerce));
		intent.putExtra(EngineListActivity.PARAM_CATEGORY, SearchEngineInfo.Category.COMMERCE);
		
    	startActivityForResult(intent, ACTION_SELECT_ENGINE);
    }

    @Override
    public void onStart() {
    	super.onStart();
    	
    	// Paired with onEndSession in onStop, so each visible period of the screen makes one
    	// session.
    	FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    public void onStop() {
    	super.onStop();
    	
    	FlurryAgent.onEndSession(this);
    }

}
