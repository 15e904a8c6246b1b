/*
 * Holds one page of an activity feed: header fields, a paging token and a more-items flag for
 * fetching the next page, and the list of items.
 */
package com.norravan.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityFeed
{
	private String title;
	private String subtitle;
	private String id;
	private Date updated;
	private String pagingToken;
	private boolean hasMoreItems;
	/**
	 * Starts empty rather than null, so AddEntry works without an earlier setEntries; setEntries
	 * replaces the list that getEntries returns.
	 */
	private List<ActivityItem> entries = new ArrayList<ActivityItem>();

	public void setTitle(String title) {
		this.title = title;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setUpdated(Date updated) {
		this.updated = updated;
	}
	public void setPagingToken(String pagingToken) {
		this.pagingToken = pagingToken;
	}
	public void setHasMoreItems(boolean hasMoreItems) {
		this.hasMoreItems = hasMoreItems;
	}
	public List<ActivityItem> getEntries() {
		return entries;
	}
	public void setEntries(List<ActivityItem> entries) {
		this.entries = entries;
	}
	public void AddEntry(ActivityItem item) {
		entries.add(item);
	}
}
