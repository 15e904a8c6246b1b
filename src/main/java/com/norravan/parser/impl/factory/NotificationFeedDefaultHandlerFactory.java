/*
 * Declares a single factory method that builds a NotificationFeedDefaultHandler around a
 * NotificationFeed.
 */
package com.norravan.parser.impl.factory;

import com.norravan.model.NotificationFeed;
import com.norravan.parser.impl.handler.NotificationFeedDefaultHandler;

public interface NotificationFeedDefaultHandlerFactory
{
    NotificationFeedDefaultHandler create(NotificationFeed notifications);
}
