/*
 * Serializable record of one like on an activity item: who liked it, whether it is liked, and
 * whether it may be deleted.
 */
package com.norravan.model;

import java.io.Serializable;
import java.util.UUID;

public class LikedItem implements Serializable
{
	private static final long serialVersionUID = -1666941894481398749L;

	/**
	 * False by default; nothing in this class changes it except setLiked.
	 */
	private boolean liked;
	private String metaEventId;
	private boolean deleteAllowed;
	private ActivityItem activityItem;
	private Colleague author;

	/**
	 * Gives each new instance a random UUID string as metaEventId, so ids differ until
	 * setMetaEventId replaces them.
	 */
	public LikedItem()
	{
		this(UUID.randomUUID().toString());
	}

	public LikedItem(String metaEventId)
	{
		this.metaEventId = metaEventId;
	}

	public boolean isLiked()
	{
		return liked;
	}

	public void setLiked(boolean liked)
	{
		this.liked = liked;
	}

	public String getMetaEventId() 
	{
		return metaEventId;
	}

	public void setMetaEventId(String metaEventId)
	{
		this.metaEventId = metaEventId;
	}

	public ActivityItem getActivityItem()
	{
		return activityItem;
	}

	public void setActivityItem(ActivityItem activityItem)
	{
		this.activityItem = activityItem;
	}

	public Colleague getAuthor()
	{
		return author;
	}

	public void setAuthor(Colleague author)
	{
		this.author = author;
	}

	public boolean isDeleteAllowed() 
	{
		return deleteAllowed;
	}

	public void setDeleteAllowed(boolean deleteAllowed) 
	{
		this.deleteAllowed = deleteAllowed;
	}


}
