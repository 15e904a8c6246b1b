/*
 * Shows the single task screen by inflating its layout in onCreate; onStart only calls the
 * RoboActivity base and adds no other behavior.
 */
package com.norravan.android.activity.colleague.sharepoint;

import android.os.Bundle;

import com.norravan.android.R;

import roboguice.activity.RoboActivity;

public class ColleagueContentTaskActivity extends RoboActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.colleague_content_task_view);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}
}
