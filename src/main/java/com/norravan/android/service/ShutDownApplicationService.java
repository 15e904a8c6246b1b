package com.norravan.android.service;

import android.app.Activity;

/**
 * Contract for ending the application from within the given activity.
 */
public interface ShutDownApplicationService {

	/**
	 * Shuts down the application.
	 * 
	 * @param calledFromActivity the calling activity
	 */
	void shutdown(Activity calledFromActivity);

}
