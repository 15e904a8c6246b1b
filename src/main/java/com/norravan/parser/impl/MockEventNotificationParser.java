/*
 * Returns canned notification data without reading the stream: a count built from 1 on each call,
 * and no feed.
 */
package com.norravan.parser.impl;

import com.norravan.exception.ApplicationException;
import com.norravan.model.NotificationCount;
import com.norravan.model.NotificationFeed;
import com.norravan.parser.EventNotificationParser;

import java.io.IOException;
import java.io.InputStream;

public class MockEventNotificationParser implements EventNotificationParser {

	@Override
	public NotificationCount parseCount(InputStream in)
			throws ApplicationException, IOException {
		
		return new NotificationCount(1);
	}

	@Override
	public NotificationFeed parseNotifications(InputStream in)
			throws ApplicationException, IOException {
		// Callers get null here rather than an empty feed.
		return null;
	}

}
