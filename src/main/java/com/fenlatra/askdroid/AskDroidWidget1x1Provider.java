/*
 * Draws the one-slot search widget from per-widget settings kept in ConfigOptions: the theme's
 * background and the first stored engine's logo and label. Tapping either the logo or the label
 * launches SearchInputActivity with the engine uid and a theme string. The static buildUpdate is
 * also called by the configuration activity after it saves. Removing widgets deletes their stored
 * engine settings.
 */
package com.fenlatra.askdroid;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.fenlatra.askdroid.model.EngineLogoManager;
import com.fenlatra.askdroid.model.SearchEngineInfo;
import com.fenlatra.askdroid.model.SearchEngineManager1;
import com.fenlatra.askdroid.theme.WidgetTheme1x1;
import com.fenlatra.askdroid.theme.WidgetTheme1x1Manager;

import java.util.List;

/**
 * Provides the basic askdroid 1x1 widget
 */
public class AskDroidWidget1x1Provider extends AppWidgetProvider {
	
	/**
	 * Used as the prefix of each button's intent action, which setupSearchButton extends with the
	 * engine uid and theme.
	 */
	public static final String SEARCH_ACTION = "com.fenlatra.askdroid.SEARCH";
	public static final String SHOW_SETTINGS_ACTION = "com.fenlatra.askdroid.SHOW_SETTINGS";

	/** {@inheritDoc} */
	@Override
	public void onUpdate(Context context, AppWidgetManager widgetManager, int[] appWidgetIds) {
		// Platform updates go to the overload below with a null intent; that intent is not read.
		onUpdate(context, widgetManager, appWidgetIds, null);
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		for(int appWidgetId : appWidgetIds) {
			ConfigOptions.deleteEngineSettings(context, appWidgetId);
		}		
	}
	
	public void onUpdate(Context context, AppWidgetManager widgetManager, int[] appWidgetIds, Intent intent) {
		//update widgets
		for (int appWidgetId : appWidgetIds) {
			RemoteViews updateViews = buildUpdate(context, appWidgetId);
			widgetManager.updateAppWidget(appWidgetId, updateViews);
		}
	}
	
	public void onUpdate(Context context, AppWidgetManager widgetManager, int appWidgetId) {
		RemoteViews updateViews = buildUpdate(context, appWidgetId);
		widgetManager.updateAppWidget(appWidgetId, updateViews);		
	}
	
	public static RemoteViews buildUpdate(Context context, int appWidgetId) {
		
		RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.askdroid_1x1);
		
		//get information about stored theme
		WidgetTheme1x1 theme = WidgetTheme1x1Manager.getWidgetTheme(ConfigOptions.getWidgetTheme(context, appWidgetId));
		// A combined tag such as "1x1:Dark" for a theme named Dark. It is sent to the search
		// screen and built into the intent action.
		final String widgetTheme = "1x1:" + theme.getName();
		
		//setup background image
		updateViews.setImageViewResource(R.id.askdroid_background_img, theme.getBackgroundImage());
				
		final List<String> searchEngines = ConfigOptions.getEngineList(context, appWidgetId);
		
		// With an empty stored list, the button keeps its layout defaults and gets no click
		// handler.
		if(searchEngines.size() >= 1) {
			//setup button 1
			final SearchEngineInfo engine = SearchEngineManager1.getSearchEngine(context, searchEngines.get(0));
			setupSearchButton(context, updateViews, appWidgetId, engine, R.id.search1_butt, R.id.search1_txt, widgetTheme);
			
			//in case there are no labels on this widget configuration, hide the panel
			final ConfigOptions.WidgetDisplayMode displayMode = ConfigOptions.getWidgetDisplayMode(context, appWidgetId);
			// Rules for the label: hidden in SHOW_ONLY_ICONS, shown in SHOW_FULL_NAMES, and
			// otherwise shown only if the short label is non-empty. For example, SHOW_SHORT_LABELS
			// with label "" gives GONE.
			final int visibility = (displayMode != ConfigOptions.WidgetDisplayMode.SHOW_ONLY_ICONS && (displayMode == ConfigOptions.WidgetDisplayMode.SHOW_FULL_NAMES || engine.getLabel().length() > 0)) ? View.VISIBLE : View.GONE;
			updateViews.setViewVisibility(R.id.search1_txt, visibility);
		} 
		
		return updateViews;
	}
	
	private static void setupSearchButton(Context context, RemoteViews updateViews, int appWidgetId, SearchEngineInfo engine, int buttonId, int labelId, String widgetTheme) {
		// PendingIntent.getActivity with request code 0 matches existing intents by action, not by
		// extras. Folding the engine uid and theme into the action keeps each engine and theme
		// combination a separate pending intent with its own extras.
		final Intent defineIntent = new Intent(SEARCH_ACTION + " " + engine.getUid() + widgetTheme);
		defineIntent.setClass(context, SearchInputActivity.class);
		// NEW_TASK is needed because the launch comes from the widget host, outside any task of
		// this app. EXCLUDE_FROM_RECENTS keeps the search screen out of the recent-apps list.
		defineIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		defineIntent.putExtra("PARAM_SEARCH_ENGINE_NAME", engine.getUid());
		defineIntent.putExtra("PARAM_WIDGET_THEME", widgetTheme);
		
		updateViews.setImageViewBitmap(buttonId, EngineLogoManager.getInstance().getLogoBitmap(context, engine));
		
		// Stays empty for SHOW_ONLY_ICONS or any mode other than the two checked below.
		String label = "";
		final ConfigOptions.WidgetDisplayMode displayMode = ConfigOptions.getWidgetDisplayMode(context, appWidgetId);
		if(displayMode == ConfigOptions.WidgetDisplayMode.SHOW_FULL_NAMES) {
			label = engine.getName();
		} else if (displayMode == ConfigOptions.WidgetDisplayMode.SHOW_SHORT_LABELS) {
			label = engine.getLabel();
		}
		
		updateViews.setTextViewText(labelId, label);
		// Both the icon and the label launch the same search intent.
		updateViews.setOnClickPendingIntent(buttonId, PendingIntent.getActivity(context, 0, defineIntent, 0 /* no flags */));
		updateViews.setOnClickPendingIntent(labelId, PendingIntent.getActivity(context, 0, defineIntent, 0 /* no flags */));
	}
}
