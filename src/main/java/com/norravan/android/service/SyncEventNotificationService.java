/*
 * Bound service that hands out the binder of one EventNotificatonSyncAdapter, built with the
 * application context and given its members by the RoboGuice injector in onCreate.
 */
package com.norravan.android.service;

import android.content.Intent;
import android.os.IBinder;

import com.norravan.util.LogUtil;

import org.slf4j.Logger;

import roboguice.service.RoboService;

public class SyncEventNotificationService extends RoboService {
	private static final Object lock = new Object();
	private EventNotificatonSyncAdapter adapter;
	private final Logger logger = LogUtil.getLogger(SyncEventNotificationService.class);
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The static lock keeps creation and injection together; onBind relies on onCreate having
		// already set adapter.
		synchronized (lock) {
			if (adapter == null) {
				logger.info("Creating EventNotificatonSyncAdapter");
				adapter = new EventNotificatonSyncAdapter(getApplicationContext(), true);
				getInjector().injectMembers(adapter);
			}
		}
	}

	/**
	 * When binding to the service, return an interface to our 
	 * sync adapter binder.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return adapter.getSyncAdapterBinder();
	}
}
