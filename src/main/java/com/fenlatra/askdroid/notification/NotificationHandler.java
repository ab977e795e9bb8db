/*
 * Fetches a short pipe-separated note from a fixed web address on a background thread, splits it
 * into an id, title, message and link, and posts a status-bar notification that opens the link
 * when tapped. The highest id already shown is stored through ConfigOptions, and a note whose id
 * is not above that stored value is skipped.
 */
package com.fenlatra.askdroid.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenlatra.askdroid.ConfigOptions;
import com.fenlatra.askdroid.R;
import com.fenlatra.util.NetworkUtil;
import com.fenlatra.util.TaskAbortedException;
import com.fenlatra.util.TaskController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;

public class NotificationHandler {
	private final static String TAG = "NotificationHandler";
	public final static String NOTIFICATION_DATA_URI = "http://notes.example/note-test.txt";
	/**
	 * A regular expression for String.split, where a bare pipe would mean alternation, so the
	 * backslash makes it match a literal pipe character.
	 */
	public final static String SEPARATOR = "\\|"; // pipe separator for the note file
	public static final int NEW_EVENT_NOTIFICATION_ID = 1;
	/**
	 * Zero means the notification's timestamp is simply the current time.
	 */
	public final static long DISPLAY_DELAY_MILLIS = 0;
	
	public static void checkNotifications(final Context context) {
		// The download does network I/O, so the check runs on its own thread; any exception along
		// the way, including a malformed note, ends the check without showing anything.
		new Thread(new Runnable() {
			public void run() {
				try {
					String notificationData = getNotificationFromServer();
					NotificationInfo notificationInfo = parseNotificationInfo(notificationData);
					if (!isNotificationShown(context, notificationInfo.getId())) {
						sendNotification(context, notificationInfo);
						// This runs even when sendNotification returns early for a non-web link,
						// so such a note is still recorded as shown.
						setNotificationShown(context, notificationInfo.getId());
					}
				} catch (Throwable t) {
					
				}
			}
		}).start();	
	}
	
	public static String getNotificationFromServer() throws MalformedURLException, IOException, TaskAbortedException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		NetworkUtil.download(NOTIFICATION_DATA_URI, output, new TaskController());
		return output.toString();
	}
	
	/**
	 * Needs at least four fields with a numeric first one; for example, "12 | Hi | Body | u" gives
	 * id 12, title "Hi", message "Body" and link "u".
	 */
	public static NotificationInfo parseNotificationInfo(String data) {
		String[] parts = data.split(SEPARATOR);
		int id = Integer.parseInt(parts[0].trim());
		String title = parts[1].trim();
		String message = parts[2].trim();
		String url = parts[3].trim();		
		return new NotificationInfo(id, title, message, url);
	}
	
	private static boolean isNotificationShown(Context context, int id) {
		// Ids must grow for new notes: with 5 stored, ids 3 and 5 count as shown and 6 does not.
		return id <= ConfigOptions.getLastShownNotificationId(context);
	}

	private static void setNotificationShown(Context context, int id) {
		ConfigOptions.setLastShownNotificationId(context, id);
	}

	public static void sendNotification(Context context, NotificationInfo notificationInfo) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		int icon = R.drawable.askdroid_42x42;
		CharSequence tickerText = notificationInfo.getTitle();
		long when = System.currentTimeMillis() + DISPLAY_DELAY_MILLIS;

		CharSequence contentTitle = notificationInfo.title;
		CharSequence contentText = notificationInfo.message;

		// the link comes from the network: only a web page may become the view intent's target
		Uri url = Uri.parse(notificationInfo.getUrl());
		// A link with no scheme yields a null scheme, which equalsIgnoreCase treats as a mismatch,
		// so it is rejected as well.
		if (!"http".equalsIgnoreCase(url.getScheme()) && !"https".equalsIgnoreCase(url.getScheme())) {
			return;
		}
		Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
		notificationIntent.setData(url);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

		Notification notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(tickerText).setWhen(when)
			.setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).build();

		// Removes the notification from the status bar once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// The id is fixed, so a newer note replaces any earlier one still on screen.
		notificationManager.notify(NEW_EVENT_NOTIFICATION_ID, notification);	
	}
}
