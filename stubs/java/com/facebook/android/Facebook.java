/*
 * Stand-in for the old Facebook SDK, a sign-in service that is not rebuilt here. It keeps only the
 * members the app calls and signs nobody in: authorize reports an error and every dialog reports
 * cancel, so no session ever becomes valid through it. Dialogs log what they are given with
 * android.util.Log (tag "Facebook"); nothing is sent.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		listener.onError(new DialogError("Facebook sign-in is not available"));
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		Log.i("Facebook", "dialog " + action + " " + parameters);
		listener.onCancel();
	}

	public void dialogLike(Context context, String action, Bundle parameters, DialogListener listener) {
		Log.i("Facebook", "dialogLike " + action + " " + parameters);
		listener.onCancel();
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}
}
