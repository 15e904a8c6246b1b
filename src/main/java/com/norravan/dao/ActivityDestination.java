/*
 * Describes the activity_map table, which links event keys to content URIs, and supplies SQL to
 * create and drop it. Both columns are plain TEXT with no key or unique constraint.
 * ActivityItemDao uses these names to keep that link table unique itself and to join against it.
 */
package com.norravan.dao;

import java.io.Serializable;

public class ActivityDestination implements Serializable {
	private static final long serialVersionUID = 2360311729719487043L;
	
	static final String TABLE_NAME = "activity_map";
	
	static final String FEILD_NAME_EVENTKEY = "event_key";
	static final String FEILD_NAME_CONTENTURI = "content_uri";
	
	/**
	 * Table-qualified names for joins where activity_item also has an event_key column.
	 */
	static final String TABLE_FEILD_NAME_CONTENTURI = tn(FEILD_NAME_CONTENTURI);
	static final String TABLE_FEILD_NAME_EVENTKEY = tn(FEILD_NAME_EVENTKEY);
	
	private static String tn(String fn) {
		return TABLE_NAME + "." + fn;
	}
	
	public static String createDdl() {
		return new StringBuilder()
			.append("CREATE TABLE ").append(TABLE_NAME).append(" (")
			.append(FEILD_NAME_EVENTKEY).append(" TEXT, ")
			.append(FEILD_NAME_CONTENTURI).append(" TEXT)")
			.toString();
	}
	
	public static String createDropSql() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}
}
