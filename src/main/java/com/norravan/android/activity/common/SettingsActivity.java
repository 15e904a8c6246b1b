/*
 * Shows the settings layout, whose one wired button throws an unchecked exception when clicked, so
 * the app stops on purpose from the UI thread.
 */
package com.norravan.android.activity.common;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norravan.android.R;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class SettingsActivity extends RoboActivity{

	@InjectView(R.id.settings_kaboom)	private Button kaboom;

	@Override
	protected void onCreate(Bundle savedInstanceState)	{
		super.onCreate(savedInstanceState);
		// The layout must be set before kaboom is used, because RoboGuice fills the @InjectView
		// field from this content view.
		setContentView(R.layout.settings); 
		
		kaboom.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Nothing catches this on the UI thread, so the process terminates with this
				// message.
				throw new RuntimeException("Kaboom! Forced exception.");
			}
		});
	}
}
