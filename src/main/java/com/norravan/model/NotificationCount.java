/*
 * Wraps a count of new notifications; the no-argument constructor leaves it at zero.
 */
package com.norravan.model;

public class NotificationCount
{
	private int count;

	public NotificationCount() {
	}
	public NotificationCount(int count) {
		this.count = count;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
}
