/*
 * Models a sync state as one of five registered status codes and decides whether a sync is due.
 * The private constructor records each constant in list, and parse scans that list to turn a code
 * back into its shared instance.
 */
package com.norravan.model;

import com.norravan.util.TimeSpan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SyncStatus implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * A code with no registered constant, such as 7, comes back as FINISHED rather than null.
	 */
	public static SyncStatus parse(int statusCode) {
		SyncStatus toReturn = FINISHED;

		for (SyncStatus test : list) {
			if (test.statusCode == statusCode) {
				toReturn = test;
				break;
			}
		}

		return toReturn;
	}
	
	/**
	 * Returns true when lastSynced is strictly before the cutoff that span.subtractFromDate gives
	 * for the current time. With a cutoff of 11:45, a last sync at 11:40 returns true and one at
	 * 11:50 returns false.
	 */
	public static boolean shouldSync(Date lastSynced, TimeSpan span){
		Calendar syncStartTime = Calendar.getInstance();
		Date syncStart = span.subtractFromDate(new Date());
		syncStartTime.setTime(syncStart);
		
		Calendar lastSyncTime = Calendar.getInstance();
		lastSyncTime.setTime(lastSynced);
		
		return lastSyncTime.before(syncStartTime);
	}
	
	/**
	 * Declared above the constants so that it exists before their constructors append to it.
	 */
	private static List<SyncStatus> list = new ArrayList<SyncStatus>();

	public static final SyncStatus FINISHED = new SyncStatus(0);
	public static final SyncStatus ERROR = new SyncStatus(1);
	public static final SyncStatus RUNNING = new SyncStatus(2);
	public static final SyncStatus INVALID_URL = new SyncStatus(3);
	public static final SyncStatus NOT_FOUND = new SyncStatus(4);
	

	private int statusCode;

	/**
	 * Builds an instance with code 0 that is not added to list.
	 */
	public SyncStatus() {

	}

	private SyncStatus(int statusCode) {
		this.statusCode = statusCode;
		list.add(this);
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
}
