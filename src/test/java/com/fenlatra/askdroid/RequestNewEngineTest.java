/*
 * Checks the request-an-engine screen. OK stays disabled, and the Done editor action does nothing,
 * while the name field is empty. With a name, either OK or Done starts a chooser that wraps an
 * ACTION_SEND message/rfc822 intent whose text names the engine, and finishes the screen. Cancel
 * finishes without starting anything.
 */
package com.fenlatra.askdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Asking for a new engine by mail. */
@RunWith(RobolectricTestRunner.class)
public class RequestNewEngineTest {

	private static RequestNewEngineActivity open() {
		Intent intent = new Intent().setClass(RuntimeEnvironment.getApplication(), RequestNewEngineActivity.class);
		return Robolectric.buildActivity(RequestNewEngineActivity.class, intent).setup().get();
	}

	private static void assertMailFor(RequestNewEngineActivity activity, String name) {
		// getNextStartedActivity consumes the intent it returns. The mail intent itself is carried
		// in the chooser's EXTRA_INTENT.
		Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals("Please add this search engine: " + name, mail.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void okIsEnabledByANameAndSendsTheMail() {
		RequestNewEngineActivity activity = open();
		EditText name = (EditText) activity.findViewById(R.id.request_new_engine_engine_name);
		assertFalse(activity.findViewById(R.id.request_new_engine_ok_butt).isEnabled());
		// Done on an empty field must neither start a mail nor close the screen.
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());

		// Setting the text alone enables OK, so the button's state follows the field as it
		// changes.
		name.setText("Qwant");
		assertTrue(activity.findViewById(R.id.request_new_engine_ok_butt).isEnabled());
		activity.findViewById(R.id.request_new_engine_ok_butt).performClick();
		assertMailFor(activity, "Qwant");
	}

	@Test
	public void editorActionSendsTheMailAndCancelCloses() {
		RequestNewEngineActivity activity = open();
		EditText name = (EditText) activity.findViewById(R.id.request_new_engine_engine_name);
		name.setText("Ecosia");
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertMailFor(activity, "Ecosia");

		activity = open();
		activity.findViewById(R.id.request_new_engine_cancel_butt).performClick();
		assertTrue(activity.isFinishing());
		// A null next start shows that Cancel closed the screen without sending a mail.
		assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
	}
}
