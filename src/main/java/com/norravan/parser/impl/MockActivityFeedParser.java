/*
 * Returns a fixed, made-up activity feed whatever stream or listener is passed in. parseFeed fills
 * the feed header and then builds five items. Each item's number, title, summary, author spid and
 * activity type come from the loop index, while every item gets the same timestamps, event key and
 * allowed actions.
 */
package com.norravan.parser.impl;

import com.norravan.lisenter.ProgressListener;
import com.norravan.model.ActivityFeed;
import com.norravan.model.ActivityItem;
import com.norravan.model.AllowActionList;
import com.norravan.model.Colleague;
import com.norravan.model.EventType;
import com.norravan.parser.ActivityFeedParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MockActivityFeedParser implements ActivityFeedParser {

	@Override
	public ActivityFeed parseFeed(
			InputStream inputStream,
			ProgressListener<ActivityItem> progressListener) {
		
		ActivityFeed feed = new ActivityFeed();
		
		feed.setTitle("Activity Feed Title");
		feed.setSubtitle("Activity Feed Subtitle");
		feed.setId("uuid:7bea9f66-0974-47f9-ae39-e0d1198436a6;id=23411");
		feed.setUpdated(createDate());
		feed.setPagingToken("2;25;2010-12-15T20:20:54.9620042Z");
		feed.setHasMoreItems(true);
		// The list must be set before the loop, because the loop appends to it through getEntries.
		feed.setEntries(new ArrayList<ActivityItem>());
		
		// For i = 2, the item id ends in 23412, the title is Activity Title 2 and the author's
		// spid is 2.
		for(int i = 0; i < 5; i++){
			feed.getEntries().add(
					createAcitivityItem(Integer.toString(i),
										Integer.toString(i),
										Integer.toString(i),
										createDate(),
										createDate(),
										createAuthor(i),
										EventType.Microblogging, i,
										"246BD58F766117BDF783766CBAA849C4",
										"like;comment"));
		}
		
		return feed;
	}
	
	/**
	 * Each call returns a new Date for the same fixed moment, the last millisecond of the set day,
	 * in the default time zone. Every field from year down to millisecond is overwritten, so only
	 * the time zone comes from getInstance.
	 */
	private Date createDate(){
		Calendar now = Calendar.getInstance();
		now.set(Calendar.YEAR, 2010);
		now.set(Calendar.MONTH, Calendar.DECEMBER);
		now.set(Calendar.DATE, 24);
		now.set(Calendar.HOUR_OF_DAY, 23);
		now.set(Calendar.MINUTE, 59);
		now.set(Calendar.SECOND, 59);
		now.set(Calendar.MILLISECOND, 999);
		
		return now.getTime();
	}
	
	/**
	 * All authors share the same name, contact and picture values, and only spid changes. sip is
	 * copied from the email set just before it.
	 */
	private Colleague createAuthor(int i){
		Colleague author = new Colleague();
		
		author.setName("First 1 Last");
		author.setUri("http://portal.example/Person.aspx?accountname=CORP%5Cfirstl");
		author.setEmail("firstl@mail.example");
		author.setSpid(Integer.toString(i));
		author.setAccountName("CORP\\firstl");
		author.setPictureUrl("http://203.0.113.10/my/User%20Photos/"
				+ "Profile%20Pictures/corp_tester1_MThumb.jpg");
		author.setSip(author.getEmail());
		author.setColleague(false);
		
		return author;
	}
	
	private ActivityItem createAcitivityItem(
										String number,
										String title,
										String summary,
										Date published,
										Date updated,
										Colleague author,
										EventType eventType,
										int activityType,
										String eventKey,
										String actions){
		
		ActivityItem item = new ActivityItem();
		item.setId("uuid:7bea9f66-0974-47f9-ae39-e0d1198436a6;id=2341" + number);
		item.setTitle("Activity Title " + title);
		item.setSummary("Activity Summary " + summary);
		item.setPublished(published);
		item.setUpdated(updated);
		item.setAuthor(author);
		item.setEventType(eventType);
		item.setActivityTypeId(Integer.toString(activityType));
		item.setEventKey(eventKey);
		// The semicolon-separated action string is passed unchanged to AllowActionList.parse.
		item.setActions(AllowActionList.parse(actions));
		
		return item;
	}

}
