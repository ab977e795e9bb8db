/*
 * Stand-in for the legacy Google Analytics SDK, which cannot be had here. It keeps only the members
 * the app calls and logs what it is given with android.util.Log (tag "GoogleAnalyticsTracker");
 * dispatch sends nothing.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {
	private static final String TAG = "GoogleAnalyticsTracker";
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void start(String accountId, Context context) {
		Log.i(TAG, "start " + accountId);
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.i(TAG, "trackEvent " + category + "|" + action + "|" + label + "|" + value);
	}

	public boolean dispatch() {
		Log.i(TAG, "dispatch");
		return false;
	}

	public void stop() {
		Log.i(TAG, "stop");
	}
}
