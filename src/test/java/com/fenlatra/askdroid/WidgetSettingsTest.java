/*
 * Seeds widget 7's display mode and the global options in ConfigOptions, opens
 * WidgetSettingsActivity for that widget and checks that its controls show the stored values. It
 * then flips every control, clears history, follows the share button and pauses the activity.
 * After the pause the new values must be stored: the display mode for widget 7 alone, the rest
 * globally.
 */
package com.fenlatra.askdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.fenlatra.askdroid.ConfigOptions.WidgetDisplayMode;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** The widget settings screen opened from a config screen. */
@RunWith(RobolectricTestRunner.class)
public class WidgetSettingsTest {

	@Test
	public void showsStoredSettingsSavesThemOnLeaveClearsHistoryAndShares() {
		Context context = RuntimeEnvironment.getApplication();
		// Only widget 7 gets a mode, so widget 8 later shows that the mode is kept per id.
		ConfigOptions.setWidgetDisplayMode(context, 7, WidgetDisplayMode.SHOW_SHORT_LABELS);
		ConfigOptions.setShowSearchSuggestions(context, false);
		ConfigOptions.setEnableLocalHistory(context, false);
		ConfigOptions.setLocalHistoryItems(context, List.of("cats", "dogs"));

		Intent intent = new Intent().setClass(context, WidgetSettingsActivity.class)
				.putExtra("PARAM_WIDGET_ID", 7);
		// setup runs create, start and resume, so the controls are filled before they are read.
		ActivityController<WidgetSettingsActivity> controller = Robolectric.buildActivity(WidgetSettingsActivity.class, intent).setup();
		WidgetSettingsActivity activity = controller.get();
		RadioGroup mode = (RadioGroup) activity.findViewById(R.id.settings_display_labels_mode_grp);
		CheckBox suggestions = (CheckBox) activity.findViewById(R.id.settings_show_search_suggestions_chk);
		CheckBox keyboard = (CheckBox) activity.findViewById(R.id.settings_auto_open_soft_keyboard_chk);
		CheckBox history = (CheckBox) activity.findViewById(R.id.settings_enable_local_history_chk);
		assertEquals(R.id.settings_show_short_labels_radio, mode.getCheckedRadioButtonId());
		assertFalse(suggestions.isChecked());
		// The keyboard option was never set, so this checks that its default is on.
		assertTrue(keyboard.isChecked());
		assertFalse(history.isChecked());

		activity.findViewById(R.id.settings_show_only_icons_radio).performClick();
		// Each checkbox click flips it: suggestions and history go from off to on, and the
		// keyboard goes from on to off.
		suggestions.performClick();
		keyboard.performClick();
		history.performClick();
		activity.findViewById(R.id.settings_clear_local_history_butt).performClick();
		// Clearing takes effect at once, before the activity pauses.
		assertEquals(List.of(), ConfigOptions.getLocalHistoryItems(context));

		activity.findViewById(R.id.askdroid_config_share_on_fb_butt).performClick();
		Intent share = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, share.getAction());
		assertEquals(activity.getString(R.string.share_on_fb_link), share.getDataString());

		// onPause is where the values asserted below are expected to have been written.
		controller.pause();
		assertEquals(WidgetDisplayMode.SHOW_ONLY_ICONS, ConfigOptions.getWidgetDisplayMode(context, 7));
		assertEquals(WidgetDisplayMode.SHOW_FULL_NAMES, ConfigOptions.getWidgetDisplayMode(context, 8));
		assertTrue(ConfigOptions.getShowSearchSuggestions(context));
		assertFalse(ConfigOptions.getAutoShowSoftKeyboard(context));
		assertTrue(ConfigOptions.getEnableLocalHistory(context));
	}
}
