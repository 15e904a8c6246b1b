/*
 * Info screen for the current user. It extends the colleague info screen and titles it "Me". On
 * each start it points the info and activity buttons at the Me screens for the colleague returned
 * by getColleague.
 */
package com.norravan.android.activity.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norravan.android.activity.colleague.ColleagueInfoActivity;
import com.norravan.model.Colleague;

public class MeInfoActivity extends ColleagueInfoActivity {
	
	public static Intent createIntent(Context context, Colleague colleague) {
		Intent intent = new Intent(context, MeInfoActivity.class);
		intent.putExtra("com.norravan.android.activity.colleague.ColleagueActivity.COLLEAGE", colleague);
		return intent;
	}
	
	public static void startActivity(Context context, Colleague colleague) {
		Intent intent = MeInfoActivity.createIntent(context, colleague);
		context.startActivity(intent);
	}

	@Override
	protected void onStart() {
		// super.onStart runs first, so the title, selection and listeners set below are applied
		// after the parent's start work.
		super.onStart();
		
		setTitle("Me");
        
		setMeSelected();
		
		assignCallbacks();
		
	   	this.headerBarService.initialize(this);	
	}

	private void assignCallbacks() {
		infoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This starts this same class again for the same colleague.
				MeInfoActivity.startActivity(MeInfoActivity.this, getColleague());
			}
		});

		activityButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MeActivityActivity.startActivity(MeInfoActivity.this, getColleague());
			}
		});
	}
	
	@Override
	public View.OnClickListener getStatusButtonOnClickListener() {

		return null;
	}

}
