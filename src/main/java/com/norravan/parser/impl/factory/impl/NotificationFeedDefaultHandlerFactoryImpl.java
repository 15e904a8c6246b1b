/*
 * Builds a NotificationFeedDefaultHandler with new around the given feed, then has the Guice
 * injector fill in that handler's @Inject members.
 */
package com.norravan.parser.impl.factory.impl;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.norravan.model.NotificationFeed;
import com.norravan.parser.impl.factory.NotificationFeedDefaultHandlerFactory;
import com.norravan.parser.impl.handler.NotificationFeedDefaultHandler;

public class NotificationFeedDefaultHandlerFactoryImpl implements NotificationFeedDefaultHandlerFactory
{
    @Inject
    private Injector injector;
    public NotificationFeedDefaultHandler create(NotificationFeed notificationFeed)
    {
        NotificationFeedDefaultHandler notificationsSaxHandler = new NotificationFeedDefaultHandler(notificationFeed);
        // Supplies the handler's dependencies after construction, since an object created with new
        // receives no injection; this requires Guice to have built this factory.
        injector.injectMembers(notificationsSaxHandler);
        return notificationsSaxHandler;
    }

}
