/*
 * Drives the header bar views that RoboGuice injects from the current layout: a title, a version
 * label, a progress spinner, a navigation button and a status button, plus separators. initialize
 * must run after view injection; it stores the caller's listener source, writes the version, hides
 * the nav button, shows or hides the status button and hides the spinner. Views marked Nullable
 * may be absent from a layout, so every method except setTitle checks its views before touching
 * them.
 */
package com.norravan.android.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.inject.Inject;
import com.google.inject.internal.Nullable;
import com.norravan.android.R;
import com.norravan.android.util.AnimationUtils;

import roboguice.inject.InjectView;

public class HeaderBarService {

	/**
	 * Lets a screen supply the click handler for the status button; returning null makes
	 * initializeStatusButton hide the button.
	 */
	public interface StatusOnClickListener {
		View.OnClickListener getStatusButtonOnClickListener();
	}	

	@InjectView(R.id.header_title)
	private TextView titleView;
	
	@InjectView(R.id.header_version)
	private TextView versionView;
	
	@InjectView(R.id.header_spinner)
	@Nullable
	private ProgressBar spinnerView;
	
	@InjectView(R.id.header_button_nav)
	@Nullable
	private Button navButton;
	
	@InjectView(R.id.header_button_status)
	@Nullable
	private ImageButton updateStatus;
	
	@InjectView(R.id.header_separator_vert_nav)
	@Nullable
	private ImageView navSeparatorView;
	
	@InjectView(R.id.header_separator_vert_spinner)
	@Nullable
	private ImageView spinnerSeparatorView;
	
	@Inject
	Context context;
	
	@Inject
	ApplicationPropertiesService applicationPropertiesService;
	
	@Inject
	PackageManager packageManager;
	
	/**
	 * Built once and cached, so the package lookup and flavour check run only on the first
	 * setVersion call.
	 */
	private String versionText = null;
	/**
	 * Kept so showStatusUpdateButton can ask for the listener each time the button is shown.
	 */
	private StatusOnClickListener statusOnClickListenerReference = null;
 	
	public HeaderBarService() {
	}
	
	public void initialize(StatusOnClickListener statusOnClickListenerReference) {
		this.statusOnClickListenerReference = statusOnClickListenerReference;
		
		this.setVersion();
		this.hideNavButton();
		this.initializeStatusButton();
		this.hideSpinner();
	}

	public void setTitle(String title) {
		
		this.titleView.setText(title);
	}
	
	public void setVersion() {
		
		String message = null;
		
		if (this.versionView != null) {
			
			if (this.versionText == null) {

				StringBuilder builder = new StringBuilder();
				
				// Example: versionName 2.1 in a qa build gives v2.1 - qa, while a production build
				// gives just v2.1.
				builder.append("v");
				
				try {
					PackageInfo packageInfo = packageManager.getPackageInfo(this.context.getPackageName(), 0);
					
					builder.append(packageInfo.versionName);
	
					if (!this.applicationPropertiesService.is(ApplicationPropertiesService.Implementation.production)) {
						message = String.format(" - %s", this.applicationPropertiesService.getImplementation().toString());
						builder.append(message);					
					}
				} 
				catch (Exception exception) {
					// Any exception from the lookup or the flavour check appends 0.0 to whatever
					// text was built so far.
					builder.append("0.0");
				}
				
				this.versionText = builder.toString();		
			}
	
			this.versionView.setText(this.versionText);
		}
	}
	
	public void showNavButton() {
		
		if (this.navButton != null && this.navSeparatorView != null) {
			
			this.navButton.setVisibility(View.VISIBLE);
			this.navSeparatorView.setVisibility(View.VISIBLE);
		}	
	}
	
	public void hideNavButton() {
		
		if (this.navButton != null && this.navSeparatorView != null) {
			
			this.navButton.setVisibility(View.GONE);
			this.navSeparatorView.setVisibility(View.GONE);
		}	
	}
	
	public void showSpinner() {
		
		if (this.spinnerView != null && this.spinnerSeparatorView != null) {
			
			AnimationUtils.fadeIn(this.context, this.spinnerView);
			// The spinner separator fades in only when the status button is present and visible.
			if (this.updateStatus != null && this.updateStatus.getVisibility() == View.VISIBLE) {
				AnimationUtils.fadeIn(this.context, this.spinnerSeparatorView);
			}
		}	
	}
	
	public void hideSpinner() {
		
		if (this.spinnerView != null && this.spinnerSeparatorView != null) {
			
			AnimationUtils.fadeOut(this.context, this.spinnerView, View.GONE);
			
			// Skips the fade when the separator is already gone.
			if (this.spinnerSeparatorView.getVisibility() != View.GONE) {
				AnimationUtils.fadeOut(this.context, this.spinnerSeparatorView, View.GONE);
			}
		}	
	}
	
	public void initializeStatusButton() {
		
		// Shows the button only when the view exists and the supplier returns a non-null listener;
		// otherwise it hides the button and clears its listener.
		if (this.updateStatus != null && this.statusOnClickListenerReference != null
				&& this.statusOnClickListenerReference.getStatusButtonOnClickListener() != null) {
			this.showStatusUpdateButton();
		}
		else {
			this.hideStatusUpdateButton();
		}
	}
	
	public void showStatusUpdateButton() {
		
		if (this.updateStatus != null && this.statusOnClickListenerReference != null) {
			this.updateStatus.setVisibility(View.VISIBLE);
			// The listener is fetched again here, so it is whatever the supplier returns at this
			// moment.
			this.updateStatus.setOnClickListener(this.statusOnClickListenerReference.getStatusButtonOnClickListener());
		}	
	}
	
	public void hideStatusUpdateButton() {
		
		if (this.updateStatus != null) {
			this.updateStatus.setVisibility(View.GONE);
			this.updateStatus.setOnClickListener(null);
		}	
	}
}
