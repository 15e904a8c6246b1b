/*
 * Builds a NotificationCountDefaultHandler with new around the given count object, then has the
 * Guice injector supply that handler's @Inject members.
 */
package com.norravan.parser.impl.factory.impl;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.norravan.model.NotificationCount;
import com.norravan.parser.impl.factory.NotificationCountDefaultHandlerFactory;
import com.norravan.parser.impl.handler.NotificationCountDefaultHandler;

public class NotificationCountDefaultHandlerFactoryImpl implements NotificationCountDefaultHandlerFactory
{
    @Inject
    private Injector injector;
    public NotificationCountDefaultHandler create(NotificationCount notificationCount)
    {
        NotificationCountDefaultHandler notificationCountSaxHandler = new NotificationCountDefaultHandler(notificationCount);
        // Without this call the handler's injected fields would remain unset, since new bypasses
        // Guice; injection happens after the constructor has already run.
        injector.injectMembers(notificationCountSaxHandler);
        return notificationCountSaxHandler;
    }
}
