/*
 * Models one activity feed entry with its author, attachment, allowed actions, comments and likes.
 * addComment and addLike set each item's back-reference, while the list setters take lists as they
 * are given. The comment and like counts come from the loaded lists when those have entries and
 * otherwise from the stored counts. Whether the user liked the item is derived from a stored meta
 * event id.
 */
package com.norravan.model;

import com.norravan.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serializing an item also serializes its comments and likes, which point back to the item.
 */
public class ActivityItem implements Serializable
{
	private static final long serialVersionUID = -4187321974683516231L;

	private String id;
	private String title;
	private String summary;
	private String eventKey;
	private String activityTypeId;
	private String likedByUserMetaEventId;
	private Date published;
	private Date updated;
	private Date lastSynced;
	private Colleague author;
	/**
	 * Defaults to None, so a reader sees null only if null is set explicitly.
	 */
	private EventType eventType = EventType.None;
	private ImageData link;
	/**
	 * Defaults to FINISHED; an item is in any other state only when something sets one.
	 */
	private SyncStatus syncStatus = SyncStatus.FINISHED;
	/**
	 * Initialised so addAction can add without a null check; both setActions overloads replace the
	 * whole list.
	 */
	private AllowActionList actions = new AllowActionList();
	private List<Comment> comments = new ArrayList<Comment>();
	private List<LikedItem> likes = new ArrayList<LikedItem>();
	private int commentCount;
	private int likesCount;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getEventKey() {
		return eventKey;
	}
	public void setEventKey(String eventKey) {
		this.eventKey = eventKey;
	}
	public String getActivityTypeId() {
		return activityTypeId;
	}
	public void setActivityTypeId(String activityTypeId) {
		this.activityTypeId = activityTypeId;
	}
	public String getLikedByUserMetaEventId() {
		return likedByUserMetaEventId;
	}
	public void setLikedByUserMetaEventId(String likedByUserMetaEventId) {
		this.likedByUserMetaEventId = likedByUserMetaEventId;
	}
	public Date getPublished() {
		return published;
	}
	public void setPublished(Date published) {
		this.published = published;
	}
	public Date getUpdated() {
		return updated;
	}
	public void setUpdated(Date updated) {
		this.updated = updated;
	}
	public Date getLastSynced() {
		return lastSynced;
	}
	public void setLastSynced(Date lastSynced) {
		this.lastSynced = lastSynced;
	}
	public Colleague getAuthor() {
		return author;
	}
	public void setAuthor(Colleague author) {
		this.author = author;
	}
	public EventType getEventType() {
		return eventType;
	}
	public void setEventType(EventType eventType) {
		this.eventType = eventType;
	}
	public ImageData getLink() {
		return link;
	}
	public void setLink(ImageData link) {
		this.link = link;
	}
	public SyncStatus getSyncStatus() {
		return syncStatus;
	}
	public void setSyncStatus(SyncStatus syncStatus) {
		this.syncStatus = syncStatus;
	}
	public AllowActionList getActions() {
		return actions;
	}
	public void setActions(AllowActionList actions) {
		this.actions = actions;
	}
	public void setActions(AllowAction... actions) {
		// Builds a fresh list instead of adding to the current one, so earlier actions are
		// dropped; calling with no arguments leaves the list empty.
		this.actions = new AllowActionList();
		for(AllowAction action : actions)
		{
			this.actions.add(action);
		}
	}

	/**
	 * Takes a tag name such as "like" or "comment"; names that match no AllowAction are dropped.
	 */
	public void addAction(String name) {
		AllowAction action = AllowAction.parse(name);
		if(action != null)
		{
			actions.add(action);
		}
	}
	public List<Comment> getComments() {
		return comments;
	}
	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}
	public void addComment(Comment comment) {
		// The back-reference is set before adding, so every comment added here points at this
		// item.
		comment.setActivityItem(this);
		comments.add(comment);
	}
	public List<LikedItem> getLikes() {
		return likes;
	}
	public void setLikes(List<LikedItem> likes) {
		this.likes = likes;
	}
	public void addLike(LikedItem like) {
		like.setActivityItem(this);
		likes.add(like);
	}

	/**
	 * Items from the server carry their comments, items from the cache only the stored count.
	 */
	public int getCommentCount() {
		// Example: with no loaded comments and a stored count of 5 this returns 5; with 3 loaded
		// comments it returns 3, whatever the stored count.
		return comments.isEmpty() ? commentCount : comments.size();
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public int getLikesCount() {
		return likes.isEmpty() ? likesCount : likes.size();
	}
	public void setLikesCount(int likesCount) {
		this.likesCount = likesCount;
	}
	public boolean isLikedByUser() {
		// Any non-empty meta event id means liked; null or empty means not liked.
		return !StringUtil.isNullOrEmpty(likedByUserMetaEventId);
	}
	public boolean hasAttachment() {
		// An attachment needs a link with a non-empty full URL or a non-empty thumbnail URL; a
		// link where both are empty does not count.
		return link != null && (!StringUtil.isNullOrEmpty(link.getUrl()) || !StringUtil.isNullOrEmpty(link.getThumbUrl()));
	}
}
