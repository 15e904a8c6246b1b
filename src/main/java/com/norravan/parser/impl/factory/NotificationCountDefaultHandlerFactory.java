/*
 * Declares a single factory method that builds a NotificationCountDefaultHandler around a
 * NotificationCount object.
 */
package com.norravan.parser.impl.factory;

import com.norravan.model.NotificationCount;
import com.norravan.parser.impl.handler.NotificationCountDefaultHandler;

public interface NotificationCountDefaultHandlerFactory
{
    NotificationCountDefaultHandler create(NotificationCount notificationCount);
}
