/*
 * Holds one notification: who acted and why, the social group, the event key, ids, summary, title
 * and update time. Every field has only a setter, so nothing in this class reads the values back.
 */
package com.norravan.model;

import java.util.Date;

public class Notification
{
	private String actingUserId;
	private String reason;
	/**
	 * The field keeps the spelling of its setter, setSocialGroupdId, and code that fills it has to
	 * use that name.
	 */
	private String socialGroupdId;
	private String eventKey;
	private String id;
	private String publishingId;
	private String summary;
	private String title;
	private Date updated;

	public void setActingUserId(String actingUserId) {
		this.actingUserId = actingUserId;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public void setSocialGroupdId(String socialGroupdId) {
		this.socialGroupdId = socialGroupdId;
	}
	public void setEventKey(String eventKey) {
		this.eventKey = eventKey;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setPublishingId(String publishingId) {
		this.publishingId = publishingId;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUpdated(Date updated) {
		this.updated = updated;
	}
}
