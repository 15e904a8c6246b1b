/*
 * Supplies the Android notification system service from a Context that Guice injects into the
 * field or that a caller passes to the second constructor, for use without injection.
 */
package com.norravan.android.provider;

import android.app.NotificationManager;
import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Provider;

public class NotificationManagerProvider implements Provider<NotificationManager> {

	@Inject
	private Context context;
	
	public NotificationManagerProvider() {
	
	}
	
	public NotificationManagerProvider(Context context) {
		this.context = context;
	}

	@Override
	public NotificationManager get() {
		// Requires context to have been set, by injection or by the one-argument constructor,
		// before get is called.
		return (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
