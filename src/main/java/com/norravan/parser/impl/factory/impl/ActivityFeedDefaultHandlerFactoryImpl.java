/*
 * Builds an ActivityFeedDefaultHandler with new from the caller's feed and listener, then asks the
 * Guice injector to fill that handler's @Inject fields and methods.
 */
package com.norravan.parser.impl.factory.impl;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.norravan.lisenter.ProgressListener;
import com.norravan.model.ActivityFeed;
import com.norravan.model.ActivityItem;
import com.norravan.parser.impl.factory.ActivityFeedDefaultHandlerFactory;
import com.norravan.parser.impl.handler.ActivityFeedDefaultHandler;

public class ActivityFeedDefaultHandlerFactoryImpl implements ActivityFeedDefaultHandlerFactory
{
    @Inject
    private Injector injector;
    public ActivityFeedDefaultHandler create(ActivityFeed activityFeed, ProgressListener<ActivityItem> listener)
    {
        ActivityFeedDefaultHandler activityFeedSaxHandler = new ActivityFeedDefaultHandler(activityFeed, listener);
        // Guice does not inject objects created with new, so without this call the handler's
        // injected members would stay unset; the injector field is null unless Guice created this
        // factory.
        injector.injectMembers(activityFeedSaxHandler);
        return activityFeedSaxHandler;
    }
}
