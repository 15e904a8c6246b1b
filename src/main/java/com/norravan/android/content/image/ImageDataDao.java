/*
 * Stores image download records in the image_data table, keyed by url. Rows are found by either
 * url or thumbnail_url, so a lookup by a thumbnail address hits the same row as its full url.
 * createOrUpdate chooses create or update by first reading the row. shouldSync compares the stored
 * sync time with the configured image sync interval.
 */
package com.norravan.android.content.image;

import com.google.inject.Inject;
import com.norravan.dao.Cursor;
import com.norravan.dao.DaoBase;
import com.norravan.dao.Statement;
import com.norravan.model.ImageData;
import com.norravan.model.SyncStatus;
import com.norravan.util.NorraVanConfiguration;
import com.norravan.util.StringUtil;

import java.util.Date;

public class ImageDataDao extends DaoBase<ImageData> {

	static final String TABLE_NAME = "image_data";
	static final String FEILD_NAME_URL = "url";
	static final String FEILD_NAME_THUMBURL = "thumbnail_url";
	static final String FEILD_NAME_SYNCSTATUS = "sync_status";
	static final String FEILD_NAME_LASTSYNCED = "last_sync";
	static final String FEILD_NAME_CONTENTURI = "content_uri";
	static final String FIELD_NAME_FILENAME = "filename";
	static final String FIELD_NAME_MIMETYPE = "mimetype";
	
	/**
	 * The column order here differs from the SELECT in queryForUrl, which reads last_sync before
	 * sync_status. Readers follow their own select list, not this order.
	 */
	public static String createDdl() {
		String create = "CREATE TABLE " +
				TABLE_NAME +
				" (" + 
					FEILD_NAME_URL + " TEXT PRIMARY KEY, " +
					FEILD_NAME_THUMBURL + " TEXT, " +
					FEILD_NAME_SYNCSTATUS + " INTEGER, " +
					FEILD_NAME_CONTENTURI + " TEXT, " + 
					FIELD_NAME_FILENAME + " TEXT, " +
					FIELD_NAME_MIMETYPE + " TEXT, " +
					FEILD_NAME_LASTSYNCED + " INTEGER)";
		
		return create;
	}
	
	public static String createDropSql() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}
	
	@Inject private NorraVanConfiguration configuration;
	
	public ImageDataDao() {
		super("ImageDataDao");
	}

	
	public String queryForImageStoreContentUri(String url) {
		
		String uri = null;
		// Returns the content_uri of the first row whose url or thumbnail_url equals the argument,
		// or null when none matches. The query has no ORDER BY, so with two matching rows which
		// one comes first is not fixed.
		String sql = "SELECT " + FEILD_NAME_CONTENTURI + 
			" FROM " + TABLE_NAME + " WHERE " + 
			FEILD_NAME_URL +  " = " + quote(url) +
			" OR " + FEILD_NAME_THUMBURL + " = " + quote(url);
		Cursor cursor = null;
		
		try {
			cursor = databaseHandle.execSQL(sql);
			
			if (cursor.moveToNext()) {
				uri = cursor.getString(0);
			}			
			
		} finally {
			cleanup(cursor);
		}
		
		return uri;
	}
	
	public boolean exists(String url) {
		String sql = "SELECT 1 FROM " + TABLE_NAME + " WHERE " + 
			FEILD_NAME_URL + " = " + quote(url) + 
			" OR " + FEILD_NAME_THUMBURL + " = " + quote(url);
		
		boolean exist = false; 
		Cursor cursor = null; 
		
		try {
			cursor = databaseHandle.execSQL(sql);
			exist = cursor.moveToNext();
		} finally {
			cleanup(cursor);
		}
		
		return exist; 
	}
	
	public ImageData queryForUrl(String url) {
		ImageData data = null; 
		
		String sql = "SELECT " +  
		FEILD_NAME_URL + ", " + 
		FEILD_NAME_THUMBURL + ", " + 
		FEILD_NAME_LASTSYNCED + ", " +
		FEILD_NAME_SYNCSTATUS + ", " + 
		FEILD_NAME_CONTENTURI + ", " +
		FIELD_NAME_FILENAME + ", " + 
		FIELD_NAME_MIMETYPE + 
		" FROM " + TABLE_NAME + " WHERE " + 
		FEILD_NAME_URL + " = " + quote(url) + 
		" OR " + FEILD_NAME_THUMBURL + " = " + quote(url);
		
		Cursor cursor = null;
		
		try {
			cursor = databaseHandle.execSQL(sql);
			
			// Only the first matching row is read. index starts at 0 and is pre-incremented, so
			// reads begin at column 1 (thumbnail_url) and end at 6 (mimetype). Column 0 is never
			// read, and url is set from the argument, which may be a thumbnail address.
			if (cursor.moveToNext()) {
				data = new ImageData();
				int index = 0;
				data.setUrl(url);
				data.setThumbUrl(cursor.getString(++index));
				data.setLastSynced(fromSqlDate(cursor.getLong(++index)));
				data.setSyncStatus(SyncStatus.parse(cursor.getInt(++index)));
				data.setContentUri(cursor.getString(++index));
				data.setFilename(cursor.getString(++index));
				data.setMimeType(cursor.getString(++index));
			}
			
		} finally {
			cleanup(cursor);
		}
		return data;
	}
	
	public void createOrUpdate(ImageData data) {
		// queryForUrl matches both columns, so a record whose url equals an existing row's
		// thumbnail_url goes to update, not create.
		if (queryForUrl(data.getUrl()) == null) {
			create(data);
		} else {
			update(data);
		}
	}
	
	public void create(ImageData data) {
		String sql = "INSERT INTO " + TABLE_NAME + 
		" ( " + FEILD_NAME_URL + ", "  
		+ FEILD_NAME_THUMBURL + ", "  
		+ FEILD_NAME_SYNCSTATUS + ", "  
		+ FEILD_NAME_LASTSYNCED + ", "  
		+ FEILD_NAME_CONTENTURI + ", " 
		+ FIELD_NAME_FILENAME + ", " 
		+ FIELD_NAME_MIMETYPE + " ) VALUES (?1, ?2, ?3, ?4, ?5, ?6, ?7)";
		
		Statement statement = null;
		
		try {
			statement = databaseHandle.compileStatement(sql);
			// Parameters are bound in column-list order, ?1 url through ?7 mimetype. A null
			// getSyncStatus() throws here.
			int bindIndex = 0;
			statement.bindString(++bindIndex, data.getUrl());
			statement.bindString(++bindIndex, data.getThumbUrl());
			statement.bindLong(++bindIndex, data.getSyncStatus().getStatusCode());
			statement.bindLong(++bindIndex, toSqlDate(data.getLastSynced()));
			statement.bindString(++bindIndex, data.getContentUri());
			statement.bindString(++bindIndex, data.getFilename());
			statement.bindString(++bindIndex, data.getMimeType());
			statement.execute();
		} finally {
			cleanup(statement);
		}
	}
	
	public void update(ImageData data) {
		// Rows are matched by the quoted url and, when thumbUrl is non-empty, also by
		// thumbnail_url, so one call can rewrite more than one row. For example, url A with thumb
		// B updates both the row keyed A and any row whose thumbnail is B.
		String sql = "UPDATE " + TABLE_NAME + " SET "
			+ FEILD_NAME_THUMBURL + " = ?2, " 
			+ FEILD_NAME_SYNCSTATUS + " = ?3, " 
			+ FEILD_NAME_LASTSYNCED + " = ?4," 
			+ FEILD_NAME_CONTENTURI + " = ?5, " 
			+ FIELD_NAME_FILENAME + " = ?6, " 
			+ FIELD_NAME_MIMETYPE + " = ?7 "
			+ " WHERE " + FEILD_NAME_URL + " = " + quote(data.getUrl());
		
		if (!StringUtil.isNullOrEmpty(data.getThumbUrl())) {
			sql += " OR " + FEILD_NAME_THUMBURL + " = " + quote(data.getThumbUrl());
		}
		
		Statement statement = null;
		
		try {
			statement = databaseHandle.compileStatement(sql);
			int bindIndex = 0;
			statement.bindString(++bindIndex, data.getUrl());
			statement.bindString(++bindIndex, data.getThumbUrl());
			statement.bindLong(++bindIndex, data.getSyncStatus().getStatusCode());
			statement.bindLong(++bindIndex, toSqlDate(data.getLastSynced()));
			statement.bindString(++bindIndex, data.getContentUri());
			statement.bindString(++bindIndex, data.getFilename());
			statement.bindString(++bindIndex, data.getMimeType());
			statement.execute();
		} finally {
			cleanup(statement);
		}		
	}
	
	/**
	 * Returns true only when a row for the url exists, its last_sync is older than now minus the
	 * image sync time, and its status is not INVALID_URL. A url with no row gives false. With a
	 * one-day sync time, a row synced two days ago passes and one synced an hour ago does not.
	 */
	public boolean shouldSync(String url) {
		
		if (StringUtil.isNullOrEmpty(url)) {
			throw new IllegalArgumentException("url cannot be null");
		}
		
		Date timeAgo = configuration.getImageSyncTime().timeAgo();
		
		String sql = "SELECT 1 FROM " + TABLE_NAME + " WHERE (" +
			FEILD_NAME_URL + " = " + quote(url) +
			" OR " + FEILD_NAME_THUMBURL + " = " + quote(url) + ")" +
			" AND " + FEILD_NAME_LASTSYNCED + " < " + toSqlDate(timeAgo) + 
			" AND " + FEILD_NAME_SYNCSTATUS + " <> " + SyncStatus.INVALID_URL.getStatusCode();
			
		Cursor cursor = null;
		boolean sync = true;
		
		try {
			cursor = databaseHandle.execSQL(sql);
			sync = cursor.moveToNext();
		} finally {
			cleanup(cursor);
		}
		
		return sync;
	}
	
	/**
	 * Delegates on the record's url, so a null or empty url still throws IllegalArgumentException
	 * from the String overload.
	 */
	public boolean shouldSync(ImageData data) {
		if (data == null) {
			throw new IllegalArgumentException("ImageData cannot be null");
		}

		return shouldSync(data.getUrl());
	}
	
	
}
