/*
 * Implements press-back-twice-to-exit: the first shutdown call sets a flag, shows a toast and
 * schedules a reset three seconds later, and a second call inside that window sends the task to
 * the back. lock guards the flag shared by shutdown and the delayed reset.
 */
package com.norravan.android.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.norravan.util.LogUtil;
import com.norravan.util.TimeSpan;

import org.slf4j.Logger;

public class ProductionShutDownApplicationService implements ShutDownApplicationService {

	private final Logger logger = LogUtil.getLogger(ProductionShutDownApplicationService.class);
	
	private final static TimeSpan timeout = TimeSpan.fromSeconds(3);
	
	private final Object lock = new Object();
	
	/**
	 * The no-argument Handler binds to the Looper of the creating thread, so the instance must be
	 * built on such a thread, and the reset runs there.
	 */
	private final Handler handler = new Handler();
	
	private boolean shouldShutDown = false;
	
	@Override
	public void shutdown(Activity activity) {
		
		synchronized(lock) {
			if (shouldShutDown) {
				
				// If the task cannot be moved back, the home screen is launched instead, which
				// also takes the app out of view.
				boolean moved = activity.moveTaskToBack(true);
				if (!moved) {
					
				    Intent i = new Intent();
				    i.setAction(Intent.ACTION_MAIN);
				    i.addCategory(Intent.CATEGORY_HOME);
				    
				    activity.startActivity(i);
				}

				logger.info("User is closing application");
				
			} else {
				shouldShutDown = true;
				handler.postDelayed(createRunnable(), timeout.toMilliseconds());
				
				Toast.makeText(activity, "Press back again to close applicaton", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	private Runnable createRunnable() {
		return new Runnable() {
			
			@Override
			public void run() {				
				synchronized(lock) {
					shouldShutDown = false;
				}
			}
		};
	}	
}
