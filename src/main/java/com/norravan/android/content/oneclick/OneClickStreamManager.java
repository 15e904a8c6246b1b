/*
 * Binds the one-click stream, typed by Boolean, to OneClickStreamIntentService through
 * getServiceClass.
 */
package com.norravan.android.content.oneclick;

import com.norravan.android.content.StreamManager;
import com.norravan.model.ActivityItem;

public class OneClickStreamManager extends StreamManager<Boolean> {

	public void like(ActivityItem item) {
		
	}

	@Override
	protected Class<?> getServiceClass() {
		return OneClickStreamIntentService.class;
	}
}
