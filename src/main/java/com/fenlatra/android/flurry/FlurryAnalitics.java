/*
 * Logs one analytics event when given a non-empty app name; a null or empty name sends nothing,
 * and the event always carries the same fixed "app" parameter.
 */
package com.fenlatra.android.flurry;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryAnalitics {
	public static void trackSupportedApp(String appName) {
		if(appName == null || appName.length() == 0) return;
		Map<String, String> params = new HashMap<String, String>();
	    params.put("app", "Askeroid");
	    FlurryAgent.logEvent("Activates supported pc apps", params);
	}
}
