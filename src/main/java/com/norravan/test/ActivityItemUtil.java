/*
 * Builds ActivityItem test fixtures. The createActivity overloads make a generic item from a
 * number, an author, an event type and a publish date, and the string overload parses the date
 * first. The nested Android class holds two hand-written items and caches a feed built from them
 * on the first call to getFeed.
 */
package com.norravan.test;

import com.norravan.model.ActivityFeed;
import com.norravan.model.ActivityItem;
import com.norravan.model.AllowAction;
import com.norravan.model.Colleague;
import com.norravan.model.EventType;
import com.norravan.model.LikedItem;
import com.norravan.model.SyncStatus;
import com.norravan.util.DateParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ActivityItemUtil {
    protected static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    protected static int currentEventKey = 0;

    public static ActivityItem createActivity(String activityNumber, Colleague author, EventType eventType,
	    String published) {

	ActivityItem item = null;
	try {
	    // Parses published with the zone-less pattern, then delegates with status FINISHED. An
	    // unparseable date prints a stack trace and returns null.
	    item = createActivity(activityNumber, author, eventType, dateFormat.parse(published), SyncStatus.FINISHED);
	} catch (ParseException e) {
	    e.printStackTrace();
	}

	return item;
    }

    public static ActivityItem createActivity(String activityNumber, Colleague author, EventType eventType,
	    Date published, SyncStatus syncStatus) {

	ActivityItem item = new ActivityItem();
	// Appends activityNumber to a fixed id prefix, so activity number 5 gives an id ending in
	// id=23415. The title then reads like Activity Title : <type name> - 5.
	String id = "uuid:7bea9f66-0974-47f9-ae39-e0d1198436a6;id=2341" + activityNumber;
	String activityTitle = "Activity Title : " + eventType.getName() + " - " + activityNumber;
	String summary = "This is an activity summary for activity " + activityNumber;

	try {
	    item.setEventKey("246BD58F766117BDF783766CBAA849C4");
	    item.setEventType(eventType);
	    item.setId(id);
	    // If either fixed date fails to parse, the later setters are skipped, but the partly
	    // filled item is still returned.
	    item.setLastSynced(dateFormat.parse("2010-12-16T23:15:32Z"));
	    item.setLink(null);
	    item.setPublished(published);
	    item.setSummary(summary);
	    item.setSyncStatus(syncStatus);
	    item.setTitle(activityTitle);
	    item.setUpdated(dateFormat.parse("2010-12-16T23:06:05Z"));
	    item.setAuthor(author);
	    // Replaces the fixed key set above with a random UUID, so every created item has its own
	    // event key.
	    item.setEventKey(UUID.randomUUID().toString());
	} catch (ParseException e) {
	    e.printStackTrace();
	}

	return item;
    }

    /**
     * These items differ from createActivity ones: the title is the event type name and the
     * activity type id is set, but no dates or sync status are.
     */
    public static class Android {
	/**
	 * Built once by getFeed and then shared by every caller, so any change made to the returned
	 * feed is seen by later calls.
	 */
	private static ActivityFeed feed;

	/**
	 * Copies name, URI, email, spid, account name and picture URL from a UserUtil profile into a
	 * new Colleague, using the preferred name as the name.
	 */
	private static Colleague createAuthor(UserUtil userUtil) {
	    Colleague author = new Colleague();

	    author.setName(userUtil.getPreferredName());
	    author.setUri(userUtil.getUri());
	    author.setEmail(userUtil.getEmail());
	    author.setSpid(userUtil.getSpid());
	    author.setAccountName(userUtil.getAccountName());
	    author.setPictureUrl(userUtil.getPictureUrl());
	    return author;
	}

	/**
	 * Keeps the title, event type and activity type id consistent with one another.
	 */
	private static void updateEventType(ActivityItem item, EventType eventType) {
	    item.setTitle(eventType.getName());
	    item.setEventType(eventType);
	    item.setActivityTypeId(eventType.getId());
	}

	public static ActivityFeed getFeed() {
	    // Only the first call builds the feed. Its date goes through DateParser here rather than
	    // the class's pattern.
	    if (feed == null) {
		List<ActivityItem> entries = new ArrayList<ActivityItem>();
		entries.add(createActivityItem0());
		entries.add(createActivityItem1());

		feed = new ActivityFeed();
		feed.setEntries(entries);
		feed.setTitle("Activity Stream");
		feed.setSubtitle("Activities from the NorraVan-Enhanced SharePoint Activity Stream.");
		feed.setId("uuid:7bea9f66-0974-47f9-ae39-e0d1198436a6;id=23411");
		feed.setUpdated(new DateParser().parse("2010-12-16T23:15:32Z"));
		feed.setPagingToken("2;25;2010-12-15T20:20:54.9620042Z");
		feed.setHasMoreItems(true);
	    }

	    return feed;
	}

	public static ActivityItem createActivityItem0() {
	    ActivityItem item = new ActivityItem();
	    item.setId("112");
	    item.setSummary(
		    "&lt;a href=\"http://server-a.corp.example/my/person.aspx?accountname=CORP%5Ctester1\" title=\"Rand al&amp;#39;Thor\"&gt;Rand al&amp;#39;Thor&lt;/a&gt;: Sharing &amp;gt;&amp;gt;&amp;gt; Some sharing &lt;div class=\"ngShareEvent\"&gt;From &lt;a class=\"user\" href=\"http://server-a.corp.example/my/Person.aspx?accountname=CORP\tester6\"&gt;@tester6&lt;/a&gt;: Message from integration test 'textStatusUpdate' at Mon Oct 10 15:51:35 MDT 2011&#xD; &lt;a class=\"ngOriginalItem\" href=\"http://server-a.corp.example/my/_layouts/ng/ActivityStream.aspx/id/09C65590E3B1438B284700287CE1B6AC/Activity Stream Post\"&gt;&#xD; Go to original item&lt;/a&gt;&lt;/div&gt;");
	    item.setAuthor(createAuthor(UserUtil.RandAlThor));
	    updateEventType(item, EventType.Microblogging);
	    item.setActions(AllowAction.FOLLOWUP, AllowAction.LIKE, AllowAction.DELETE, AllowAction.SHARE);
	    item.setEventKey("09A7E38173606FC930A18B0961A9B5ED");
	    return item;
	}

	public static ActivityItem createActivityItem1() {
	    ActivityItem item = new ActivityItem();
	    LikedItem likeItem = new LikedItem();

	    likeItem.setMetaEventId("9"); // Unique ID of meta event.
	    likeItem.setAuthor(createAuthor(UserUtil.RandAlThor));

	    // Shares the id and event key of createActivityItem0 but has a different author. It also
	    // carries one like whose author is the first item's author.
	    item.setId("112");
	    updateEventType(item, EventType.Microblogging);
	    item.setAuthor(createAuthor(UserUtil.ElayneTrakand));
	    item.setSummary("&lt;a href=\"http://server-a.corp.example/my/person.aspx?accountname=CORP%5Ctester1\" title=\"Rand al&amp;#39;Thor\"&gt;Rand al&amp;#39;Thor&lt;/a&gt;: Sharing &amp;gt;&amp;gt;&amp;gt; Some sharing &lt;div class=\"ngShareEvent\"&gt;From &lt;a class=\"user\" href=\"http://server-a.corp.example/my/Person.aspx?accountname=CORP\tester6\"&gt;@tester6&lt;/a&gt;: Message from integration test 'textStatusUpdate' at Mon Oct 10 15:51:35 MDT 2011&#xD; &lt;a class=\"ngOriginalItem\" href=\"http://server-a.corp.example/my/_layouts/ng/ActivityStream.aspx/id/09C65590E3B1438B284700287CE1B6AC/Activity Stream Post\"&gt;&#xD; Go to original item&lt;/a&gt;&lt;/div&gt;");
	    item.setActions(AllowAction.FOLLOWUP, AllowAction.LIKE, AllowAction.DELETE, AllowAction.SHARE);
	    item.setEventKey("09A7E38173606FC930A18B0961A9B5ED");
	    item.addLike(likeItem);

	    return item;
	}
    }
}
