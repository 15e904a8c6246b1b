/*
 * Creates an ActivityFeedAdapter for a list activity and a content URI.
 */
package com.norravan.android.activity.home;

import android.app.ListActivity;
import android.net.Uri;

public interface ActivityFeedAdapterFactory {

	public ActivityFeedAdapter create(ListActivity activity, Uri contentUri);
	
}
