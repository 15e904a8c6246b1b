/*
 * A RoboListActivity that inflates the shared colleague content list layout in onCreate; no
 * adapter is set in this code, and onStart only calls the base.
 */
package com.norravan.android.activity.colleague.sharepoint;

import android.os.Bundle;

import com.norravan.android.R;

import roboguice.activity.RoboListActivity;

public class ColleagueContentContactsActivity extends RoboListActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.colleague_content_list_view);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}
}
