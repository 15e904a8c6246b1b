/*
 * Sends the user back to the login screen after a period with no recorded action. run resolves the
 * timeout and, if it is above zero, starts a task that every ten seconds checks whether the last
 * action falls before the moment timeout.timeAgo returns; once it does, the login screen opens in
 * a new task and checking stops. Callers must call performAction on each user action to push the
 * deadline back, and lock guards lastActionPerformed between those calls and the checks.
 */
package com.norravan.android.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.norravan.android.activity.account.LoginActivity;
import com.norravan.util.LogUtil;
import com.norravan.util.NorraVanConfiguration;
import com.norravan.util.TimeSpan;

import java.util.Date;

import org.slf4j.Logger;

public class ProductionTimeoutService implements TimeoutService {

	private static final Logger logger = LogUtil.getLogger(ProductionTimeoutService.class);

	private final static TimeSpan DEFAULT_TIMEOUT = TimeSpan.fromMinutes(30); 
	
	@Inject
	private Provider<Context> contextProvider;

	@Inject
	private ApplicationPropertiesService applicationPropertiesService;

	@Inject 
	private NorraVanConfiguration configuration;
	
	private final Object lock = new Object();
	
	private final Handler handler = new Handler();
	
	/**
	 * Polling interval, so a timeout can be noticed up to ten seconds after it passes.
	 */
	final TimeSpan secondsBetweenTest = TimeSpan.fromSeconds(10);
	
	private TimeSpan timeout = null;
	
	/**
	 * Starts at construction, so until performAction is first called the inactivity period counts
	 * from when the service was created.
	 */
	private Date lastActionPerformed = new Date();
	
	@Override
	public void run() {
		
		configureTimeout();
		
		// A zero or negative timeout turns off the check entirely.
		if (this.timeout.toMilliseconds() > 0) {
			
			Runnable logoutTask = createRunnable();
			handler.postDelayed(logoutTask, this.secondsBetweenTest.toMilliseconds());
		}
	}
	
	private Runnable createRunnable() {
		
		return new Runnable() {
			
			@Override
			public void run() {
				
				if (isTimedOut()) {
					
					logger.info("Inactivity time out detected.  Logging out");
					Intent intent = new Intent(contextProvider.get(), LoginActivity.class);
					
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					contextProvider.get().startActivity(intent);
				}
				else {
					// Reschedules itself only while not timed out, so after one logout no further
					// checks run unless run is called again.
					handler.postDelayed(this, secondsBetweenTest.toMilliseconds());
				}
			}
		};
	}
	
	private boolean isTimedOut() {
		
		configureTimeout();
		
		Date syncTime = timeout.timeAgo();
		
		logger.debug(String.format("lastActionPerformed: %s", this.lastActionPerformed));
		logger.debug(String.format("syncTime: %s", syncTime));
		
		synchronized(lock) {
			return this.lastActionPerformed.before(syncTime);
		}
	}
	
	/**
	 * Takes the first source that yields a value, in order the configuration's password timeout,
	 * the properties timeout, then 30 minutes; a source that throws or returns null is skipped,
	 * and the result is kept for the life of the instance.
	 */
	private void configureTimeout() {
		
		if (this.timeout == null) {
			
			if (this.timeout == null) {
				try {
					this.timeout = this.configuration.getPasswordTimeout();
					String message = String.format("Setting timeout from configuration to %s", timeout.toString());
					logger.info(message);
				}
				catch (Exception exception) {
				}
			}

			if (this.timeout == null) {
				try {
					this.timeout = this.applicationPropertiesService.getTimeout();
					String message = String.format("Setting timeout from applicationPropertiesService to %s", timeout.toString());
					logger.info(message);
				}
				catch (Exception exception) {
				}
			}

			if (this.timeout == null) {
				this.timeout = DEFAULT_TIMEOUT;
				String message = String.format("Setting timeout from default to %s", timeout.toString());
				logger.info(message);
			}
		}
	}

	@Override
	public void performAction() {
		synchronized(lock) {
			this.lastActionPerformed = new Date();
			logger.trace("performAction called");
		}
	}
}
