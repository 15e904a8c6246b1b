/*
 * Declares a single factory method that builds an ActivityFeedDefaultHandler from an activity feed
 * and an item progress listener.
 */
package com.norravan.parser.impl.factory;

import com.norravan.lisenter.ProgressListener;
import com.norravan.model.ActivityFeed;
import com.norravan.model.ActivityItem;
import com.norravan.parser.impl.handler.ActivityFeedDefaultHandler;

public interface ActivityFeedDefaultHandlerFactory
{
    ActivityFeedDefaultHandler create(ActivityFeed activityFeed, ProgressListener<ActivityItem> listener);
}
