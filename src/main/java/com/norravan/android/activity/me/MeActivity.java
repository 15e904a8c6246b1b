/*
 * Abstract colleague screen that, on every start, sets its title to "Me" and calls setMeSelected.
 */
package com.norravan.android.activity.me;

import com.norravan.android.activity.colleague.ColleagueActivity;

public abstract class MeActivity extends ColleagueActivity {
	
	@Override
	protected void onStart() {
		super.onStart();
		
		setTitle("Me");
        
		setMeSelected();
	}
}
