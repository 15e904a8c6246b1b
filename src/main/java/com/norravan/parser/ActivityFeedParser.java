package com.norravan.parser;

import com.norravan.exception.ApplicationException;
import com.norravan.lisenter.ProgressListener;
import com.norravan.model.ActivityFeed;
import com.norravan.model.ActivityItem;

import java.io.IOException;
import java.io.InputStream;

/**
 * Parses a whole activity feed. The listener is typed to ActivityItem, the element of the feed's
 * entries.
 */
public interface ActivityFeedParser {

	/**
	 * Parse through Activity Feed
	 * @param in
	 * @param progressListener
	 * @return ActivityFeed
	 * @throws IOException
	 * @throws ApplicationException
	 */
	public ActivityFeed parseFeed(
			InputStream in,
			ProgressListener<ActivityItem> progressListener)
			throws IOException, ApplicationException;

}
