package com.fenlatra.askdroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

public class RequestNewEngineActivity extends Activity {

	private EditText engineNameTxt;
	private Button requestEngineButt;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.request_new_engine_activity);

		engineNameTxt = (EditText) findViewById(R.id.request_new_engine_engine_name);
		engineNameTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The editor action fires on any IME action or Enter; an empty name is ignored but
				// the event is still consumed so the keyboard does not act on it. A hardware Enter
				// comes as key down and key up, and the mail is sent once, on key up.
				if (engineNameTxt.getText().length() > 0 && (event == null || event.getAction() == KeyEvent.ACTION_UP)) {
					requestEngine();
				}
				return true;
			}
		});
		engineNameTxt.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {				
				// The button is enabled only while the field has text. The watcher is attached
				// before requestEngineButt is assigned, so it must not fire before that
				// assignment.
				requestEngineButt.setEnabled(s.length() > 0);				
			}
		});

		requestEngineButt = (Button) findViewById(R.id.request_new_engine_ok_butt);
		requestEngineButt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				requestEngine();
			}
		});
		Button cancelButt = (Button) findViewById(R.id.request_new_engine_cancel_butt);
		cancelButt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void requestEngine() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// This MIME type limits the chooser to apps that send e-mail.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { getString(R.string.ask_for_more_engines_to) });
		intent.putExtra(Intent.EXTRA_SUBJECT,
				getString(R.string.ask_for_more_engines_subject));
		intent.putExtra(Intent.EXTRA_TEXT, getString(
				R.string.ask_for_more_engines_body).replace("%e",
				engineNameTxt.getText().toString()));
		startActivity(Intent.createChooser(intent, "Select email application."));
		// The activity closes right after handing off, whether or not the mail is sent.
		finish();
	}

	@Override
	public void onStart() {		
		super.onStart();

		// Start Flurry analytics session
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }
	
	@Override
    public void onStop() {
		super.onStop();
		
		// Stop Flurry analytics session
		FlurryAgent.onEndSession(this);

    }
	
}
