/*
 * Builds and refreshes the home-screen widget. Every update path funnels into buildUpdate, which
 * reads the widget's theme, engine list and display mode from ConfigOptions and produces a
 * RemoteViews that AppWidgetManager then pushes. setupSearchButton fills one of four engine slots
 * with a logo, a caption and a click intent to SearchInputActivity. A separate settings button
 * opens AskDroidConfig4x1Activity. Settings are keyed by widget id, and onDeleted clears them, so
 * a removed widget leaves no stored per-widget state.
 */
package com.fenlatra.askdroid;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.fenlatra.askdroid.ConfigOptions.WidgetDisplayMode;
import com.fenlatra.askdroid.model.EngineLogoManager;
import com.fenlatra.askdroid.model.SearchEngineInfo;
import com.fenlatra.askdroid.model.SearchEngineManager1;
import com.fenlatra.askdroid.theme.WidgetTheme;
import com.fenlatra.askdroid.theme.WidgetThemeManager;

import java.util.List;

public class AskDroidWidgetProvider extends AppWidgetProvider
{
	/**
	 * These are action prefixes. Each intent appends a widget id or an engine uid to one, so
	 * PendingIntents built with the same request code 0 still count as different. Intent matching
	 * compares the action but ignores extras.
	 */
	public static final String SHOW_SETTINGS_ACTION = "com.fenlatra.askdroid.SHOW_SETTINGS";
	public static final String SEARCH_ACTION = "com.fenlatra.askdroid.SEARCH";
	
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        // Delegates with a null intent; the four-argument overload never reads that argument.
        onUpdate(context, appWidgetManager, appWidgetIds, null);
    }
    
    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {
        for (int id : appWidgetIds)
        {
            ConfigOptions.deleteEngineSettings(context, id);
        }
    }

    /**
     * Rebuilds each listed widget independently; an empty id array does nothing.
     */
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, Intent intent)
    {
        for (int id : appWidgetIds)
        {
            RemoteViews updateViews = buildUpdate(context, id);

            appWidgetManager.updateAppWidget(id, updateViews);
        }
    }

    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int appWidgetId)
    {
        RemoteViews updateViews = buildUpdate(context, appWidgetId);

        appWidgetManager.updateAppWidget(appWidgetId, updateViews);
    }

    public static RemoteViews buildUpdate(Context context, int appWidgetId)
    {
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.askdroid);

        // Create an intent to launch settings activity, can handle 4x1 widget only
        Intent clickSettingsIntent = new Intent(SHOW_SETTINGS_ACTION + ' ' + appWidgetId);
        // The widget id goes into the action string, which keeps one settings PendingIntent per
        // widget, and also into the standard widget-id extra.
        clickSettingsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        clickSettingsIntent.setClass(context, AskDroidConfig4x1Activity.class);
        clickSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
        							 Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        
        WidgetTheme widgetTheme = WidgetThemeManager.getWidgetTheme(ConfigOptions.getWidgetTheme(context, appWidgetId));
        // This theme tag is passed to every search intent. For example, a theme named Dark gives
        // "4x1:Dark". Because the tag is also part of the action, changing the theme yields new
        // PendingIntents.
        String widgetThemeStr = "4x1:" + widgetTheme.getName();
        updateViews.setImageViewResource(R.id.askdroid_background_img, widgetTheme.getBackgroundImage());
        
        // Trigger settings activity with click on settings button in widget
        updateViews.setOnClickPendingIntent(R.id.askdroid_settings_butt, 
        								    PendingIntent.getActivity(context, 0, clickSettingsIntent, 
        								    PendingIntent.FLAG_UPDATE_CURRENT));
        
        List <String> engineList = ConfigOptions.getEngineList(context, appWidgetId);
        // With fewer than four stored engines, the search slots and the labels panel stay as the
        // layout defines them. Entries past the fourth are ignored.
        if (engineList.size() >= 4)
        {
	        SearchEngineInfo engine1 = SearchEngineManager1.getSearchEngine(context, engineList.get(0));
	        SearchEngineInfo engine2 = SearchEngineManager1.getSearchEngine(context, engineList.get(1));
	        SearchEngineInfo engine3 = SearchEngineManager1.getSearchEngine(context, engineList.get(2));
	        SearchEngineInfo engine4 = SearchEngineManager1.getSearchEngine(context, engineList.get(3));
	        
	        setupSearchButton(context, updateViews, appWidgetId, engine1, R.id.search1_butt, R.id.search1_txt, widgetThemeStr);
	        setupSearchButton(context, updateViews, appWidgetId, engine2, R.id.search2_butt, R.id.search2_txt, widgetThemeStr);
	        setupSearchButton(context, updateViews, appWidgetId, engine3, R.id.search3_butt, R.id.search3_txt, widgetThemeStr);
	        setupSearchButton(context, updateViews, appWidgetId, engine4, R.id.search4_butt, R.id.search4_txt, widgetThemeStr);

	        WidgetDisplayMode widgetDisplayMode = ConfigOptions.getWidgetDisplayMode(context, appWidgetId);
	        int labelsPanelVisibility = View.GONE;
	        
	        // Icons-only always hides the labels and full names always shows them. Short-labels
	        // shows them only if at least one of the four engines has a non-empty label, so four
	        // empty labels collapse the panel instead of showing blank text.
	        if (widgetDisplayMode != WidgetDisplayMode.SHOW_ONLY_ICONS)
	        {
		        if ((widgetDisplayMode == WidgetDisplayMode.SHOW_FULL_NAMES) ||
		        	engine1.getLabel().length() > 0 ||
		            engine2.getLabel().length() > 0 ||
		            engine3.getLabel().length() > 0 ||
		            engine4.getLabel().length() > 0)
		        {
		            labelsPanelVisibility = View.VISIBLE;
		        }
	        }
	        
	        updateViews.setViewVisibility(R.id.search_labels_pnl, labelsPanelVisibility);
        }
        
        return updateViews;
    }
    
    /**
     * Sets up selected search button
     * @param context
     * @param updateViews
     * @param appWidgetId 
     * @param engine
     * @param searchButtId
     * @param searchTxtId
     * @param widgetThemeStr
     */
    private static void setupSearchButton(Context context, RemoteViews updateViews, int appWidgetId, SearchEngineInfo engine, int searchButtId, int searchTxtId, String widgetThemeStr)
    {
        // The action is the prefix, a space, the engine uid and the theme tag with no separator.
        // For example, uid g with tag 4x1:Dark gives "com.fenlatra.askdroid.SEARCH g4x1:Dark". The
        // same engine and theme in two widgets therefore share one PendingIntent.
        Intent searchIntent = new Intent(SEARCH_ACTION + ' ' + engine.getUid() + widgetThemeStr);
        searchIntent.setClass(context, SearchInputActivity.class);
        searchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
				 Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        searchIntent.putExtra("PARAM_SEARCH_ENGINE_NAME", engine.getUid());
        searchIntent.putExtra("PARAM_WIDGET_THEME", widgetThemeStr);
        
        updateViews.setImageViewBitmap(searchButtId, EngineLogoManager.getInstance().getLogoBitmap(context, engine));
        
        WidgetDisplayMode widgetDisplayMode = ConfigOptions.getWidgetDisplayMode(context, appWidgetId);
        // Icons-only mode leaves the caption empty rather than hiding the text view.
        String searchTxtLabel = "";
        if (widgetDisplayMode == WidgetDisplayMode.SHOW_FULL_NAMES)
        {
        	searchTxtLabel = engine.getName();
        }
        else if (widgetDisplayMode == WidgetDisplayMode.SHOW_SHORT_LABELS)
        {
        	searchTxtLabel = engine.getLabel();
        }
        updateViews.setTextViewText(searchTxtId, searchTxtLabel);
        
        // Flag 0 reuses an existing matching PendingIntent with its old extras. That is consistent
        // here, because both extras are already encoded in the action. The logo and the caption
        // open the same search.
        updateViews.setOnClickPendingIntent(searchButtId, PendingIntent.getActivity(context, 0, searchIntent, 0));
        updateViews.setOnClickPendingIntent(searchTxtId, PendingIntent.getActivity(context, 0, searchIntent, 0));        
    }
}
