/*
 * Runs the notification check against the note server twice. The first check posts one
 * notification with the note's title and text and a VIEW intent for its link, and stores the note
 * id 3. After cancelling, a second check posts nothing, because the stored id marks that note as
 * already shown. A note sent directly with a file: link posts nothing either.
 */
package com.fenlatra.askdroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fenlatra.askdroid.notification.NotificationHandler;
import com.fenlatra.askdroid.notification.NotificationInfo;

import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The news note from the note server is shown once and its id remembered. */
@RunWith(RobolectricTestRunner.class)
public class NotificationHandlerTest {

	/** Runs one check and waits (at most 5 s) for the thread it starts to end. */
	private static void check(Context context) throws InterruptedException {
		// Takes a snapshot of the live threads, so the loop below joins only threads that appeared
		// during checkNotifications.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		NotificationHandler.checkNotifications(context);
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread)) {
				// The 5000 ms bound keeps a stuck thread from hanging the test; the assertions
				// below then fail instead.
				thread.join(5000);
			}
		}
	}

	@Test
	public void showsTheNoteOnceAndRemembersItsId() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		check(app);
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		assertEquals(1, shown.size());
		Notification note = shown.get(0);
		assertEquals("New engines", note.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Twenty new search engines are available", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent opened = shadowOf(note.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://engines.example/news", opened.getDataString());
		assertEquals(3, ConfigOptions.getLastShownNotificationId(app));

		// Clearing the shown notifications means a count of 0 after the second check shows that it
		// posted nothing new.
		manager.cancelAll();
		check(app);
		assertEquals(0, shadowOf(manager).getAllNotifications().size());

		// a link that is not a web page opens nothing
		NotificationHandler.sendNotification(app, new NotificationInfo(4, "New engines", "More", "file:///data/data/com.fenlatra.askdroid/databases/engine.db"));
		assertEquals(0, shadowOf(manager).getAllNotifications().size());
	}
}
