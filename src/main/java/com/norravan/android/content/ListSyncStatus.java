/*
 * Mutable sync state for one list, keyed by its content URI string. A new instance is FINISHED,
 * with a last-sync date of the earliest representable Date.
 */
package com.norravan.android.content;

import com.norravan.model.SyncStatus;
import com.norravan.util.TimeSpan;

import java.util.Date;

public class ListSyncStatus {
	
	private String contentUri;
	private Date lastSynced;
	private SyncStatus status;
	
	public ListSyncStatus()
	{
		// Long.MIN_VALUE gives a date earlier than any real sync timestamp.
		setLastSynced(new Date(Long.MIN_VALUE));
		setStatus(SyncStatus.FINISHED);
	}
	
	public ListSyncStatus(String contentUri)
	{
		setLastSynced(new Date(Long.MIN_VALUE));
		setStatus(SyncStatus.FINISHED);
		setContentUri(contentUri);
	}
	
	public String getContentUri() {
		return contentUri;
	}
	public void setContentUri(String id) {
		this.contentUri = id;
	}
	public SyncStatus getStatus() {
		return status;
	}
	public void setStatus(SyncStatus status) {
		this.status = status;
	}
	public Date getLastSynced() {
		return lastSynced;
	}
	public void setLastSynced(Date lastSynced) {
		this.lastSynced = lastSynced;
	}
	
	/**
	 * Leaves the decision to SyncStatus.shouldSync, passing the last sync time and the given
	 * interval.
	 */
	public boolean shouldSync(TimeSpan syncTime)
	{
		return SyncStatus.shouldSync(getLastSynced(), syncTime);
	}


}
