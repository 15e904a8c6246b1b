/*
 * Builds and posts a status-bar notification, then offers three helpers that each post one fixed
 * message. notify sets the app icon, ticker text and current time, puts the title and message into
 * the notification's extras, attaches the click intent, and hands the notification to a
 * NotificationManager obtained through NotificationManagerProvider. notifyStatusPosted,
 * notifyError and notifyNoMySite all pass the id STATUS_UPLOADED. Because they share that id, each
 * call replaces whichever of these notifications is currently showing instead of adding another.
 */
package com.norravan.android.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import com.norravan.android.R;
import com.norravan.android.provider.NotificationManagerProvider;

public class NotificationManagerUtil {
	/**
	 * Id shared by all three helpers below, so the notification manager keeps at most one of their
	 * notifications at a time.
	 */
	public static int STATUS_UPLOADED = 1;
	
	public static void notify(Context context, PendingIntent pendingIntent, int id, String tickerText, String title, String message) {
		
		Notification notification = new Notification();
		notification.icon = R.drawable.icon;
		notification.tickerText = tickerText;
		notification.when = System.currentTimeMillis();
		
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, message);
		notification.contentIntent = pendingIntent;
		
		// A new provider is created on every call to get the manager.
		NotificationManager nm = new NotificationManagerProvider(context).get();
		nm.notify(id, notification);
	}

	public static void notifyStatusPosted(Context context, PendingIntent pendingIntent) {
		String tickerText = "Status posted";
    	String title = "Social Sites";
    	String message = "Your status message has been posted.  You may need to refresh the activity stream to see the latest updates.";
    	
    	NotificationManagerUtil.notify(context, pendingIntent, STATUS_UPLOADED, tickerText, title, message);
	}

	public static void notifyError(Context context, PendingIntent pendingIntent) {
		String tickerText = "Error ocurred";
    	String title = "Social Sites";
    	String message = "An error occured while posting your status message.  Please try again later";
    	
    	NotificationManagerUtil.notify(context, pendingIntent, STATUS_UPLOADED, tickerText, title, message);
	}

	public static void notifyNoMySite(Context context, PendingIntent pendingIntent) {
		String tickerText = "Error ocurred";
    	String title = "Social Sites";
    	String message = "The attachment could not be saved. You do not have a My Site created.";
    	
    	NotificationManagerUtil.notify(context, pendingIntent, STATUS_UPLOADED, tickerText, title, message);
	}

}
