/*
 * Keeps one row per content URI string, holding when that list was last synced and its sync
 * status, in the list_sync_status table whose DDL and drop SQL DatabaseHelper runs. Reads go
 * through databaseHandle.execSQL with the URI quoted into the SQL text. Writes compile statements
 * with numbered parameters and release them in finally blocks through cleanup. initialize inserts
 * a starting row, shouldSync compares that row's time with a cutoff, and update refreshes an
 * existing row, all relying on the lookup in queryForContentUri.
 */
package com.norravan.android.database;

import android.net.Uri;

import com.norravan.android.content.ListSyncStatus;
import com.norravan.dao.Cursor;
import com.norravan.dao.DaoBase;
import com.norravan.dao.Statement;
import com.norravan.model.SyncStatus;
import com.norravan.util.TimeSpan;

import java.sql.SQLException;
import java.util.Date;

public class ListSyncStatusDao extends DaoBase<ListSyncStatus> {
	
    // This is the table's name
    static final String TABLE_NAME = "list_sync_status";
    // Colums names
    static final String FEILD_NAME_CONTENTURI = "contentUri";
    static final String FEILD_NAME_LASTSYNCED = "last_synced";
    static final String FEILD_NAME_STATUS = "status";

    /**
     * Create Table DDL
     */
	public static String createDdl() {
		// contentUri is the primary key, so each URI has at most one row; inserting the same URI
		// twice fails with a constraint error, which AndroidStatement raises as SQLCONSTRAINT.
		StringBuilder builder = new StringBuilder();
        builder
        	.append("CREATE TABLE ")
        	.append(TABLE_NAME)
        	.append(" (")
        	.append(FEILD_NAME_CONTENTURI)
        	.append(" TEXT PRIMARY KEY")
        	.append(", ")
        	.append(FEILD_NAME_STATUS)
        	.append(" INTEGER")
         	.append(", ")
        	.append(FEILD_NAME_LASTSYNCED)
        	.append(" INTEGER")
        	.append(")");
        return builder.toString();	
	}
	
	public static String createDropSql() {
        StringBuilder builder = new StringBuilder();
        builder
        	.append("DROP TABLE IF EXISTS ")
        	.append(TABLE_NAME);
        return builder.toString();
	}

	public ListSyncStatusDao() {
		super("ListSyncStatusDao");
	}
	
	/**
	 * Returns null when no row matches; otherwise it fills the item from columns 0 to 2 in SELECT
	 * order.
	 */
	public ListSyncStatus queryForContentUri(String contentUri) {
        ListSyncStatus item = null;
		String sql = "SELECT contentUri, last_synced, status FROM list_sync_status WHERE contentUri = " + quote(contentUri);
		Cursor cursor = null;
		try {
			cursor = databaseHandle.execSQL(sql);
			// Only the first row is read, since the primary key allows no second one.
			if(cursor.moveToNext()) {
				item = new ListSyncStatus();
				item.setContentUri(cursor.getString(0));
				item.setLastSynced(fromSqlDate(cursor.getLong(1)));
				item.setStatus(SyncStatus.parse(cursor.getInt(2)));
			}
		} finally {
			cleanup(cursor);
		}
		return item;
	}

	/**
	 * Chooses INSERT or UPDATE by looking the URI up first, which keeps create from hitting the
	 * primary key constraint.
	 */
	public void createOrUpdate(ListSyncStatus item) {
		if(queryForContentUri(item.getContentUri()) == null) {
			create(item);
		}
		else {
			update(item);
		}
	}
	
	public void create(ListSyncStatus item) {
		String sql = "INSERT INTO list_sync_status (contentUri, last_synced, status) VALUES ( ?1, ?2, ?3)";
		Statement statement = null;
		try {
			statement  = databaseHandle.compileStatement(sql);
			statement.bindString(1, item.getContentUri());
			statement.bindLong(2, toSqlDate(item.getLastSynced()));
			statement.bindLong(3, item.getStatus().getStatusCode());
			statement.execute();
		} finally {
			cleanup(statement);
		}
	}

	/**
	 * Writes the sync time and status that a ListSyncStatus built from just the URI carries; the
	 * row must already exist for this to change anything.
	 */
	public void resetSyncTime(String contentUri) 
	{
		update(new ListSyncStatus(contentUri));
	}
	/**
	 * Matches on contentUri; when no row exists the UPDATE changes nothing and raises no error.
	 */
	public void update(ListSyncStatus item) {
		String sql = "UPDATE list_sync_status SET last_synced = ?1, status = ?2  WHERE contentUri = ?3";
		Statement statement = null;
		try {
			statement  = databaseHandle.compileStatement(sql);
			statement.bindLong(1, toSqlDate(item.getLastSynced()));
			statement.bindLong(2, item.getStatus().getStatusCode());
			statement.bindString(3, item.getContentUri());
			statement.execute();
		} finally {
			cleanup(statement);
		}
	}
	
	/**
	 * Does nothing when the URI has no row; otherwise it stores the new status with the current
	 * time as last synced.
	 */
	public void update(String contentUri, SyncStatus status) {
		ListSyncStatus listStatus = queryForContentUri(contentUri);
		if(listStatus != null) {
			listStatus.setStatus(status);
			listStatus.setLastSynced(new Date());
			update(listStatus);
		}
	}

	public void initialize(Uri contentUri) throws SQLException {
		initialize(contentUri.toString());
	}
	
	/**
	 * Inserts only when no row exists, so repeated calls keep the stored status and time.
	 */
	public void initialize(String url) throws SQLException {
		ListSyncStatus listStatus = queryForContentUri(url);
		if(listStatus == null) {
			listStatus = new ListSyncStatus();
			listStatus.setContentUri(url);
			listStatus.setStatus(SyncStatus.FINISHED);
			// Long.MIN_VALUE gives the earliest possible Date, stored through toSqlDate as the
			// starting last-synced time.
			listStatus.setLastSynced(new Date(Long.MIN_VALUE));
			create(listStatus);
		}
	}
	
	/**
	 * Returns true only when the stored time is strictly before the cutoff from
	 * duration.timeAgo(); an equal time counts as not due. A row for the URI is expected, as
	 * initialize creates.
	 */
	public boolean shouldSync(String contentUri, TimeSpan duration) {
		boolean shoudSync = false;
		ListSyncStatus syncStatus = queryForContentUri(contentUri);
		Date syncTime = duration.timeAgo();
		Date lastSyncTime = syncStatus.getLastSynced();
		if (lastSyncTime.before(syncTime))
			shoudSync = true;
		return shoudSync;
	}
}
