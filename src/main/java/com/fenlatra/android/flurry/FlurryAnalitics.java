/*
 * Logs one analytics event when given a non-empty app name; a null or empty name sends nothing,
 * and the event carries the app name as its "app" parameter.
 */
package com.fenlatra.android.flurry;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryAnalitics {
	public static void trackSupportedApp(String appName) {
		if(appName == null || appName.length() == 0) return;
		Map<String, String> params = new HashMap<String, String>();
	    params.put("app", appName);
	    FlurryAgent.logEvent("Activates supported pc apps", params);
	}
}
