/*
 * Debug screen that fetches any typed URL through the injected ConnectionService and shows the raw
 * response body, or the error message, in a text view. Each tap on the button starts a background
 * task with the current input, and each start refills the input with the configured host URL plus
 * a fixed relative path.
 */
package com.norravan.android.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.norravan.android.R;
import com.norravan.service.ConnectionService;
import com.norravan.util.NorraVanConfiguration;

import java.io.InputStream;
import java.io.StringWriter;
import java.net.URI;

import org.apache.commons.io.IOUtils;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class DebugActivity extends RoboActivity {

	/**
	 * Appended after a slash to the host URL to form the default input.
	 */
	private static final String relativePath = "_vti_bin/ngc/";

	@InjectView(R.id.debug_input_url)
	private EditText inputUrl;

	@InjectView(R.id.debug_output_text)
	private TextView outputText;

	@InjectView(R.id.debug_go)
	private Button go;

	@Inject
	private NorraVanConfiguration configuration;

	@Inject
	private ConnectionService service;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.debug);

		go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request runs on a background task: the main thread may not use the network.
				new AsyncTask<String, Void, String>() {

					@Override
					protected String doInBackground(String... urls) {
						return grabContent(urls[0]);
					}

					@Override
					protected void onPostExecute(String text) {
						// Two quick taps run two tasks; the output shows whichever finishes last.
						outputText.setText(text);
					}
				}.execute(inputUrl.getText().toString());
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every start, so text typed before the activity left the screen is replaced.
		String sampleUrl = configuration.getHostUrl().toString()
				+ "/" + relativePath;
		inputUrl.setText(sampleUrl);
	}

	private String grabContent(String typedUrl) {
		try {
			// Trimming keeps stray spaces from making the URI invalid; a URISyntaxException is
			// caught below like any other error.
			String url = typedUrl.trim();
			InputStream is = service.get(new URI(url), null);
			StringWriter sw = new StringWriter();
			try {
				IOUtils.copy(is, sw);
			} finally {
				// In a finally block so the stream is released even when copying fails.
				service.cleanup(is);
			}
			sw.flush();
			sw.close();
			return sw.toString();
		} catch (Exception ex) {
			// Every failure returns its message as the text to show, so errors appear in the
			// output view instead of propagating.
			return ex.getMessage();
		}
	}
}
