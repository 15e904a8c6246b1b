/*
 * Activity screen for the current user. It reuses the colleague activity screen and titles it
 * "Me". On each start it rewires the info and activity buttons to open the Me screens for the
 * colleague returned by getColleague.
 */
package com.norravan.android.activity.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norravan.android.activity.colleague.ColleagueActivityActivity;
import com.norravan.model.Colleague;

public class MeActivityActivity extends ColleagueActivityActivity {
	
	public static Intent createIntent(Context context, Colleague colleague) {
		Intent intent = new Intent(context, MeActivityActivity.class);
		// MeInfoActivity uses the same literal key, so both Me screens pass the colleague along in
		// the same way.
		intent.putExtra("com.norravan.android.activity.colleague.ColleagueActivity.COLLEAGE", colleague);
		return intent;
	}
	
	public static void startActivity(Context context, Colleague colleague) {
		Intent intent = MeActivityActivity.createIntent(context, colleague);
		context.startActivity(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		setTitle("Me");
        
		setMeSelected();
		
		assignCallbacks();

       	// The header bar is set up last, after the title, selection and button listeners.
       	this.headerBarService.initialize(this);
	}

	private void assignCallbacks() {
		infoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MeInfoActivity.startActivity(MeActivityActivity.this, getColleague());
			}
		});

		activityButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This starts this same class again for the same colleague.
				MeActivityActivity.startActivity(MeActivityActivity.this, getColleague());
			}
		});
	}
	
	@Override
	public View.OnClickListener getStatusButtonOnClickListener() {

		return null;
	}

}
