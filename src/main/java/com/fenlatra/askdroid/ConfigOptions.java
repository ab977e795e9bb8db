/*
 * Reads and writes the app's settings in one private SharedPreferences file, the store shared by
 * the widget provider and the activities. Global options use a fixed key. Widget options (engine
 * list, theme name, display mode) append the widget id to the key, so each widget keeps its own
 * values. Lists are stored as one ';'-joined string and split back on load. Every setter commits
 * immediately, and every getter supplies a default, so an unset key never yields null.
 */
package com.fenlatra.askdroid;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenlatra.askdroid.theme.WidgetThemeManager;

import java.util.ArrayList;
import java.util.List;

public class ConfigOptions
{
	public static final BuildTarget BUILD_TARGET = BuildTarget.ANDROID_GENERAL;
	
    /**
     * Every accessor opens the preferences file with this name; renaming it would leave all stored
     * settings unreachable.
     */
    public static final String PREFS_NAME = "AskDroidPreferences";
    public static final String CFG_AGREEMENT_SHOWN = "CFG_AGREEMENT_SHOWN";
    public static final String CFG_ANALYTICS_ENABLED = "CFG_ANALYTICS_ENABLED";
    public static final String CFG_NOTIFICATIONS_ENABLED = "CFG_NOTIFICATIONS_ENABLED";
    public static final String CFG_LAST_SHOWN_NOTIFICATION_ID = "CFG_LAST_SHOWN_NOTIFICATION_ID";
    public static final String CFG_AUTO_SHOW_SOFT_KEYBOARD = "CFG_AUTO_SHOW_SOFT_KEYBOARD";
    public static final String CFG_SHOW_SEARCH_SUGGESTIONS = "CFG_SHOW_SEARCH_SUGGESTIONS";
    public static final String CFG_ENABLE_LOCAL_HISTORY = "CFG_ENABLE_LOCAL_HISTORY";
    public static final String CFG_LOCAL_HISTORY_SIZE = "CFG_LOCAL_HISTORY_SIZE";
    public static final String CFG_LOCAL_HISTORY_ITEMS = "CFG_LOCAL_HISTORY_ITEMS";
    /**
     * This key and the next two are per-widget prefixes with the widget id appended. For example,
     * widget 7 stores its engines under "CFG_ENGINE_LIST7".
     */
    public static final String CFG_ENGINE_LIST = "CFG_ENGINE_LIST";
    public static final String CFG_WIDGET_THEME_NAME = "CFG_WIDGET_THEME_NAME";
    public static final String CFG_WIDGET_DISPLAY_MODE = "CFG_WIDGET_DISPLAY_MODE";
    
    /**
     * Defines possible widget display modes 
     */
    public static enum WidgetDisplayMode
    {
    	/**
    	 * Modes are stored by name() and read back with valueOf, so renaming a constant makes
    	 * values saved under the old name unreadable.
    	 */
    	SHOW_FULL_NAMES,
    	SHOW_SHORT_LABELS,
    	SHOW_ONLY_ICONS 	
    };
    
    /**
     * Defines supported build targets
     */
    public static enum BuildTarget
    {
    	ANDROID_GENERAL,
    	AMAZON
    };
    
    public static boolean isAgreementShown (Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to false, so a fresh install reports the agreement as not yet shown.
        boolean result = settings.getBoolean(CFG_AGREEMENT_SHOWN, false);

        return result;
    }

    public static void setAgreementShown(Context context, boolean shown)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(CFG_AGREEMENT_SHOWN, shown);
        // commit writes synchronously before returning. Its boolean result is not checked here or
        // in any setter below.
        editor.commit();
    }

    /**
     * Indicates whether application analytics is enabled or not
     */
    public static boolean isAnalyticsEnabled(Context context)
    {
    	SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Analytics counts as enabled until it is explicitly switched off.
        boolean result = settings.getBoolean(CFG_ANALYTICS_ENABLED, true);

        return result;
    }
    
    /**
     * Enables or disables application analytics
     */
    public static void setAnalyticsEnabled(Context context, boolean enabled)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(CFG_ANALYTICS_ENABLED, enabled);
        editor.commit();    	
    }
    
    /**
     * Indicates whether notifications are enabled or not
     */
    public static boolean isNotificationsEnabled(Context context)
    {
    	SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to true, like the keyboard, suggestions and local-history switches below, so
        // those features are on until the user turns them off.
        boolean result = settings.getBoolean(CFG_NOTIFICATIONS_ENABLED, true);

        return result;
    }

    /**
     * Enables or disables notifications
     */
    public static void setNotificationsEnabled(Context context, boolean enabled)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(CFG_NOTIFICATIONS_ENABLED, enabled);
        editor.commit();
    }

    /**
     * Returns ID of last shown notification
     */
    public static int getLastShownNotificationId(Context context)
    {
    	SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns 0 when nothing has been recorded yet.
        int result = settings.getInt(CFG_LAST_SHOWN_NOTIFICATION_ID, 0);

        return result;
    }

    /**
     * Sets ID of last shown notification
     */
    public static void setLastShownNotificationId(Context context, int notificationId)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(CFG_LAST_SHOWN_NOTIFICATION_ID, notificationId);
        editor.commit();
    }
    
    public static boolean getAutoShowSoftKeyboard(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        boolean result = settings.getBoolean(CFG_AUTO_SHOW_SOFT_KEYBOARD, true); 
        
        return result;
    }

    public static void setAutoShowSoftKeyboard(Context context, boolean autoShow)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(CFG_AUTO_SHOW_SOFT_KEYBOARD, autoShow);
        editor.commit();    	
    }
    
    /**
     * Returns current status of showing the search suggestions feature
     */
    public static boolean getShowSearchSuggestions(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        boolean result = settings.getBoolean(CFG_SHOW_SEARCH_SUGGESTIONS, true); 
        
        return result;
    }

    /**
     * Sets new state for "show search suggestions" option
     */
    public static void setShowSearchSuggestions(Context context, boolean enabled)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(CFG_SHOW_SEARCH_SUGGESTIONS, enabled);
        editor.commit();
    }

    /**
     * Returns current status of enabling the local history feature
     */
    public static boolean getEnableLocalHistory(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        boolean result = settings.getBoolean(CFG_ENABLE_LOCAL_HISTORY, true); 
        
        return result;
    }

    /**
     * Sets new state for "enable local history" option
     */
    public static void setEnableLocalHistory(Context context, boolean enabled)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(CFG_ENABLE_LOCAL_HISTORY, enabled);
        editor.commit();
    }
    
    /**
     * Returns current size of local history
     */
    public static int getLocalHistorySize(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The size defaults to 10 when none has been saved; stored values are returned
        // unvalidated.
        int result = settings.getInt(CFG_LOCAL_HISTORY_SIZE, 10); 
        
        return result;
    }

    /**
     * Sets new value for local history size
     */
    public static void setLocalHistorySize(Context context, int size)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Writes only the history size key, saving the value as given with no range check.
        editor.putInt(CFG_LOCAL_HISTORY_SIZE, size);
        editor.commit();
    }
    
    /**
     * Loads local history items from preferences
     */
    public static List<String> getLocalHistoryItems(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Splits on ';' and drops pieces that are empty or only whitespace. For example, "a;;b; "
        // yields [a, b], and a missing key gives "", which yields an empty list. Kept items are
        // not trimmed.
        String[] history = settings.getString(CFG_LOCAL_HISTORY_ITEMS, "").split(";");
        List<String> historyList = new ArrayList<String>();

        for (String item : history)
        {
            if (item.trim().length() > 0)
            {
                historyList.add(item);
            }
        }
        
        return historyList;
    }
    
    /**
     * Saves local history items to prefs
     */
    public static void setLocalHistoryItems(Context context, List<String> history)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // Adds ';' only between items, using index i to detect the last one. For example, [a, b,
        // c] becomes "a;b;c" and an empty list becomes "". An item that itself contains ';' comes
        // back as several items from getLocalHistoryItems.
        String historyStr = "";
        
        int i = 0;
        for (String item : history)
        {
            historyStr += item;
            if (i < history.size() - 1)
            {
                historyStr += ";";
            }
            i++;
        }

        // Replaces the entire stored history in one write.
        editor.putString(CFG_LOCAL_HISTORY_ITEMS, historyStr);
        editor.commit();
    }

    /**
     * Loads list of selected engines for specified widget
     */
    public static List<String> getEngineList(Context context, int appWidgetId)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Uses the same split-and-filter as the history loader, under the widget-specific key. An
        // unconfigured widget gets an empty list, which buildUpdate treats as too few engines.
        String[] engines = settings.getString(CFG_ENGINE_LIST + appWidgetId, "").split(";");
        List<String> engineList = new ArrayList<String>();

        for (String engine : engines)
        {
            if (engine.trim().length() > 0)
            {
                engineList.add(engine);
            }
        }
        
        return engineList;
    }
    
    /**
     * Saves selected engines list for specified widget
     */
    public static void setEngineList(Context context, int appWidgetId, List<String> engines)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // Uses the same join as setLocalHistoryItems: engine uids [g, b] become "g;b". Order is
        // kept, so index 0 fills the first widget slot.
        String engineStr = "";
        
        int i = 0;
        for (String engine : engines)
        {
            engineStr += engine;
            if (i < engines.size() - 1)
            {
                engineStr += ";";
            }
            i++;
        }

        // Overwrites the widget's whole list; an empty list stores "", which reads back as no
        // engines.
        editor.putString(CFG_ENGINE_LIST + appWidgetId, engineStr);
        editor.commit();
    }
    
    /**
     * Returns name of widget theme for specified widget
     */
    public static String getWidgetTheme(Context context, int appWidgetId)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        
        // Falls back to the default theme's name for widgets that never saved one.
        return settings.getString(CFG_WIDGET_THEME_NAME + appWidgetId, WidgetThemeManager.DEFAULT_THEME.getName());
    }
    
    /**
     * Saves name of widget theme for specified widget
     */
    public static void setWidgetTheme(Context context, int appWidgetId, String widgetThemeName)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Only the theme name is stored; WidgetThemeManager resolves it into a theme when the
        // widget is built.
        editor.putString(CFG_WIDGET_THEME_NAME + appWidgetId, widgetThemeName);
        editor.commit();
    }

    /**
     * Returns widget display mode for specified widget (show full names, short labels or icons only)
     */
    public static WidgetDisplayMode getWidgetDisplayMode(Context context, int appWidgetId)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        
        // Defaults to SHOW_FULL_NAMES. valueOf throws IllegalArgumentException if the stored
        // string matches no constant.
        return WidgetDisplayMode.valueOf(settings.getString(CFG_WIDGET_DISPLAY_MODE + appWidgetId, 
        													WidgetDisplayMode.SHOW_FULL_NAMES.name()));
    }
    
    /**
     * Saves widget display mode
     */
    public static void setWidgetDisplayMode(Context context, int appWidgetId, WidgetDisplayMode displayMode)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Stores the constant's name so getWidgetDisplayMode can parse it back with valueOf.
        editor.putString(CFG_WIDGET_DISPLAY_MODE + appWidgetId, displayMode.name());
        editor.commit();
    }

    /**
     * Deletes all settings for specified widget
     */
    public static void deleteEngineSettings(Context context, int appWidgetId)
    {
        // Removes exactly the three per-widget keys in one commit and leaves global options
        // untouched. The widget provider's onDeleted calls this for each removed id.
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        
        editor.remove(CFG_ENGINE_LIST + appWidgetId);
        editor.remove(CFG_WIDGET_THEME_NAME + appWidgetId);
        editor.remove(CFG_WIDGET_DISPLAY_MODE + appWidgetId);
        
        editor.commit();
    }
}
