/*
 * Stores activity items in a SQL table keyed by event key, records which content URIs each item
 * belongs to, and reads items back for display. Writes go through createOrUpdate, which checks for
 * the key and then inserts or updates. Both paths first hand the author, comments and likes to the
 * injected DAOs, then write the item row, an in-memory cache entry and an activity_map row linking
 * the item to the content URI. Reads build ActivityItem objects from cursors, push each one to an
 * optional ProgressListener, and then signal completion. Stale items are removed in two steps:
 * markForDeletion flags every item of a URI, storing an item clears its flag, and deleteMarked
 * deletes what is still flagged.
 */
package com.norravan.dao;

import com.google.inject.Inject;
import com.norravan.exception.ApplicationException;
import com.norravan.lisenter.ItemSource;
import com.norravan.lisenter.ProgressListener;
import com.norravan.model.ActivityItem;
import com.norravan.model.AllowActionList;
import com.norravan.model.EventType;
import com.norravan.model.ImageData;
import com.norravan.model.SyncStatus;
import com.norravan.util.StringUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ActivityItemDao extends DaoBase<ActivityItem> {
	static final String TABLE_NAME = "activity_item";
	
	/**
	 * Unqualified column names, used in the DDL, inserts, updates and single-table selects.
	 */
	static final String FEILD_NAME_ID = "activity_item_id";
	static final String FEILD_NAME_TITLE = "title";
	static final String FEILD_NAME_SUMMARY = "summary";
	static final String FEILD_NAME_PUBLISHED = "published";
	static final String FEILD_NAME_UPDATED = "updated";
	static final String FEILD_NAME_AUTHORID = "author_id";
	static final String FEILD_NAME_EVENTTYPE = "event_type";
	static final String FEILD_NAME_ACTIVITYTYPE = "activity_type";
	static final String FEILD_NAME_EVENTKEY = "event_key";
	static final String FEILD_NAME_LASTSYNCED = "last_synced";
	static final String FEILD_NAME_SYNCSTATUS = "sync_status";
	static final String FEILD_NAME_EMBEDDED_IMAGEURL = "embedded_image_url";
	static final String FEILD_NAME_EMBEDDED_THUMBURL = "embedded_thumb_url";
	static final String FEILD_NAME_EMBEDDED_IMAGETITLE = "embedded_image_title";
	static final String FEILD_NAME_LIKEDBYUSER = "liked_by_user";	
	static final String FEILD_NAME_ALLOWEDACTIONS = "allowedd_actions";
	static final String FEILD_NAME_MARKEDFORDELETE = "marked_for_delete";
	
	/**
	 * Table-qualified column names, needed in getLatest, where activity_item and activity_map both
	 * have an event_key column.
	 */
	static final String TABLE_FEILD_NAME_ID = tn(FEILD_NAME_ID);
	static final String TABLE_FEILD_NAME_TITLE = tn(FEILD_NAME_TITLE);
	static final String TABLE_FEILD_NAME_SUMMARY = tn(FEILD_NAME_SUMMARY);
	static final String TABLE_FEILD_NAME_PUBLISHED = tn(FEILD_NAME_PUBLISHED);
	static final String TABLE_FEILD_NAME_UPDATED = tn(FEILD_NAME_UPDATED);
	static final String TABLE_FEILD_NAME_AUTHORID = tn(FEILD_NAME_AUTHORID);
	static final String TABLE_FEILD_NAME_EVENTTYPE = tn(FEILD_NAME_EVENTTYPE);
	static final String TABLE_FEILD_NAME_ACTIVITYTYPE = tn(FEILD_NAME_ACTIVITYTYPE);
	static final String TABLE_FEILD_NAME_EVENTKEY = tn(FEILD_NAME_EVENTKEY);
	static final String TABLE_FEILD_NAME_LASTSYNCED = tn(FEILD_NAME_LASTSYNCED);
	static final String TABLE_FEILD_NAME_SYNCSTATUS = tn(FEILD_NAME_SYNCSTATUS);
	static final String TABLE_FEILD_NAME_EMBEDDED_IMAGEURL = tn(FEILD_NAME_EMBEDDED_IMAGEURL);
	static final String TABLE_FEILD_NAME_EMBEDDED_THUMBURL = tn(FEILD_NAME_EMBEDDED_THUMBURL);
	static final String TABLE_FEILD_NAME_EMBEDDED_IMAGETITLE = tn(FEILD_NAME_EMBEDDED_IMAGETITLE);
	static final String TABLE_FEILD_NAME_LIKEDBYUSER = tn(FEILD_NAME_LIKEDBYUSER);
	static final String TABLE_FEILD_NAME_ALLOWEDACTIONS = tn(FEILD_NAME_ALLOWEDACTIONS);
	static final String TABLE_FEILD_NAME_MARKEDFORDELETE = tn(FEILD_NAME_MARKEDFORDELETE);
	
	
	/**
	 * Collaborating DAOs. create and update pass them the author, comments and likes before
	 * writing the item row. The readers ask them for the author object and for comment and like
	 * lists or counts.
	 */
	@Inject
	private CommentDao commentDao;
	
	@Inject
	private LikedItemDao likedItemDao;
	
	@Inject
	private ColleagueDao colleagueDao;
	
	private static final String tn(String fn) {
		return TABLE_NAME + "." + fn;
	}
	
	/**
	 * event_key is the primary key, so a second insert with the same key fails with a constraint
	 * error, which create treats as the item being already stored.
	 */
	public static String createDdl() {
		return new StringBuilder()
		    .append("CREATE TABLE ").append(TABLE_NAME).append(" (")
		    .append(FEILD_NAME_EVENTKEY).append(" TEXT PRIMARY KEY, ")
		    .append(FEILD_NAME_TITLE).append(" TEXT, ")
		    .append(FEILD_NAME_SUMMARY).append(" TEXT, ")
		    .append(FEILD_NAME_PUBLISHED).append(" TEXT, ")
		    .append(FEILD_NAME_UPDATED).append(" TEXT, ")
		    .append(FEILD_NAME_AUTHORID).append(" TEXT, ")
		    .append(FEILD_NAME_ID).append(" TEXT, ")
		    .append(FEILD_NAME_ACTIVITYTYPE).append(" TEXT, ")
		    .append(FEILD_NAME_EVENTTYPE).append(" TEXT, ")
		    .append(FEILD_NAME_LASTSYNCED).append(" INTEGER, ")
		    .append(FEILD_NAME_LIKEDBYUSER).append(" TEXT, ")
		    .append(FEILD_NAME_SYNCSTATUS).append(" TEXT, ")
		    .append(FEILD_NAME_EMBEDDED_IMAGETITLE).append(" TEXT,")
		    .append(FEILD_NAME_EMBEDDED_IMAGEURL).append(" TEXT,")
		    .append(FEILD_NAME_EMBEDDED_THUMBURL).append(" TEXT,")
		    .append(FEILD_NAME_ALLOWEDACTIONS).append(" TEXT,")
		    .append(FEILD_NAME_MARKEDFORDELETE).append(" INTEGER)")
		    .toString();
	}
	
	public static String createDropSql() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}
	
	/**
	 * Holds the last stored object for each event key: create adds an entry only if the key is
	 * absent, and update overwrites it.
	 */
	private final ConcurrentMap<String, ActivityItem> cache = new ConcurrentHashMap<String, ActivityItem>();
	
	Map<String, Integer> commentCountMap = new ConcurrentHashMap<String, Integer>();
	
	public ActivityItemDao() {
		super("ActivityItemDao");
	}
	
	
	/**
	 * Stores the items one at a time, each through the single-item createOrUpdate. An exception
	 * stops the loop at that item.
	 */
	public void createOrUpdate(List<ActivityItem> items, String contentUri) throws SQLException {
		for(ActivityItem item : items) {
			this.createOrUpdate(item, contentUri);
		}
	}
	
	
	/**
	 * If a row with the key appears between this check and the insert, create's constraint
	 * handling absorbs the failure.
	 */
	public void createOrUpdate(ActivityItem item, String contentUri) throws SQLException {

		if(this.existsByEventKey(item)) {
			this.update(item, contentUri);
		} else {
			this.create(item, contentUri);
		}
	}
	
	/**
	 * The author, comments and likes are written before the item row. All seventeen placeholders
	 * below are bound by index, not in the order of the column list.
	 */
	private void create(ActivityItem item, String contentUri) throws SQLException {
		
		// create / update the author
		colleagueDao.createOrUpdate(item.getAuthor(), false);
		
		// create/update the comments
		commentDao.createOrUpdate(item.getComments());
		
		// create / update the list of things that this user liked
		likedItemDao.update(item);
		
		// create the item
		String sqlStatement = "INSERT INTO " + TABLE_NAME + " ( "
		    + FEILD_NAME_EVENTKEY + ", "
		    + FEILD_NAME_ACTIVITYTYPE + ", "
		    + FEILD_NAME_AUTHORID + ", "
		    + FEILD_NAME_ID + ", "
		    + FEILD_NAME_EVENTTYPE + ", "
		    + FEILD_NAME_LASTSYNCED + ", "
		    + FEILD_NAME_EMBEDDED_IMAGEURL + ", "
		    + FEILD_NAME_PUBLISHED + ", "
		    + FEILD_NAME_SUMMARY + ", "
		    + FEILD_NAME_SYNCSTATUS + ", "
		    + FEILD_NAME_TITLE + ", "
		    + FEILD_NAME_UPDATED + ", "
		    + FEILD_NAME_LIKEDBYUSER + ", "
		    + FEILD_NAME_EMBEDDED_THUMBURL + ", "
		    + FEILD_NAME_EMBEDDED_IMAGETITLE + ", "
		    + FEILD_NAME_ALLOWEDACTIONS + ", "
		    + FEILD_NAME_MARKEDFORDELETE
		    + " ) VALUES (?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8, ?9, ?10, ?11, ?12, ?13, ?14, ?15, ?16, ?17)";
		
		
		logger.trace("SQL: " + sqlStatement);
		
		Statement statement = null;
		try {
			statement = this.databaseHandle.compileStatement(sqlStatement);
			statement.bindString(1, item.getEventKey()); 
			statement.bindString(2, item.getActivityTypeId());
			
			// An author that is missing or has a null or empty spid is stored as an empty string,
			// so author_id is not bound to null here.
			if (item.getAuthor() != null && !StringUtil.isNullOrEmpty(item.getAuthor().getSpid())) {
				statement.bindString(3, item.getAuthor().getSpid());
			} else {
				statement.bindString(3, "");
			}
			statement.bindString(4, item.getId());
			statement.bindString(5, item.getEventType().getType());
			statement.bindLong(6, this.toSqlDate(item.getLastSynced()));
			statement.bindLong(8, this.toSqlDate(item.getPublished()));
			statement.bindString(9, item.getSummary());
			statement.bindLong(10, item.getSyncStatus().getStatusCode());
			statement.bindString(11, item.getTitle());
			statement.bindLong(12, this.toSqlDate(item.getUpdated()));
			statement.bindString(13, item.getLikedByUserMetaEventId());
			
			// Without a link, the image URL, thumbnail URL and image title columns get empty
			// strings. With a link, its filename is stored in the image title column, and the
			// readers put that value back as the filename.
			if(item.getLink() == null) {
				statement.bindString(7, "");
				statement.bindString(14, "");
				statement.bindString(15, "");
			} else {
				statement.bindString(7, item.getLink().getUrl());
				statement.bindString(14, item.getLink().getThumbUrl());
				statement.bindString(15, item.getLink().getFilename());
			}
			
			statement.bindString(16, item.getActions().toString());
			// A freshly inserted item starts unmarked, so it is not removed by a later
			// deleteMarked unless markForDeletion runs again.
			statement.bindLong(17, this.toSqlBoolean(false));
				
			statement.execute();
		} catch(ApplicationException ex) {
			logger.error("Error inserting activity item", ex);
			
			// A constraint failure means a row with this event key already exists. It is logged
			// and ignored, so the method still caches the item and records its content mapping.
			// Any other ApplicationException is rethrown after logging.
			if(ApplicationException.SQLCONSTRAINT.equals(ex.getErrorCode())) { // item already exists
				// do nothing
			} else {
				throw ex;
			}
		} finally {
			this.cleanup(statement);
		}
		
		cache.putIfAbsent(item.getEventKey(), item);
		
		// content map
		this.createOrUpdateContentMap(item.getEventKey(), contentUri);
	}
	
	
	/**
	 * Uses the same parameter numbers as create, but marked_for_delete is written into the SQL as
	 * a literal false. That leaves sixteen placeholders, and ?1 is the event key in the WHERE
	 * clause. Writing the literal clears any flag set by markForDeletion.
	 */
	private void update(ActivityItem item, String contentUri) throws SQLException {

		// create/update the comments
		commentDao.createOrUpdate(item.getComments());
		
		// create / update the list of things that this user liked
		likedItemDao.update(item);
		
		// update the item
		StringBuilder sqlStatement = new StringBuilder()
			.append("UPDATE ").append(TABLE_NAME).append(" SET ")
			.append(FEILD_NAME_ACTIVITYTYPE).append(" = ?2, ")
			.append(FEILD_NAME_AUTHORID).append(" = ?3, ")
			.append(FEILD_NAME_ID).append(" = ?4, ")
			.append(FEILD_NAME_EVENTTYPE).append(" = ?5, ")
			.append(FEILD_NAME_LASTSYNCED).append(" = ?6, ")
			.append(FEILD_NAME_EMBEDDED_IMAGEURL).append(" = ?7, ")
			.append(FEILD_NAME_PUBLISHED).append(" = ?8, ")
			.append(FEILD_NAME_SUMMARY).append(" = ?9, ")
			.append(FEILD_NAME_SYNCSTATUS).append(" = ?10, ")
			.append(FEILD_NAME_TITLE).append(" = ?11, ")
			.append(FEILD_NAME_UPDATED).append(" = ?12, ")
			.append(FEILD_NAME_LIKEDBYUSER).append(" = ?13, ")
			.append(FEILD_NAME_EMBEDDED_THUMBURL).append(" = ?14, ")
		    .append(FEILD_NAME_EMBEDDED_IMAGETITLE).append(" = ?15, ")
		    .append(FEILD_NAME_ALLOWEDACTIONS).append(" = ?16, ")
		    .append(FEILD_NAME_MARKEDFORDELETE).append(" = ").append(this.toSqlBoolean(false))
			.append("\tWHERE ").append(FEILD_NAME_EVENTKEY)
			.append(" = ?1");
		
		logger.trace("SQL: " + sqlStatement);
		
		Statement statement = null;
		try {
			statement = this.databaseHandle.compileStatement(sqlStatement.toString());
			statement.bindString(1, item.getEventKey());
			statement.bindString(2, item.getActivityTypeId());
									
			if (item.getAuthor() != null && !StringUtil.isNullOrEmpty(item.getAuthor().getSpid())) {
				statement.bindString(3, item.getAuthor().getSpid());
			} else {
				statement.bindString(3, "");
			}
			
			statement.bindString(4, item.getId());
			statement.bindString(5, item.getEventType().getType());
			statement.bindLong(6, this.toSqlDate(item.getLastSynced()));
			statement.bindLong(8, this.toSqlDate(item.getPublished()));
			statement.bindString(9, item.getSummary());
			statement.bindLong(10, item.getSyncStatus().getStatusCode());
			statement.bindString(11, item.getTitle());
			statement.bindLong(12, this.toSqlDate(item.getUpdated()));
			statement.bindString(13, item.getLikedByUserMetaEventId());
			
			if(item.getLink() == null) {
				statement.bindString(7, "");
				statement.bindString(14, "");
				statement.bindString(15, "");
			} else {
				statement.bindString(7, item.getLink().getUrl());
				statement.bindString(14, item.getLink().getThumbUrl());
				statement.bindString(15, item.getLink().getFilename());			
			}
			
			statement.bindString(16, item.getActions().toString());
				
			statement.execute();
		} finally {
			this.cleanup(statement);
		}
		
		// replace returns null when no entry exists for the key, and putIfAbsent then adds one.
		if(cache.replace(item.getEventKey(), item) == null) {
			cache.putIfAbsent(item.getEventKey(), item);
		}
		
		this.createOrUpdateContentMap(item.getEventKey(), contentUri);
	}
	
	
	/**
	 * activity_map has no unique constraint, so this select-then-insert is what keeps one row per
	 * pair of content URI and event key. The existence check inlines the quoted values, while the
	 * insert binds them.
	 */
	private void createOrUpdateContentMap(final String eventkey, final String contentUri) {
		// Enforce the uniqueness at app level
		// check if data exists.
		boolean exists = false;
		String accessExistenceSql = "SELECT 1 FROM " + ActivityDestination.TABLE_NAME + " WHERE " + ActivityDestination.FEILD_NAME_CONTENTURI + " = " + quote(contentUri) + " AND " + ActivityDestination.FEILD_NAME_EVENTKEY + " = " + quote(eventkey);
		logger.trace("SQL: " + accessExistenceSql);
		Cursor cursor = null;
		try {
			cursor = this.databaseHandle.execSQL(accessExistenceSql);
			// moveToNext is true when at least one matching row exists.
			exists = cursor.moveToNext();
		} finally { 
			this.cleanup(cursor); 
		}
		
		if(!exists) {
			String insertSql = "INSERT INTO " + ActivityDestination.TABLE_NAME + " ( "
					+ ActivityDestination.FEILD_NAME_CONTENTURI + ", " 
					+ ActivityDestination.FEILD_NAME_EVENTKEY + " ) VALUES (?1, ?2)";
			
			Statement insertStatement = null;
			try {
				insertStatement = this.databaseHandle.compileStatement(insertSql);
				
				insertStatement.bindString(1, contentUri);
				insertStatement.bindString(2, eventkey);
					
			    insertStatement.execute();
			    insertStatement.clearBindings();
		    } finally {
		    	this.cleanup(insertStatement);
		    }
		}
	}
	
	
	public boolean existsByEventKey(ActivityItem model) {
		return this.existsByEventKey(model.getEventKey());
	}
	
	
	/**
	 * The quoted key is inlined into the SQL rather than bound. The method returns true when any
	 * row has this key.
	 */
	public boolean existsByEventKey(String eventkey) {
		String sql = "SELECT 1 FROM " + TABLE_NAME + " WHERE " + FEILD_NAME_EVENTKEY + " = " + quote(eventkey);
		
		Cursor cursor = null;
		try {
			cursor = this.databaseHandle.execSQL(sql);
			return cursor.moveToNext();
		} finally { 
			this.cleanup(cursor); 
		}
	}
	
	
	/**
	 * Returns null when no row has the key. A non-null listener gets received once for a found
	 * item, and complete(CACHE) in either case. With fetchCollections the full comment and like
	 * lists are loaded; otherwise only their counts. Either way this costs one more query on each
	 * of the other DAOs.
	 */
	public ActivityItem queryForId(String eventKey, boolean fetchCollections, ProgressListener<ActivityItem> listener) {
		ActivityItem result = null;
		String sql = "SELECT " + FEILD_NAME_ID + ", " + FEILD_NAME_ACTIVITYTYPE + ", " + FEILD_NAME_AUTHORID + ", " + FEILD_NAME_EVENTKEY + ", " + FEILD_NAME_EVENTTYPE + ", " 
				+ FEILD_NAME_LASTSYNCED + ", " + FEILD_NAME_PUBLISHED + ", " + FEILD_NAME_EMBEDDED_IMAGEURL + ", " + FEILD_NAME_SUMMARY + ", " + FEILD_NAME_SYNCSTATUS + ", " 
				+ FEILD_NAME_TITLE + ", " + FEILD_NAME_UPDATED  + ", " + FEILD_NAME_LIKEDBYUSER + ", " + FEILD_NAME_EMBEDDED_THUMBURL + ", " 
				+ FEILD_NAME_EMBEDDED_IMAGETITLE + ", " + FEILD_NAME_ALLOWEDACTIONS
				+ " FROM " + TABLE_NAME + " WHERE " + FEILD_NAME_EVENTKEY + " = " + quote(eventKey);
		
		
		Cursor cursor = null;
		try {
			cursor = this.databaseHandle.execSQL(sql);
			if(cursor.moveToNext()) {
				result = new ActivityItem();
				// Indexes follow this method's SELECT list, which orders columns differently from
				// getLatest. For example, index 7 is the image URL here but the summary there.
				result.setId(cursor.getString(0));
				result.setActivityTypeId(cursor.getString(1));
				result.setAuthor(this.colleagueDao.queryForId(cursor.getString(2)));
				// The event key is taken from the argument, not read from column 3.
				result.setEventKey(eventKey);
				
				if(fetchCollections) {
					result.setComments(this.commentDao.queryForActivityItem(result));
				} else {
					result.setCommentCount(commentDao.getCommentCount(result));
				}
				result.setEventType(EventType.parse(cursor.getString(4)));
				result.setLastSynced(this.fromSqlDate(cursor.getLong(5)));
				
				if(fetchCollections) {
					result.setLikes(this.likedItemDao.queryActivityItem(result));
				} else {
					result.setLikesCount(likedItemDao.getLikesCount(result));
				}
				result.setPublished(this.fromSqlDate(cursor.getLong(6)));
				// A link object is always attached, even when the stored URL, thumbnail and title
				// are empty strings.
				result.setLink(new ImageData());
				result.getLink().setUrl(cursor.getString(7));
				result.setSummary(cursor.getString(8));
				result.setSyncStatus(SyncStatus.parse(cursor.getInt(9)));
				result.setTitle(cursor.getString(10));
				result.setUpdated(this.fromSqlDate(cursor.getLong(11)));
				result.setLikedByUserMetaEventId(cursor.getString(12));
				result.getLink().setThumbUrl(cursor.getString(13));
				result.getLink().setFilename(cursor.getString(14));
				result.setActions(AllowActionList.parse(cursor.getString(15)));
				
				sendUpdate(listener, result);
			}
		} finally { 
			this.cleanup(cursor); 
		}
		
		if(listener != null) {
			listener.complete(ItemSource.CACHE);
		}
		
		return result;
	}
	
	
	private void sendUpdate(ProgressListener<ActivityItem> listener, ActivityItem item) {
		if(listener != null && item != null) {
			listener.received(ItemSource.CACHE, item);
		}
	}
	
	
	/**
	 * Returns the items linked to contentUri through activity_map, newest published first per the
	 * stored values. Comment and like counts come from correlated subqueries rather than per-item
	 * queries. GROUP BY on the event key keeps one row per item. Each item is sent to the listener
	 * as it is read, and complete(CACHE) follows once the cursor is closed. The list is empty when
	 * nothing matches.
	 */
	public List<ActivityItem> getLatest(String contentUri, final ProgressListener<ActivityItem> listener) throws SQLException {
		StringBuilder sql = new StringBuilder()
		 .append("SELECT ")
		 .append(TABLE_FEILD_NAME_ID).append(", ")
		 .append(TABLE_FEILD_NAME_ACTIVITYTYPE).append(", ")
		 .append(TABLE_FEILD_NAME_AUTHORID).append(", ")
		 .append(TABLE_FEILD_NAME_EVENTKEY).append(", ")
		 .append(TABLE_FEILD_NAME_EVENTTYPE).append(", ")
		 .append(TABLE_FEILD_NAME_LASTSYNCED).append(", ")
		 .append(TABLE_FEILD_NAME_PUBLISHED).append(", ")
		 .append(TABLE_FEILD_NAME_SUMMARY).append(", ")
		 .append(TABLE_FEILD_NAME_SYNCSTATUS).append(", ")
		 .append(TABLE_FEILD_NAME_TITLE).append(", ")
		 .append(TABLE_FEILD_NAME_UPDATED).append(", ")
		 .append(TABLE_FEILD_NAME_EMBEDDED_IMAGEURL).append(", ")
		 .append(TABLE_FEILD_NAME_LIKEDBYUSER).append(", ")
		 .append(TABLE_FEILD_NAME_EMBEDDED_THUMBURL).append(", ")
		 .append(TABLE_FEILD_NAME_EMBEDDED_IMAGETITLE).append(", ")
		 .append("(select count(").append(CommentDao.TABLE_FEILD_NAME_EVENTKEY).append(") from comment where event_key = ").append(TABLE_FEILD_NAME_EVENTKEY).append(") AS comment_count").append(", ")
		 .append("(select count(").append(LikedItemDao.TABLE_FEILD_NAME_EVENTKEY).append(") from liked_item where event_key = ").append(TABLE_FEILD_NAME_EVENTKEY).append(") AS liked_count").append(", ")
		 .append(TABLE_FEILD_NAME_ALLOWEDACTIONS)
		 .append(" FROM ").append(TABLE_NAME)
		 .append(" INNER JOIN ").append(ActivityDestination.TABLE_NAME).append(" ON ").append(TABLE_FEILD_NAME_EVENTKEY).append(" = ").append(ActivityDestination.TABLE_FEILD_NAME_EVENTKEY)
		 .append(" WHERE ").append(ActivityDestination.TABLE_FEILD_NAME_CONTENTURI).append(" = ").append(quote(contentUri))
		 .append(" GROUP BY ").append(TABLE_FEILD_NAME_EVENTKEY)		 
		 .append(" ORDER BY " + TABLE_FEILD_NAME_PUBLISHED + " DESC");
		
		
		logger.trace("SQL: " + sql);
		
		List<ActivityItem> items = new ArrayList<ActivityItem>();
		Cursor cursor = null;
		try {
			cursor = this.databaseHandle.execSQL(sql.toString());
			while(cursor.moveToNext()) {
				ActivityItem item = new ActivityItem();
				items.add(item);
				
				item.setId(cursor.getString(0));
				item.setActivityTypeId(cursor.getString(1));
				// Each row still costs one colleagueDao lookup to build the author.
				item.setAuthor(this.colleagueDao.queryForId(cursor.getString(2)));
				item.setEventKey(cursor.getString(3));
				item.setEventType(EventType.parse(cursor.getString(4)));
				item.setLastSynced(this.fromSqlDate(cursor.getLong(5)));
				item.setPublished(this.fromSqlDate(cursor.getLong(6)));
				item.setSummary(cursor.getString(7));
				item.setSyncStatus(SyncStatus.parse(cursor.getInt(8)));
				item.setTitle(cursor.getString(9));
				item.setUpdated(this.fromSqlDate(cursor.getLong(10)));
				item.setLink(new ImageData());
				item.getLink().setUrl(cursor.getString(11));
				item.setLikedByUserMetaEventId(cursor.getString(12));
				item.getLink().setThumbUrl(cursor.getString(13));
				item.getLink().setFilename(cursor.getString(14));
				// Columns 15 and 16 are the comment_count and liked_count subquery results.
				item.setCommentCount(cursor.getInt(15));
				item.setLikesCount(cursor.getInt(16));
				item.setActions(AllowActionList.parse(cursor.getString(17)));
				
				this.sendUpdate(listener, item);
			}
		} finally { 
			this.cleanup(cursor);
		}
		
		if(listener != null) {
			listener.complete(ItemSource.CACHE);
		}
		
		return items;
	}
	
	
	/**
	 * Returns null for a null or empty key. It also returns null when no item exists, because
	 * queryForId then returns null and the resulting NullPointerException is caught with any other
	 * exception. An item without an author ends the same way.
	 */
	public String getAuthorSpid(String eventKey) {
		String spid = null;
		if (!StringUtil.isNullOrEmpty(eventKey)) {
			try {
				spid = queryForId(eventKey, false, null).getAuthor().getSpid();
			} catch (Exception e) {
				// event key is not valid
			}
		}
		
		return spid;
	}
	
	/**
	 * Follows the same null rules as getAuthorSpid, but returns the liked-by-user meta event id.
	 */
	public String getLikeMetaEventId(String eventKey) {
		String likeMetaEventId = null;
		if (!StringUtil.isNullOrEmpty(eventKey)) {
			try {
				likeMetaEventId = queryForId(eventKey, false, null).getLikedByUserMetaEventId();
			} catch (Exception e) {
				// event key is not valid
			}
		}
		
		return likeMetaEventId;
	}
	
	/**
	 * Flags every item mapped to contentUri. Because create and update write false to this flag,
	 * items stored again after this call lose the mark. Items not stored again stay marked for
	 * deleteMarked.
	 */
	public void markForDeletion(String contentUri) {
		String sql = String.format("UPDATE %s SET %s = %d WHERE %s IN (SELECT %s FROM %s WHERE %s = %s)",
				TABLE_NAME, FEILD_NAME_MARKEDFORDELETE, this.toSqlBoolean(true), 
				FEILD_NAME_EVENTKEY, ActivityDestination.FEILD_NAME_EVENTKEY, ActivityDestination.TABLE_NAME,
				ActivityDestination.FEILD_NAME_CONTENTURI, this.quote(contentUri));
			
		this.statement(sql);
	}
	
	/**
	 * Finds the flagged items linked to contentUri, then deletes their comments, likes and item
	 * rows by key. Each key is quoted and the keys are joined with commas, so keys k1 and k2 yield
	 * quote(k1) + "," + quote(k2) for an IN list.
	 */
	public void deleteMarked(String contentUri) {
		final ArrayList<String> eventKeyList = new ArrayList<String>();
		
		String sql = String.format("SELECT ai.%s FROM %s AS ai INNER JOIN %s AS am ON am.%s = ai.%s WHERE ai.%s = %d AND am.%s = %s",
				ActivityDestination.FEILD_NAME_EVENTKEY, TABLE_NAME, ActivityDestination.TABLE_NAME,
				FEILD_NAME_EVENTKEY, FEILD_NAME_EVENTKEY, FEILD_NAME_MARKEDFORDELETE, this.toSqlBoolean(true),
				ActivityDestination.FEILD_NAME_CONTENTURI, quote(contentUri));
		
		this.cursor(sql, new ExecuteCursorCallback() {
			
			public void data(Cursor data) {
				eventKeyList.add(quote(data.getString(0)));
			}
		});
		
		String quotedList = StringUtil.join(eventKeyList, ",");
		// When nothing is flagged, the joined string is empty and no delete runs.
		if(!StringUtil.isNullOrEmpty(quotedList)) {
			// Dependent comment and like rows are removed before the items themselves.
			commentDao.deleteEventKeyList(quotedList);
			likedItemDao.deleteEventKeyList(quotedList);
			this.deleteEventKeyList(quotedList);
		}
		
	}
	
	/**
	 * quotedList must already be a comma-separated list of quoted keys, as deleteMarked builds it.
	 * It is placed into the SQL unchanged.
	 */
	public void deleteEventKeyList(String quotedList) {
		StringBuilder sql = new StringBuilder()
			.append("DELETE FROM ").append(TABLE_NAME)
			.append(" WHERE ").append(FEILD_NAME_EVENTKEY)
			.append(" IN (").append(quotedList).append(")");
		
		this.statement(sql.toString());
	}
}
