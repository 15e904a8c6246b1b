/*
 * Points the generic serializable stream manager at ActivityStreamIntentService as the service
 * class for activity item streams.
 */
package com.norravan.android.content.activity;

import com.norravan.android.content.SerializableStreamManager;
import com.norravan.model.ActivityItem;

public class ActivityStreamManager extends SerializableStreamManager<ActivityItem>
{
	protected Class<?> getServiceClass()
	{
		return ActivityStreamIntentService.class;
	}
}
