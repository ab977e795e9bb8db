/*
 * Edits a widget's settings: a label display mode stored per widget id, plus options for
 * suggestions, keyboard auto-show and local history read without an id. onCreate copies the
 * current values from ConfigOptions into a radio group and checkboxes, and onPause writes all of
 * them back. The clear-history button empties the stored history at once, and the share button
 * opens a web page.
 */
package com.fenlatra.askdroid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.flurry.android.FlurryAgent;
import com.fenlatra.askdroid.fb.ShareOnFacebook;

import java.util.ArrayList;

public class WidgetSettingsActivity extends Activity {
    /*
     * Activity parameters.
     */
    public static final String PARAM_WIDGET_ID = "PARAM_WIDGET_ID";

    /*
     * UI items.
     */
    private RadioGroup displayLabelModeGrp;
    private CheckBox enableLocalHistoryChk;
    private CheckBox showSearchSuggestionsChk;
    private CheckBox autoShowSoftKeyboardChk;

    /*
     * Global fields.
     */
    private int widgetId;
    
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.widget_settings_activity);
        /*
         * Setup global fields.
         */
        this.widgetId = getIntent().getIntExtra(PARAM_WIDGET_ID, 0);
        
        /*
         * Setup UI.
         */
        this.displayLabelModeGrp = (RadioGroup) findViewById(R.id.settings_display_labels_mode_grp);
        ConfigOptions.WidgetDisplayMode displayMode = ConfigOptions.getWidgetDisplayMode(this, this.widgetId);
        // Any mode other than the two named ones selects the icons-only radio, so an unrecognized
        // stored mode displays as icons only.
        if (displayMode == ConfigOptions.WidgetDisplayMode.SHOW_FULL_NAMES) {
            this.displayLabelModeGrp.check(R.id.settings_show_full_names_radio);
        }
        else if (displayMode == ConfigOptions.WidgetDisplayMode.SHOW_SHORT_LABELS) {
            this.displayLabelModeGrp.check(R.id.settings_show_short_labels_radio);
        }
        else {
            this.displayLabelModeGrp.check(R.id.settings_show_only_icons_radio);
        }
        
        this.showSearchSuggestionsChk = (CheckBox) findViewById(R.id.settings_show_search_suggestions_chk);
        // These checkbox options are read without a widget id, so unlike the display mode they are
        // not tied to this widget.
        this.showSearchSuggestionsChk.setChecked(ConfigOptions.getShowSearchSuggestions(this));
        
        this.autoShowSoftKeyboardChk = (CheckBox) findViewById(R.id.settings_auto_open_soft_keyboard_chk);
        this.autoShowSoftKeyboardChk.setChecked(ConfigOptions.getAutoShowSoftKeyboard(this));
        
        /*
         * Setup local history controls.
         */
        this.enableLocalHistoryChk = (CheckBox) findViewById(R.id.settings_enable_local_history_chk);
        this.enableLocalHistoryChk.setChecked(ConfigOptions.getEnableLocalHistory(this));
        
        // Clearing takes effect at once and is not undone by leaving the screen; the
        // enable-history checkbox keeps its state.
        Button clearLocalHistoryButt = (Button) findViewById(R.id.settings_clear_local_history_butt);
        clearLocalHistoryButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearLocalHistory();
            }
        });
        
        /*
         * Setup dialog controls.
         */
        Button okButt = (Button) findViewById(R.id.settings_ok_butt);
        okButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing leads to onPause, which is where the choices are saved; the OK button
                // itself stores nothing.
                finish();
            }
        });
        
        ImageButton shareOnFbButt = (ImageButton) findViewById(R.id.askdroid_config_share_on_fb_butt);
        shareOnFbButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareOnFacebook();
            }
        });
    }
    
    @Override
    protected void onPause() {
        // Reads the controls back into ConfigOptions on every pause, so edits persist whether the
        // user taps OK, presses back or switches away.
        ConfigOptions.WidgetDisplayMode displayMode;
        if (this.displayLabelModeGrp.getCheckedRadioButtonId() == R.id.settings_show_full_names_radio) {
            displayMode = ConfigOptions.WidgetDisplayMode.SHOW_FULL_NAMES;
        }
        else if (this.displayLabelModeGrp.getCheckedRadioButtonId() == R.id.settings_show_short_labels_radio) {
            displayMode = ConfigOptions.WidgetDisplayMode.SHOW_SHORT_LABELS;
        }
        else {
            // An unchecked group also lands here, so SHOW_ONLY_ICONS is the fallback.
            displayMode = ConfigOptions.WidgetDisplayMode.SHOW_ONLY_ICONS;
        }
        
        // Saved under the widget id from the intent, which is 0 when PARAM_WIDGET_ID was not
        // supplied.
        ConfigOptions.setWidgetDisplayMode(this, this.widgetId, displayMode);
        ConfigOptions.setShowSearchSuggestions(this, this.showSearchSuggestionsChk.isChecked());
        ConfigOptions.setAutoShowSoftKeyboard(this, this.autoShowSoftKeyboardChk.isChecked());
        ConfigOptions.setEnableLocalHistory(this, this.enableLocalHistoryChk.isChecked());
        
        // The settings are written before the superclass pause runs.
        super.onPause();
    }
    
    private void clearLocalHistory() {
        // Replaces the stored history with an empty list rather than leaving the old items in
        // place.
        ConfigOptions.setLocalHistoryItems(this, new ArrayList<String>());
    }
    
    private void shareOnFacebook() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens the page with ACTION_VIEW, leaving the sharing itself to the app that handles the
        // link.
        intent.setData(Uri.parse("http://social.example/pages/search-widget"));
        startActivity(intent);        
    }
    
    @SuppressWarnings("unused")
    private void shareOnFacebookOld() {
        // share app on Facebook
        ShareOnFacebook.getInstance().share(this, ShareOnFacebook.ShareType.POST_TO_WALL, getString(R.string.share_on_fb_message), getString(R.string.share_on_fb_link));
    }
    
    @Override
    public void onStart() {
       super.onStart();
       // Flurry session opened on start and closed in onStop.
       FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    public void onStop() {
       super.onStop();
       FlurryAgent.onEndSession(this);
    }
    
    
}
