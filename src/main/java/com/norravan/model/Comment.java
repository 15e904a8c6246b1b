/*
 * Serializable data holder for one comment: its author, text, last update time, delete permission
 * and a link back to the ActivityItem it belongs to.
 */
package com.norravan.model;

import java.io.Serializable;
import java.util.Date;

public class Comment  implements Serializable
{
	private static final long serialVersionUID = 7238969469856442559L;

	private Colleague author;
	private String text;
	private String metaEventId;
	/**
	 * Plain flag set by whoever fills the object; no check against an AllowActionList happens in
	 * this class.
	 */
	private boolean deleteAllowed;
	private Date updated;
	/**
	 * Set separately from the author, so a Comment can exist without its ActivityItem.
	 */
	private ActivityItem activityItem;

	public Colleague getAuthor() {
		return author;
	}
	public void setAuthor(Colleague author) {
		this.author = author;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getMetaEventId() {
		return metaEventId;
	}
	public void setMetaEventId(String metaEventId) {
		this.metaEventId = metaEventId;
	}
	public boolean isDeleteAllowed() {
		return deleteAllowed;
	}
	public void setDeleteAllowed(boolean deleteAllowed) {
		this.deleteAllowed = deleteAllowed;
	}
	public Date getUpdated() {
		return updated;
	}
	public void setUpdated(Date updated) {
		this.updated = updated;
	}
	public ActivityItem getActivityItem() 
	{
		return activityItem;
	}
	public void setActivityItem(ActivityItem activityItem) 
	{
		this.activityItem = activityItem;
	}
}
