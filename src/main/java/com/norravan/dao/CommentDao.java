/*
 * Stores comments in the comment table, keyed by meta event id, and reads them back per activity
 * item through its event key. Writes go through createOrUpdate, which checks for an existing row
 * and then picks update or create. getCommentCount caches per-event-key counts in countMap. create
 * drops the cached entry for its event key, and deleteEventKeyList clears the whole cache, so
 * later counts hit the database again. queryForActivityItem resolves each comment's author through
 * the injected ColleagueDao.
 */
package com.norravan.dao;

import com.google.inject.Inject;
import com.norravan.model.ActivityItem;
import com.norravan.model.Comment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommentDao extends DaoBase<Comment> {
	
	final static String TABLE_NAME = "comment";
	final static String FEILD_NAME_AUTHORID = "author_id";
	final static String FEILD_NAME_DELETEALLOWED = "delete_allowed";
	final static String FEILD_NAME_EVENTKEY = "event_key";
	final static String FEILD_NAME_METAEVENTID = "meta_event_id";
	final static String FEILD_NAME_TEXT = "text";
	final static String FEILD_NAME_UPDATED = "updated";
	
	/**
	 * Each of these is the column name prefixed with the table, so FEILD_NAME_TEXT becomes
	 * "comment.text".
	 */
	final static String TABLE_FEILD_NAME_METAEVENTID = tn(FEILD_NAME_METAEVENTID);
	final static String TABLE_FEILD_NAME_EVENTKEY = tn(FEILD_NAME_EVENTKEY);
	final static String TABLE_FEILD_NAME_DELETEALLOWED = tn(FEILD_NAME_DELETEALLOWED);
	final static String TABLE_FEILD_NAME_UPDATED = tn(FEILD_NAME_UPDATED);
	final static String TABLE_FEILD_NAME_AUTHORID = tn(FEILD_NAME_AUTHORID);
	final static String TABLE_FEILD_NAME_TEXT = tn(FEILD_NAME_TEXT);
	
	
	@Inject
	private ColleagueDao colleagueDao;
	
	/**
	 * Maps an event key to its cached comment count. Because it is a ConcurrentHashMap, a null
	 * event key throws NullPointerException on get or put.
	 */
	private Map<String, Integer> countMap = new ConcurrentHashMap<String, Integer>();

	private final static String tn(String fn){
		return TABLE_NAME + "." + fn;
	}

	/**
	 * meta_event_id is the primary key, so a second create with the same id fails; createOrUpdate
	 * avoids this by checking existsById first.
	 */
	public static String createDdl() {
		return "CREATE TABLE "
				+ TABLE_NAME
				+ " ("
				+ FEILD_NAME_METAEVENTID + " TEXT PRIMARY KEY, "
				+ FEILD_NAME_EVENTKEY + " TEXT, "
				+ FEILD_NAME_AUTHORID + " TEXT, "
				+ FEILD_NAME_UPDATED + " TEXT, "
				+ FEILD_NAME_TEXT + " TEXT, "
				+ FEILD_NAME_DELETEALLOWED + " INTEGER"
				+ ")";
	}

	public static String createDropSql() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}

	public CommentDao() {
		super("CommentDao");
	}

	public boolean existsById(Comment model) {
		return existsById(model.getMetaEventId());
	}

	/**
	 * The query yields at most one row because meta_event_id is the primary key, so moveToNext
	 * returning true means a row exists.
	 */
	public boolean existsById(String id) {
		String sql = "SELECT 1 FROM comment WHERE meta_event_id = " + quote(id);
		logger.trace("SQL: " + sql);
		Cursor cursor = null;
		try {
			cursor = databaseHandle.execSQL(sql);
			return cursor.moveToNext();
		} finally {
			cleanup(cursor);
		}
	}

	/**
	 * Copies the collection into a list so the call reaches the List overload rather than
	 * recursing into itself; a null collection does nothing.
	 */
	public void createOrUpdate(Collection<Comment> commentList) {
		if (commentList != null) {
			createOrUpdate(new ArrayList<Comment>(commentList));
		}
	}

	public void createOrUpdate(List<Comment> commentList) {
		if (commentList != null) {
			for (Comment comment : commentList) {
				createOrUpdate(comment);
			}
		}
	}

	/**
	 * Runs one SELECT and then either an UPDATE or an INSERT, so every comment costs two
	 * statements.
	 */
	public void createOrUpdate(Comment comment) {
		if (existsById(comment)) {
			update(comment);
		} else {
			create(comment);
		}
	}

	public void create(List<Comment> comments) {
		for (Comment comment : comments) {
			create(comment);
		}
	}

	/**
	 * delete_allowed is stored as an integer through toSqlBoolean and updated as a long through
	 * toSqlDate; queryForActivityItem reverses both conversions.
	 */
	public void create(Comment comment) {
		String sql = "INSERT INTO comment ( meta_event_id, event_key, author_id, delete_allowed, text, updated ) VALUES (?1, ?2, ?3, ?4, ?5, ?6)";
		logger.trace("SQL: " + sql);
		Statement statement = null;
		try {
			statement = databaseHandle.compileStatement(sql);
			statement.bindString(1, comment.getMetaEventId());
			statement.bindString(2, comment.getActivityItem().getEventKey());
			statement.bindString(3, comment.getAuthor().getSpid());
			statement.bindLong(4, toSqlBoolean(comment.isDeleteAllowed()));
			statement.bindString(5, comment.getText());
			statement.bindLong(6, toSqlDate(comment.getUpdated()));

			statement.execute();
		} finally {
			cleanup(statement);
		}
		//clear cached value for count from meta event
		String key = comment.getActivityItem().getEventKey();
		if (countMap.containsKey(key)) {
			countMap.remove(key);
		}
	}

	public void update(List<Comment> messages) {
		for (Comment message : messages) {
			update(message);
		}
	}

	/**
	 * Placeholders are matched by number, not by position in the text, so ?1 binds to
	 * meta_event_id in the WHERE clause even though it is bound first.
	 */
	public void update(Comment comment) {
		String sql = "UPDATE comment SET event_key = ?2, author_id = ?3, delete_allowed = ?4, text = ?5, updated = ?6 " +
				"\tWHERE meta_event_id = ?1";
				
		logger.trace("SQL: " + sql);
		Statement statement = null;
		try {
			statement = databaseHandle.compileStatement(sql);
			statement.bindString(1, comment.getMetaEventId());
			statement.bindString(2, comment.getActivityItem().getEventKey());
			statement.bindString(3, comment.getAuthor().getSpid());
			statement.bindLong(4, toSqlBoolean(comment.isDeleteAllowed()));
			statement.bindString(5, comment.getText());
			statement.bindLong(6, toSqlDate(comment.getUpdated()));
			statement.execute();
		} finally {
			cleanup(statement);
		}
	}
	
	/**
	 * The event_key column is selected but not read; each comment reuses the given item. Each row
	 * runs a separate ColleagueDao lookup for its author, so 5 comments cost 5 extra queries.
	 */
	public List<Comment> queryForActivityItem(ActivityItem item){
		List<Comment> ret = new ArrayList<Comment>();
		String sql = "SELECT meta_event_id, event_key, author_id, delete_allowed, text, updated FROM comment WHERE event_key = " + quote(item.getEventKey());
		logger.trace("SQL: " + sql);
		Cursor cursor = null;
		try {
			cursor = databaseHandle.execSQL(sql);
			while(cursor.moveToNext()){
				Comment comment = new Comment();
				ret.add(comment);
				comment.setMetaEventId(cursor.getString(0));
				comment.setActivityItem(item);
				comment.setAuthor(colleagueDao.queryForId(cursor.getString(2)));
				comment.setDeleteAllowed(fromSqlBoolean(cursor.getInt(3)));
				comment.setText(cursor.getString(4));
				comment.setUpdated(fromSqlDate(cursor.getLong(5)));
			}
		} finally {
			cleanup(cursor);
		}
		return ret;
	
	}

	/**
	 * A cached count is returned without querying. Otherwise count(*) always yields exactly one
	 * row, so the cursor is advanced once and column 0 is read. For example, 3 matching rows store
	 * 3 under the key.
	 */
	public int getCommentCount(ActivityItem item){
		String key = item.getEventKey();
		Integer cached = countMap.get(key);
		if(cached != null){
			return cached;
		}
		String sql = "SELECT count(*) FROM comment WHERE event_key = " + quote(item.getEventKey());
		logger.trace("SQL: " + sql);
		Cursor cursor = null;
		int ret = 0 ;
		try {
			cursor = databaseHandle.execSQL(sql);
			cursor.moveToNext();
			ret = cursor.getInt(0);
		} finally {
			cleanup(cursor);
		}
		countMap.put(key, ret);
		return ret;
	}
	
	/**
	 * eventKeyList is inserted verbatim into the IN clause, so the caller must pass a ready SQL
	 * list such as 'a','b'.
	 */
	public void deleteEventKeyList(String eventKeyList) {
		String sql = String.format("DELETE FROM %s WHERE %s IN (%s)", TABLE_NAME, FEILD_NAME_EVENTKEY, eventKeyList);
		statement(sql);
		//the cached counts of the deleted events are stale now
		countMap.clear();
	}

}
