/*
 * Holds a list of notifications that starts empty and is filled through getNotifications.
 */
package com.norravan.model;

import java.util.ArrayList;
import java.util.List;

public class NotificationFeed
{
	private List<Notification> notifications = new ArrayList<Notification>();

	public List<Notification> getNotifications() {
		return notifications;
	}
}
