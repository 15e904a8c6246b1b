/*
 * Builds a new ActivityFeed on each call, with a fixed title, id, paging token and update time,
 * for use in tests.
 */
package com.norravan.test;

import com.norravan.model.ActivityFeed;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class ActivityFeedUtil {
    protected static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    public static ActivityFeed createFeed() {
	ActivityFeed feed = new ActivityFeed();
	feed.setHasMoreItems(true);
	feed.setId("uuid:7bea9f66-0974-47f9-ae39-e0d1198436a6;id=23411");
	feed.setPagingToken("2;25;2010-12-15T20:20:54.9620042Z");
	feed.setSubtitle("Activities from the NorraVan-Enhanced SharePoint Activity Stream.");
	feed.setTitle("Activity Stream");

	try {
	    // The pattern has no zone field, so the trailing Z is ignored and the time is read in the
	    // default time zone. A parse failure leaves the update time unset.
	    feed.setUpdated(dateFormat.parse("2010-12-16T23:15:32Z"));
	} catch (ParseException e) {
	    e.printStackTrace();
	}

	return feed;
    }
}
