package com.fenlatra.askdroid.fb;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.fenlatra.askdroid.R;

/**
 * Provide client code to authenticate and share on facebook.
 */
public class ShareOnFacebook {
	
	/**
	 * Must be replaced with a real application id before sharing can work.
	 */
	private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private static final String PREFS_NAME = "facebook-credentials";
	private static final String CFG_TOKEN = "access_token";
	private static final String CFG_EXPIRES = "expires_in";

	private static final String[] PERMISSIONS = new String[] {"publish_stream"};

	/**
	 * Holder idiom: the instance is created lazily and thread-safely on first getInstance call.
	 */
	private static class SingletonHolder {
		private static ShareOnFacebook instance = new ShareOnFacebook();
	}

	
	/**
	 * Returns instance of this singleton.
	 */
	public static ShareOnFacebook getInstance() {
		return SingletonHolder.instance;
	}
	
	
	public enum ShareType {  
		POST_TO_WALL, LIKE 
	};

	
	/**
	 * Opens a dialog to receives user authentication info. 
	 * Stores access token and expiration date in persistent store specified by PREFS_NAME constant.
	 */
	public void share(final Activity context, final ShareType shareType, final String message, final String link) {
		
		final Facebook facebook = new Facebook(APP_ID);
		
		// load previously saved access token and expiration date, if any
		restoreCredentials(context, facebook);
		
		// we do not know access token, or it's expired, so we need to authenticate user.
		if (! facebook.isSessionValid()) {
			// Authorization runs asynchronously; sharing continues only from onComplete, after
			// credentials are saved.
			facebook.authorize(context, PERMISSIONS, new Facebook.DialogListener() {
				
				public void onComplete(Bundle values) {
					// save credentials for later use
					saveCredentials(context, facebook);
					
					// try to share
					share(context, facebook, shareType, message, link);
				}
				
				// Authorization errors and cancellation only show a toast; nothing is shared.
				public void onFacebookError(FacebookError error) {
					showToast(context, context.getString(R.string.fb_authentication_failed));
				}
				
				public void onError(DialogError error) {
					showToast(context, context.getString(R.string.fb_authentication_failed));
				}
				
				public void onCancel() {
					showToast(context, context.getString(R.string.fb_authentication_canceled));
				}
			});
		}else{
			// share message
			share(context, facebook, shareType, message, link);
		}
	}
	
	
	/**
	 * Shares specified message with the wall of logged in user.
	 * Helper method for share() to separate authentication steps from "share" step. After user 
	 * authenticates, this method is called so user does not need to enter login information twice. 
	 */
	private void share(Context context, Facebook facebook, ShareType shareType, String message, String link) {
		// Any type other than POST_TO_WALL is treated as a like.
		if (shareType == ShareType.POST_TO_WALL)
			postToWall(context, facebook, message, link);
		else
			like(context, facebook, link);
	}
	
	

	private void postToWall(final Context context, Facebook facebook, String message, String link) {
		Bundle parameters = new Bundle();
		
		parameters.putString("link", link);
		parameters.putString("message", message);
		
		facebook.dialog(context, "stream.publish", parameters, new Facebook.DialogListener() {
			
			@Override
			public void onFacebookError(FacebookError e) {
				showToast(context, context.getString(R.string.fb_failed_to_post_to_wall));
				e.printStackTrace();
			}
			
			@Override
			public void onError(DialogError e) {
				showToast(context, context.getString(R.string.fb_failed_to_post_to_wall));
				e.printStackTrace();
			}
			
			// Completion without post_id means the user dismissed the dialog, so it is reported as
			// cancelled.
			@Override
			public void onComplete(Bundle values) {
				// when user posts something, a post_id is returned. When user cancels 
				// the post, cancel, no post id is returned. use that information to
				// provide proper feedback how post went.
				final String postId = values.getString("post_id");
				if (postId != null) {
					showToast(context, context.getString(R.string.fb_message_posted));
				}else{
					showToast(context, context.getString(R.string.fb_wall_post_canceled));
				}
			}
			
			@Override
			public void onCancel() {
				showToast(context, context.getString(R.string.fb_wall_post_canceled));
			}
		});
	}

	/**
	 * The third parameter is used as the liked href.
	 */
	private void like(final Context context, Facebook facebook, String link) {
		Bundle parameters = new Bundle();
		
		parameters.putString("action", "like");
		parameters.putString("href", link);
		
		facebook.dialogLike(context, "stream.publish", parameters, new Facebook.DialogListener() {
			
			@Override
			public void onFacebookError(FacebookError e) {
				showToast(context, context.getString(R.string.fb_failed_to_post_to_wall));
				e.printStackTrace();
			}
			
			@Override
			public void onError(DialogError e) {
				showToast(context, context.getString(R.string.fb_failed_to_post_to_wall));
				e.printStackTrace();
			}
			
			// Same post_id rule as the wall post: absent means cancelled.
			@Override
			public void onComplete(Bundle values) {
				// when user posts something, a post_id is returned. When user cancels 
				// the post, cancel, no post id is returned. use that information to
				// provide proper feedback how post went.
				final String postId = values.getString("post_id");
				if (postId != null) {
					showToast(context, context.getString(R.string.fb_message_posted));
				}else{
					showToast(context, context.getString(R.string.fb_wall_post_canceled));
				}
			}
			
			@Override
			public void onCancel() {
				showToast(context, context.getString(R.string.fb_wall_post_canceled));
			}
		});
	}
	
	/**
	 * Saves access token and expiration date to persistent storage.
	 * 
	 * @param context Context to access preferences (ie Activity).  
	 * @param facebook Facebook instance that holds access token and expiration date that should be saved to persistent storage.
	 */
	private boolean saveCredentials(Context context, Facebook facebook) {
		// store access token and expiration date so we can allow user use his/her
		// facebook account without having to input username and password every time
		
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
	    editor.putString(CFG_TOKEN, facebook.getAccessToken());
	    editor.putLong(CFG_EXPIRES, facebook.getAccessExpires());
	    
		// Returns whether the preferences write succeeded; callers ignore the result.
		return editor.commit();                
	}

	/**
	 * Loads access token and expiration date from persistent storage. 
	 * 
	 * @param context Context to access preferences (ie Activity).  
	 * @param facebook Facebook instance that will hold the data restored from persistent storage.
	 * @return true if credentials are restored successfully.
	 */
	private boolean restoreCredentials(Context context, Facebook facebook) {  
		// restore access token and expiration date if they were stored before.
		// If nothing is stored, access token will be set to null, which will indicate 
		// that access token is invalid, and user has to re-authenticate
		
		SharedPreferences saved = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);               
		// Defaults of null token and zero expiry make isSessionValid false, forcing
		// authentication.
		facebook.setAccessToken(saved.getString(CFG_TOKEN, null));
		facebook.setAccessExpires(saved.getLong(CFG_EXPIRES, 0));
		
		return facebook.isSessionValid();
	}
	
	/**
	 * Shows specified toast message
	 */
	private void showToast(Context context, String message) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.show();
	}

}
