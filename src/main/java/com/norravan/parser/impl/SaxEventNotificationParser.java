/*
 * Parses notification responses: one method reads a count and the other a full feed. Each builds
 * its model object, asks an injected factory for a SAX handler wrapped around it, runs the
 * inherited parse and returns the object. Neither method takes a progress listener.
 */
package com.norravan.parser.impl;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.norravan.model.NotificationCount;
import com.norravan.model.NotificationFeed;
import com.norravan.parser.EventNotificationParser;
import com.norravan.parser.impl.factory.NotificationCountDefaultHandlerFactory;
import com.norravan.parser.impl.factory.NotificationFeedDefaultHandlerFactory;
import com.norravan.parser.impl.handler.NotificationCountDefaultHandler;
import com.norravan.parser.impl.handler.NotificationFeedDefaultHandler;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sax implementation of the EventNotificationParser
 */
public class SaxEventNotificationParser extends SaxParserBase<Object>
		implements
			EventNotificationParser {

	private final Provider<NotificationCountDefaultHandlerFactory> notificationCountDefaultHandlerFactoryProvider;
	private final Provider<NotificationFeedDefaultHandlerFactory> notificationFeedDefaultHandlerFactoryProvider;

	@Inject
	public SaxEventNotificationParser(
			Provider<NotificationCountDefaultHandlerFactory> notificationCountDefaultHandlerFactoryProvider,
			Provider<NotificationFeedDefaultHandlerFactory> notificationFeedDefaultHandlerFactoryProvider) {
		super(SaxEventNotificationParser.class);
		this.notificationCountDefaultHandlerFactoryProvider = notificationCountDefaultHandlerFactoryProvider;
		this.notificationFeedDefaultHandlerFactoryProvider = notificationFeedDefaultHandlerFactoryProvider;
	}

	@Override
	public NotificationCount parseCount(InputStream xml) throws IOException {
		NotificationCount notificationCount = new NotificationCount();
		// Start from an invalid count; it stays so unless the handler sets one
		notificationCount.setCount(Integer.MIN_VALUE);

		NotificationCountDefaultHandler defaultHandler = notificationCountDefaultHandlerFactoryProvider
				.get().create(notificationCount);
		parse(xml, defaultHandler);
		// Callers can compare the returned count with Integer.MIN_VALUE to tell a response that
		// carried no count apart from one that carried a real 0.
		return notificationCount;
	}

	@Override
	public NotificationFeed parseNotifications(InputStream xml)
			throws IOException {
		NotificationFeed notificationFeed = new NotificationFeed();

		// The factory provider is resolved per call; with the Singleton binding in
		// SaxParserImplModule, the same factory instance serves every call.
		NotificationFeedDefaultHandler defaultHandler = notificationFeedDefaultHandlerFactoryProvider
				.get().create(notificationFeed);

		parse(xml, defaultHandler);
		return notificationFeed;
	}
}
