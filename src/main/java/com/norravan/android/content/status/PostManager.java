package com.norravan.android.content.status;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.norravan.android.content.ThingManagerBase;
import com.norravan.model.MicroblogEntry;

/**
 * Starts posts through PostIntentService and gives each post its own reply handler.
 */
public class PostManager extends ThingManagerBase {

	protected PostManager() {
		super(PostManager.class);
	}

	public void onCreate(Activity activity, Uri contentUri) {
		timeoutService.performAction();
	}

	@Override
	public void onStart() {
		timeoutService.performAction();
	}

	@Override
	public void onResume() {
		timeoutService.performAction();
	}

	@Override
	public void onStop() {
	}

	/**
	 * Teardown is the same as onStop.
	 */
	@Override
	public void onDestroy() {
		this.onStop();
	}

	/**
	 * Adds a new microblog entry
	 * @param activity				Our calling activity
	 * @param entry					The entry to post
	 */
	public void post(Activity activity, MicroblogEntry entry) {
		// A null entry is ignored, so no service is started.
		if (entry != null) {
			PostIntentService.post(activity, entry, createHandler());
		}
	}

	/**
	 * Creates the handler that receives the messages sent back by the post service.
	 */
	public Handler createHandler() {
		// Only passes messages to the base class. Override handleMessage to react to the
		// MESSAGE_WHAT_* codes.
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};
	}
}
