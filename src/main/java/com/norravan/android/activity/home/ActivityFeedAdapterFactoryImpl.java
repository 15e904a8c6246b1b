/*
 * Builds an ActivityFeedAdapter with its constructor, then has the Guice injector fill its @Inject
 * fields, because the adapter is made with new rather than by the injector.
 */
package com.norravan.android.activity.home;

import android.app.ListActivity;
import android.net.Uri;

import com.google.inject.Inject;
import com.google.inject.Injector;

public class ActivityFeedAdapterFactoryImpl implements ActivityFeedAdapterFactory {

	@Inject private Injector injector;
	
	@Override
	public ActivityFeedAdapter create(ListActivity activity, Uri contentUri) {
		
		ActivityFeedAdapter adapter = new ActivityFeedAdapter(activity, contentUri);
		injector.injectMembers(adapter);
		
		return adapter;
	}
}
