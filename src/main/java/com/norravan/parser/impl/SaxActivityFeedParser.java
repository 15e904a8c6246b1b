/*
 * Parses an activity feed stream with SAX through the SaxParserBase helpers and reports progress
 * to the caller's listener. A new empty ActivityFeed is handed to a handler made by the injected
 * factory, and parse drives that handler over the stream. The same feed object is then returned,
 * so whatever the handler stores on it is the result.
 */
package com.norravan.parser.impl;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.norravan.exception.ApplicationException;
import com.norravan.lisenter.ProgressListener;
import com.norravan.model.ActivityFeed;
import com.norravan.model.ActivityItem;
import com.norravan.parser.ActivityFeedParser;
import com.norravan.parser.impl.factory.ActivityFeedDefaultHandlerFactory;
import com.norravan.parser.impl.handler.ActivityFeedDefaultHandler;

import java.io.IOException;
import java.io.InputStream;

public class SaxActivityFeedParser extends SaxParserBase<ActivityItem> implements ActivityFeedParser {

	private final Provider<ActivityFeedDefaultHandlerFactory> activityFeedDefaultHandlerFactoryProvider;

	@Inject
	public SaxActivityFeedParser(Provider<ActivityFeedDefaultHandlerFactory> activityFeedDefaultHandlerFactoryProvider) {
		super(SaxActivityFeedParser.class);
		this.activityFeedDefaultHandlerFactoryProvider = activityFeedDefaultHandlerFactoryProvider;
	}

	/* (non-Javadoc)
	 * @see com.norravan.parser.ActivityFeedParser#parseFeed(java.io.InputStream, com.norravan.lisenter.ProgressListener)
	 */
	@Override
	public ActivityFeed parseFeed(
			InputStream in,
			ProgressListener<ActivityItem> progressListener)
			throws IOException, ApplicationException {

		logger.debug("parseFeed()");
		// If the listener is already cancelled, nothing is read and null is returned.
		if (isCancelled(progressListener))
			return null;

		ActivityFeed activityFeed = new ActivityFeed();
		// The factory is fetched from the Provider on each call rather than kept, and the handler
		// is bound to this call's feed and listener.
		ActivityFeedDefaultHandler handler = activityFeedDefaultHandlerFactoryProvider.get().create(activityFeed, 
				progressListener);

		sendProgress(progressListener, "Parsing activity feed");
		parse(in, handler);
		sendProgress(progressListener, "finished parsing");
		
		return activityFeed;
	}

}
