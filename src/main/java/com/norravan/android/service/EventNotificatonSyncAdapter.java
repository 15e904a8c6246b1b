/*
 * Runs as a background sync. On each pass it first makes sure a server address is configured, then
 * asks the event notification service how many new notifications there are, and posts a system
 * notification only when that count is above zero. The three services are field-injected, so they
 * must be in place before the framework calls onPerformSync. Any failure is logged and counted as
 * an I/O error in the sync result rather than thrown.
 */
package com.norravan.android.service;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.google.inject.Inject;
import com.norravan.android.util.NotificationManagerUtil;
import com.norravan.model.NotificationCount;
import com.norravan.service.EventNotificationService;
import com.norravan.util.LogUtil;
import com.norravan.util.NorraVanConfiguration;

import org.slf4j.Logger;

/**
 * Fetches the number of new event notifications and shows it as a system notification.
 */
public class EventNotificatonSyncAdapter extends AbstractThreadedSyncAdapter {
	/**
	 * The id passed with the notification, so every pass posts under the same id.
	 */
	public static final int EVENT_NOTIFICATION = 2;
	private final Logger logger = LogUtil.getLogger(EventNotificatonSyncAdapter.class);

	@Inject private EventNotificationService eventNotificationService;
	@Inject private SystemLoginCredentialsService systemLoginCredentialsService;
	@Inject private NorraVanConfiguration configuration;

	public EventNotificatonSyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
	}

	@Override
	public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
			SyncResult syncResult) {
		try {
			// A sync in a process where nobody has logged in uses the stored account.
			if (configuration.getHostUrl() == null) {
				systemLoginCredentialsService.load(configuration);
			}
			NotificationCount count = eventNotificationService.getCount(null);
			if (count.getCount() > 0) {
				NotificationManagerUtil.notify(getContext(), null, EVENT_NOTIFICATION, "New notifications", "Social Sites",
						"You have " + count.getCount() + " new notifications.");
			}
		} catch (Exception e) {
			logger.error("Error syncing event notifications", e);
			// Counting the failure as an I/O exception marks the pass as a soft error to the sync
			// framework, which may retry it later.
			syncResult.stats.numIoExceptions++;
		}
	}
}
