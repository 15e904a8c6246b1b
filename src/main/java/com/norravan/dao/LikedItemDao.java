/*
 * Stores which colleagues liked an activity item, one row per like keyed by the activity's event
 * key, and rebuilds LikedItem objects from those rows. Reads build SQL with quoted literals and
 * walk a cursor; inserts and updates bind numbered parameters. Author ids are stored as the
 * colleague's spid and turned back into full objects through ColleagueDao on every read.
 * update(ActivityItem) replaces the stored likes by deleting all rows for the event key and then
 * inserting the activity's current likes.
 */
package com.norravan.dao;

import com.google.inject.Inject;
import com.norravan.model.ActivityItem;
import com.norravan.model.LikedItem;

import java.util.ArrayList;
import java.util.List;

public class LikedItemDao extends DaoBase<LikedItem> {
	
	// table and feild names
    static final String TABLE_NAME                      = "liked_item";
    /**
     * Plain column names, used in the DDL and in unqualified queries; the TABLE_FEILD_NAME_
     * constants below prefix each with the table name, e.g. liked_item.liked.
     */
    static final String FEILD_NAME_EVENTKEY             = "event_key";
    static final String FEILD_NAME_LIKED                = "liked";
    static final String FEILD_NAME_METAEVENTID          = "meta_event_id";
    static final String FEILD_NAME_DELETEALLOWED        = "delete_allowed";
    static final String FEILD_NAME_AUTHORID             = "spid";
    
    // fully qualified feild names
    static final String TABLE_FEILD_NAME_METAEVENTID    = tn(FEILD_NAME_METAEVENTID);
    static final String TABLE_FEILD_NAME_LIKED          = tn(FEILD_NAME_LIKED);
    static final String TABLE_FEILD_NAME_DELETEALLOWED  = tn(FEILD_NAME_DELETEALLOWED);
    static final String TABLE_FEILD_NAME_EVENTKEY       = tn(FEILD_NAME_EVENTKEY);
    static final String TABLE_FEILD_NAME_AUTHORID       = tn(FEILD_NAME_AUTHORID);

    
    /**
     * TN = table name
     * <table>.<feild>
     */
    private static String tn(String feild) {
        return TABLE_NAME + "." + feild;
    }
    
    @Inject ColleagueDao colleagueDao;

    
    /**
     * No key or unique constraint is declared, so an event key can recur across rows, one per
     * like; booleans are kept as INTEGER 1 or 0.
     */
    public static String createDdl() {
        StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
                sb.append(FEILD_NAME_EVENTKEY).append(" TEXT, ");
                sb.append(FEILD_NAME_AUTHORID).append(" TEXT, ");
                sb.append(FEILD_NAME_LIKED).append(" INTEGER, ");
                sb.append(FEILD_NAME_DELETEALLOWED).append(" INTEGER, ");
                sb.append(FEILD_NAME_METAEVENTID).append(" TEXT");          
            sb.append(")");       
        return sb.toString();
    }
    public static String createDropSql() {
        return "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    
    public LikedItemDao() {
        super("LikedItemDao");
    }

    
    /**
     * The event key in column 0 equals item's key by the WHERE clause, so each result is linked to
     * item itself and reading starts at column 1, following the SELECT order. Each row costs one
     * extra ColleagueDao lookup for the author, and errors propagate after cleanup.
     */
    public List<LikedItem> queryActivityItem(ActivityItem item) {
        List<LikedItem> list = new ArrayList<LikedItem>();
        
        StringBuilder sb = new StringBuilder();
            sb.append("SELECT ");
                sb.append(FEILD_NAME_EVENTKEY).append(", ");
                sb.append(FEILD_NAME_LIKED).append(", ");
                sb.append(FEILD_NAME_METAEVENTID).append(", ");
                sb.append(FEILD_NAME_DELETEALLOWED).append(", ");
                sb.append(FEILD_NAME_AUTHORID);
            sb.append(" FROM ").append(TABLE_NAME).append(" WHERE ");
                sb.append(FEILD_NAME_EVENTKEY).append(" = ").append(quote(item.getEventKey()));
        String sql = sb.toString();
        
        logger.trace("SQL: " + sql);
        
        Cursor cur = null;
        try {
            cur = databaseHandle.execSQL(sql);

            while (cur.moveToNext()) {
                LikedItem entity = new LikedItem();
                entity.setActivityItem(item);
                entity.setLiked(fromSqlBoolean(cur.getInt(1)));
                entity.setMetaEventId(cur.getString(2));
                entity.setDeleteAllowed(fromSqlBoolean(cur.getInt(3)));
                entity.setAuthor(colleagueDao.queryForId(cur.getString(4)));
                list.add(entity);
            }
        
        } finally {
            cleanup(cur);
        }
        
        return list;
    }

    
    /**
     * Returns true when at least one row carries this meta event id.
     */
    public boolean existsByMetaEventId(LikedItem likedItem) {
        return existsByMetaEventId(likedItem.getMetaEventId());
    }
    public boolean existsByMetaEventId(String metaEventId) {
        StringBuilder sb = new StringBuilder();
            sb.append("SELECT 1 FROM ").append(TABLE_NAME).append(" WHERE ");
                sb.append(FEILD_NAME_METAEVENTID).append(" = ").append(quote(metaEventId)); 
        String sql = sb.toString();
        
        logger.trace("SQL: " + sql);
        
        Cursor cur = null;
        try {
            cur = databaseHandle.execSQL(sql);
            return cur.moveToNext();
            
        } finally {
            cleanup(cur);
        }
    }


    /**
     * Inserts one row per like, each as its own statement; an activity with no likes inserts
     * nothing.
     */
    public void create(ActivityItem activity) {
        for (LikedItem entity : activity.getLikes()) {
            create(entity);
        }
    }
    
    
    /**
     * Updates the like status of an activity item synchronously
     * 
     * @param activity
     */
    public void update(ActivityItem activity) {

        //delete all entries with event key
        deleteAll(activity.getEventKey());

        //insert entries
        create(activity);
    }

    
    /**
     * The activity item and author must be set, since their keys are read before the statement is
     * compiled; a null fails there with nothing written. Exceptions are not logged here, only
     * propagated after cleanup.
     */
    public void create(LikedItem entity) {
        StringBuilder sb = new StringBuilder();
        
            sb.append("INSERT INTO ").append(TABLE_NAME).append(" ( ");
                sb.append(FEILD_NAME_EVENTKEY).append(", ");
                sb.append(FEILD_NAME_LIKED).append(", ");
                sb.append(FEILD_NAME_METAEVENTID).append(", ");
                sb.append(FEILD_NAME_DELETEALLOWED).append(", ");
                sb.append(FEILD_NAME_AUTHORID);
            
            sb.append(" ) VALUES (");
                sb.append("?1, ?2, ?3, ?4, ?5");
            sb.append(")");
        
        String sql = sb.toString();
        logger.trace("SQL: " + sql);

        String eventkey = entity.getActivityItem().getEventKey();
        boolean liked = entity.isLiked();
        String metaEvent = entity.getMetaEventId();
        boolean deleteAllowed = entity.isDeleteAllowed();
        String authorId = entity.getAuthor().getSpid();
        
        Statement stmt = null;
        try {
            stmt = databaseHandle.compileStatement(sql);
            // Placeholders ?1 to ?5 follow the column list above, so the bind indexes must keep
            // that order.
            stmt.bindString(1, eventkey);
            stmt.bindLong(2, toSqlBoolean(liked));
            stmt.bindString(3, metaEvent);
            stmt.bindLong(4, toSqlBoolean(deleteAllowed));
            stmt.bindString(5, authorId);
            stmt.execute();
        } finally {
            cleanup(stmt);
        }
    }
    
    
    /**
     * Delete all items matching the eventKey
     * @param eventKey
     */
    public void deleteAll(String eventKey) {
    	// Unlike create and update, failures here are logged and rethrown.
    	String sql = "DELETE FROM " + TABLE_NAME + " WHERE " + FEILD_NAME_EVENTKEY + " = " + quote(eventKey);
    	logger.trace("SQL: " + sql);
    	Statement stmt = null;
    	try {
    		stmt = databaseHandle.compileStatement(sql);
    		stmt.execute();
    	} catch (Exception e) {
    		logger.error("", e);
    		throw e;
    	} finally {
    		cleanup(stmt);
    	}
    }
    
    
    
    /**
     * Matches on both event key and meta event id. The placeholders are numbered, so ?3, ?4 and ?5
     * in SET are bound by number even though they appear in the text before ?1 and ?2.
     */
    public void update(LikedItem entity) {
        StringBuilder sb = new StringBuilder();
            sb.append("UPDATE ").append(TABLE_NAME).append(" SET ");
                sb.append(FEILD_NAME_LIKED).append(" = ?3, ");
                sb.append(FEILD_NAME_DELETEALLOWED).append(" = ?4, ");
                sb.append(FEILD_NAME_AUTHORID).append(" = ?5 ");
                sb.append("\tWHERE ").append(FEILD_NAME_EVENTKEY).append(" = ?1");
                sb.append("\tAND ").append(FEILD_NAME_METAEVENTID).append(" = ?2");
        String sql = sb.toString();
        
        Statement stmt = null;
        try {
            stmt = databaseHandle.compileStatement(sql);
            stmt.bindString(1, entity.getActivityItem().getEventKey());
            stmt.bindString(2, entity.getMetaEventId());
            stmt.bindLong(3, toSqlBoolean(entity.isLiked()));
            stmt.bindLong(4, toSqlBoolean(entity.isDeleteAllowed()));
            stmt.bindString(5, entity.getAuthor().getSpid());
            stmt.execute();
        } finally {
            cleanup(stmt);
        }
    }


    /**
     * count(*) always yields exactly one row, so the single moveToNext is enough and 0 comes back
     * when there are no likes.
     */
    public int getLikesCount(ActivityItem item) {

        String eventKey = item.getEventKey();
        
       StringBuilder sb = new StringBuilder();
            sb.append("SELECT count(*) FROM ");
                sb.append(TABLE_NAME);
            sb.append(" WHERE ").append(FEILD_NAME_EVENTKEY).append(" = ").append(quote(eventKey));
        String sql = sb.toString();
        
        logger.trace("SQL: " + sql);
        
        Cursor cur = null;
        try {
            cur = databaseHandle.execSQL(sql);
            cur.moveToNext();
            return cur.getInt(0);
        } finally {
            cleanup(cur);
        }
    }


	/**
	 * The argument is inserted verbatim between the parentheses, so callers must pass already
	 * quoted, comma-separated keys: 'a','b' gives ... IN ('a','b'). Going through statement means
	 * failures are logged and rethrown.
	 */
	public void deleteEventKeyList(String eventKeyList) {
		String sql = String.format(
				"DELETE FROM %s WHERE %s IN (%s)",
				TABLE_NAME,
				FEILD_NAME_EVENTKEY,
				eventKeyList);
		statement(sql);
	}
}
