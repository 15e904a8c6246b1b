/*
 * Fades the header's spinner and its separator in and out. The views come from RoboGuice view
 * injection and are nullable, so on screens without the spinner or separator both methods do
 * nothing.
 */
package com.norravan.android.service;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.inject.Inject;
import com.google.inject.internal.Nullable;
import com.norravan.android.R;
import com.norravan.android.util.AnimationUtils;

import roboguice.inject.InjectView;

public class WorkingIconService {
	
    @InjectView(R.id.header_spinner) @Nullable
    private ProgressBar spinnerView; // The spinner displayed while something is working.

    @InjectView(R.id.header_separator_vert_spinner) @Nullable
    private ImageView spinnerSeparatorView; // The separator that's displayed to the left of the spinner

	@InjectView(R.id.header_button_status) @Nullable
	private ImageButton updateStatus;

	@Inject Context context;
	
	public void showSpinner() {
		if (spinnerView != null && spinnerSeparatorView != null) {
			AnimationUtils.fadeIn(context, spinnerView);
			
			// The separator is faded in only while the status button is visible.
			if (updateStatus != null && updateStatus.getVisibility() == View.VISIBLE) {
				AnimationUtils.fadeIn(context, spinnerSeparatorView);					
			}
		}
	}

	public void hideSpinner() {
		if (spinnerView != null && spinnerSeparatorView != null) {
			AnimationUtils.fadeOut(context, spinnerView, View.GONE);				
 
			// The spinner is always faded out, but the separator only when it is not already gone.
			if (spinnerSeparatorView.getVisibility() != View.GONE) {
				AnimationUtils.fadeOut(context, spinnerSeparatorView, View.GONE);
			}
		}		
	}
}
