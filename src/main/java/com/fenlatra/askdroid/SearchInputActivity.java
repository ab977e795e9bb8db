/*
 * Shows a search box for one search engine, picked by the uid in the launching intent, and turns
 * the typed or spoken query into a URL opened with an ACTION_VIEW intent, after which the activity
 * finishes. onCreate resolves the engine and wires the Enter key and the search button to
 * searchAction. When suggestions are enabled, it also attaches an adapter whose filter asks
 * AutocompleteProvider for each prefix. Before launching, searchAction runs analytics, a
 * notification check and local history recording, each gated by its ConfigOptions switch. The
 * Google Analytics tracker is started in onCreate and stopped in onDestroy, while Flurry sessions
 * follow onStart and onStop.
 */
package com.fenlatra.askdroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.fenlatra.askdroid.autocomplete.AutocompleteProvider;
import com.fenlatra.askdroid.autocomplete.LocalHistoryAutocompleteProvider;
import com.fenlatra.askdroid.model.SearchEngineInfo;
import com.fenlatra.askdroid.model.SearchEngineManager1;
import com.fenlatra.askdroid.notification.NotificationHandler;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity used for accepting user input.
 * 
 * Supported Intent extras:
 * 
 * 	- SearchInputActivity.PARAM_SEARCH_ENGINE_NAME (SearchEngineInfo.getUid())
 * 	- SearchInputActivity.PARAM_WIDGET_THEME
 */
public class SearchInputActivity extends Activity {
    /*
     * Activity parameters.
     */
    public static final String PARAM_WIDGET_THEME = "PARAM_WIDGET_THEME";
    /**
     * Value must match SearchEngineInfo.getUid(); it is passed to
     * SearchEngineManager1.getSearchEngine to pick the engine.
     */
    public static final String PARAM_SEARCH_ENGINE_NAME = "PARAM_SEARCH_ENGINE_NAME";

    /*
     * Voice recognition related constants.
     */
    private static final int VOICE_RECOGNITION_REQUEST_CODE = 1;
    
    /*
     * Logo processing mode.
     */
    private enum LogoMode {
        SERVICE_LOGO,
        GENERIC_LOGO,
        NO_LOGO
    }
    /**
     * Because this mode is fixed at NO_LOGO, the switch in onCreate always takes its default
     * branch and hides the logo view; the other two branches run only if this constant is changed.
     */
    private static final LogoMode LOGOS_MODE = LogoMode.NO_LOGO;

    /*
     * UI items.
     */
    private ImageView searchLogoImg;
    private AutoCompleteTextView searchInputTxt;
    private ImageButton searchVoiceBtn;
    private ImageButton searchActionBtn;

    /*
     * Global fields.
     */
    private SearchEngineInfo searchEngine;
    private String widgetTheme;
    /**
     * Created with the activity on the main thread, so runnables posted to it run on the UI
     * thread, where the soft keyboard can be requested.
     */
    private final Handler mHandler = new Handler();
    
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.search_input);
        /*
         * Setup global fields.
         */
        // determine search engine
        String engineUid = getIntent().getStringExtra(PARAM_SEARCH_ENGINE_NAME);
        // The resolved engine supplies the hint text, the URL template, the group that picks the
        // query encoding, and the name sent to analytics.
        searchEngine = SearchEngineManager1.getSearchEngine(this, engineUid);
        // determine used widget theme
        widgetTheme = getIntent().getStringExtra(PARAM_WIDGET_THEME);
        // setup UI items
        searchLogoImg = (ImageView) findViewById(R.id.search_logo_img);
        searchInputTxt = (AutoCompleteTextView) findViewById(R.id.search_input_txt);
        searchVoiceBtn = (ImageButton) findViewById(R.id.search_voice_btn);
        // Hidden at startup, so voice input cannot be started from this screen while it stays
        // gone, even though its click listener is still attached below.
        searchVoiceBtn.setVisibility(View.GONE);
        searchActionBtn = (ImageButton) findViewById(R.id.search_action_btn);
        /*
         * Setup UI. 
         */
        switch (LOGOS_MODE) {
            case SERVICE_LOGO:
                searchLogoImg.setImageResource(searchEngine.getLogoResId(this));
                break;
            case GENERIC_LOGO:
                searchLogoImg.setImageResource(R.drawable.askdroid_42x42);
                break;
            default:
                searchLogoImg.setVisibility(View.GONE);
        }
        // The engine's display name shows as placeholder text while the field is empty.
        searchInputTxt.setHint(searchEngine.getName());
        // autocomplete suggestions
        if (ConfigOptions.getShowSearchSuggestions(this)) {
            // set initial adapter configuration
            searchInputTxt.setAdapter(
                    new AutocompleteSuggestionsArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>()));
            // trigger initial filtering of the adapter
            searchInputTxt.setText("1");
            // Setting a non-empty text and clearing it again leaves the field empty, but first
            // passes it through the text-change handling that can start a filter pass, so the
            // adapter may be filled before the user types.
            searchInputTxt.setText("");
        }
        /*
         * Setup listeners. 
         */
        searchInputTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is consumed for both key down and key up; the search runs once, on key up.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        searchAction();
                    }
                    return true;
                }
                return false;
            }
        });
        searchVoiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchVoice();
            }
        });
        searchActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchAction();
            }
        });
        /*
         * Initialize Google Analytics tracking mechanism.
         */
        GoogleAnalyticsTracker.getInstance().start("YOUR_GA_TRACKING_ID", this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the start call at the end of onCreate, so the tracker runs for the lifetime
        // of this activity instance.
        GoogleAnalyticsTracker.getInstance().stop();
    }
        
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        
        if (ConfigOptions.getAutoShowSoftKeyboard(this) && hasFocus) {
            // Posting with zero delay runs the keyboard request after the current focus-change
            // callback returns, rather than inside it.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    showSoftKeyboard();
                }
            }, 0L);
        }
        
        if (ConfigOptions.getEnableLocalHistory(this) && hasFocus) {
            // When local history is on, the suggestion list opens as soon as the window gains
            // focus, before any typing.
            searchInputTxt.showDropDown();
        }
    }
    
    // handle voice recognition result
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK) {
            // searchVoice set EXTRA_MAX_RESULTS to 1, so the recognizer is asked for a single best
            // match.
            ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Only the text is filled in; the search itself still waits for Enter or the search
            // button.
            if (thingsYouSaid.size() > 0) {
                // automatically select the first suggestion
                searchInputTxt.setText(thingsYouSaid.get(0));
            }
        }
        
        super.onActivityResult(requestCode, resultCode, data);
    }    
        
    public void searchVoice() {
        // Launched with startActivityForResult so the recognized text comes back through
        // onActivityResult under VOICE_RECOGNITION_REQUEST_CODE.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speech recognition demo");
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        
        startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
    }
    
    public void searchAction() {
        // Uses the field's text as is, with no trimming, so an empty field still runs a search
        // with an empty query.
        searchAction(searchInputTxt.getText().toString());
    }
    
    public void searchAction(String searchQuery) {
        // The steps run in a fixed order: keyboard hidden, analytics, notification check, history
        // record, then the URL is built and opened, with finish last so every earlier step runs
        // while the activity is still alive.
        hideSoftKeyboard();
        
        if (ConfigOptions.isAnalyticsEnabled(this)) {
            dispatchAnalyticsEvent(searchQuery);
        }
        
        if (ConfigOptions.isNotificationsEnabled(this)) {
            // check for notifications
            NotificationHandler.checkNotifications(this);
        }
        
        if (ConfigOptions.getEnableLocalHistory(this)) {
            // add search query to local history
            LocalHistoryAutocompleteProvider.addToLocalHistory(this, searchQuery);
        }
        
        // use search query form encoding except for Wikipedia searches
        String encodedSearchQuery;
        // Wikipedia-group URLs receive the query percent-encoded, with spaces as "%20" rather
        // than "+"; every other engine gets form encoding, e.g. "a b&c" becomes "a+b%26c".
        if (this.searchEngine.getGroup().equals("Wikipedia")) {
            // Example: "a b&c" becomes "a%20b%26c".
            encodedSearchQuery = Uri.encode(searchQuery);
        }
        else {
            encodedSearchQuery = URLEncoder.encode(searchQuery);            
        }
        
        // String.replace swaps every "%s" in the engine's template; for example, a template ending
        // in "q=%s" with the query "a b" yields "q=a+b" for a non-Wikipedia engine.
        String searchUrl = this.searchEngine.getSearchUrl().replace("%s",
                encodedSearchQuery);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(searchUrl));
        // The URL goes to whichever app handles ACTION_VIEW for it, typically a browser.
        startActivity(intent);

        // The input screen closes once the results are launched, so pressing back from them does
        // not return to it.
        finish();
    }

    private void showSoftKeyboard() {
        InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until the user explicitly dismisses it.
        mgr.showSoftInput(this.searchInputTxt, InputMethodManager.SHOW_FORCED);
    }

    private void hideSoftKeyboard() {
        InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The input field's window token tells the input method which window's keyboard to close;
        // flag 0 adds no conditions.
        mgr.hideSoftInputFromWindow(this.searchInputTxt.getWindowToken(), 0);
    }
    
    private void dispatchAnalyticsEvent(String searchQuery) {
        // dispatch Google Analytics event
        String category;
        // For the general build the category is "AskDroid Widget"; for any other build target, the
        // enum constant's name is appended after a colon.
        if (ConfigOptions.BUILD_TARGET == ConfigOptions.BuildTarget.ANDROID_GENERAL) {
            category = "AskDroid Widget";
        }
        else {
            category = "AskDroid Widget:" + ConfigOptions.BUILD_TARGET.name();
        }
        // Each search logs one event, labeled with the engine name and with value 1.
        GoogleAnalyticsTracker.getInstance().trackEvent(category, "Search action", this.searchEngine.getName(), 1);
        // The theme extra is optional; without it, only the search event is sent.
        if (this.widgetTheme != null) {            
            GoogleAnalyticsTracker.getInstance().trackEvent(category, "widget_theme", this.widgetTheme, 1);
        }
        // Sends the queued Google Analytics events now instead of leaving them for a later
        // dispatch.
        GoogleAnalyticsTracker.getInstance().dispatch();
        
        // dispatch Flurry event
        Map<String, String> searchAction = new HashMap<String, String>();
        // Unlike the Google Analytics events, the Flurry event carries the raw query text along
        // with the engine name.
        searchAction.put("Search Query", searchQuery);
        searchAction.put("Engine", this.searchEngine.getName());
        FlurryAgent.logEvent("SearchAction", searchAction);
    }
    
    @Override
    public void onStart() {
       super.onStart();
       // Flurry sessions open in onStart and close in onStop, so events logged from searchAction
       // fall inside an open session.
       FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    public void onStop() {
       super.onStop();
       FlurryAgent.onEndSession(this);
    }

    /**
     * Adapter used to display autocomplete suggestions.
     */
    private class AutocompleteSuggestionsArrayAdapter extends ArrayAdapter<String> {
        
        /**
         * Holds the same list instance passed to the superclass, so clearing and refilling it in
         * publishResults changes the rows the adapter shows.
         */
        private final List<String> objects;
        /**
         * One filter per adapter, returned on every getFilter call, so the AutoCompleteTextView
         * filters through the suggestion provider instead of ArrayAdapter's own prefix matching
         * over its items.
         */
        private final Filter filter;
        
        public AutocompleteSuggestionsArrayAdapter (Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
            this.objects = objects;
            this.filter = new SearchSuggestionsFilter();
        }
        
        @Override
        public Filter getFilter() {
            return this.filter;
        }
        
        /**
         * Suggestions filter.
         */
        private class SearchSuggestionsFilter extends Filter {
            /**
             * Suggestions come from AutocompleteProvider for the whole prefix; each pass replaces
             * the list contents outright rather than narrowing the previous ones.
             */
            private final AutocompleteProvider suggestionProvider;
            
            public SearchSuggestionsFilter() {
                this.suggestionProvider = new AutocompleteProvider();
            }

            protected void publishResults(CharSequence prefix, FilterResults results) {
                // Filter delivers results on the UI thread, so the backing list is changed on the
                // same thread that draws the dropdown.
                objects.clear();                
                // The cast relies on performFiltering always storing a List<String> in
                // results.values.
                objects.addAll((List<String>) results.values);
                notifyDataSetChanged();
            }
            
            /**
             * Filter runs this on a worker thread, so the provider call can take time without
             * blocking the UI.
             */
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();
                // A null prefix is turned into an empty string before the provider is asked, so an
                // empty field still requests suggestions.
                List<String> suggestions = this.suggestionProvider.getAutocompleteSuggestions(SearchInputActivity.this, prefix != null ? prefix.toString() : "");
                results.values = suggestions;
                results.count = suggestions.size();
                return results;
            }
        }
    }
}
