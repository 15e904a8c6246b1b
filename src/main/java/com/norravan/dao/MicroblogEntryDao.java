/*
 * Keeps microblog entries as rows of text, image uri, image name and content uri, and treats the
 * pair of text and content uri as an entry's identity for lookup and delete. exists embeds quoted
 * literals, while delete and create bind numbered parameters; queryForAll returns every row. Each
 * method closes the handle through DaoBase cleanup when it is done.
 */
package com.norravan.dao;

import com.norravan.model.MicroblogEntry;
import com.norravan.util.StringUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MicroblogEntryDao extends DaoBase<MicroblogEntry> {

	static final String TABLE_NAME = "microblog_entry";
    static final String FIELD_NAME_CONTENTURI = "content_uri";
    static final String FIELD_NAME_IMAGEURI = "image_uri";
    static final String FIELD_NAME_IMAGENAME = "image_name";
    static final String FIELD_NAME_TEXT = "text";
    public static final int EMPTY = Integer.MIN_VALUE;

	public static final String NOAUTHOR = "NO AUTHOR";


	public static String createDdl() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
		sb.append(FIELD_NAME_TEXT).append(" TEXT, ");
		sb.append(FIELD_NAME_IMAGEURI).append(" TEXT, ");
		sb.append(FIELD_NAME_IMAGENAME).append(" TEXT, ");
		sb.append(FIELD_NAME_CONTENTURI).append(" TEXT");
		sb.append(")");
		
		return sb.toString();
	}

	public static String createDropSql() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}

	public MicroblogEntryDao() {
		super("MicroblogEntryDao");
	}
	
	
	
	/**
	 * Returns false without querying when entry is null or either its content uri or text is null
	 * or empty; otherwise true when at least one row matches both.
	 */
	public boolean exists(MicroblogEntry entry)
			throws SQLException {
		boolean retVal = false;
		
		if (entry!= null)	{
			String contentUri = entry.getContentUri();
			String text = entry.getText();
				if (!StringUtil.isNullOrEmpty(contentUri) && !StringUtil.isNullOrEmpty(text))	{
					StringBuilder sb = new StringBuilder();
					sb.append("SELECT 1 FROM " + TABLE_NAME + " WHERE ");
					sb.append(FIELD_NAME_TEXT + " = " + quote(text) + " AND ");
					sb.append(FIELD_NAME_CONTENTURI + " = " + quote(contentUri));
			
					String sql = sb.toString();
					
					Cursor cur = null; 
					
					try {
						cur = databaseHandle.execSQL(sql);
						retVal = cur.moveToNext();
					} 	finally 	{
						cleanup(cur);
					}
				}
			}

		return retVal;
	}

	public List<MicroblogEntry> queryForAll() throws SQLException {
		List<MicroblogEntry> entries = new ArrayList<MicroblogEntry>();
		
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ");		
			sb.append(FIELD_NAME_CONTENTURI).append(", ");
			sb.append(FIELD_NAME_IMAGEURI).append(", ");
			sb.append(FIELD_NAME_IMAGENAME).append(", ");
			sb.append(FIELD_NAME_TEXT);		
			sb.append(" FROM ").append(TABLE_NAME);
		String sql = sb.toString();

		Cursor cur = null; 
		try {
			cur = databaseHandle.execSQL(sql);
			// Columns come back in SELECT order, not table order, so index 0 is the content uri
			// and 3 the text.
			while (cur.moveToNext()) {
				MicroblogEntry entry = new MicroblogEntry();
				entries.add(entry);
				entry.setContentUri(cur.getString(0));//0
				entry.setImageUri(cur.getString(1));//1
				entry.setImageName(cur.getString(2));//2
				entry.setText(cur.getString(3));//3
			}
		} 	catch (Exception e) {
			logger.error("Error retreiving microblog entry: " , e);
			throw new SQLException("Error retreiving microblog entry", e);
		} finally	{
			cleanup(cur);
        }
		
		return entries;
	}

    /**
     * Does nothing when entry is null or either key value is null or empty; otherwise every row
     * with this text and content uri is removed.
     */
    public void delete(MicroblogEntry entry) throws SQLException {
    	
    	if (entry!= null){
    		String contentUri = entry.getContentUri();
    		String text = entry.getText();
    	
    		if  (!StringUtil.isNullOrEmpty(contentUri) && !StringUtil.isNullOrEmpty(text)) {
    			StringBuilder buffer = new StringBuilder();
    			buffer.append("DELETE FROM " + TABLE_NAME + " WHERE ");
    			buffer.append(FIELD_NAME_TEXT + " = ");
    			buffer.append("?1 AND ");
    			buffer.append(FIELD_NAME_CONTENTURI + " = ");
    			buffer.append("?2");
			
			String sqlDelete = buffer.toString();
	        
            Statement stmtDelete = null;
            try {		                	
            	// Delete the entity
            	stmtDelete = databaseHandle.compileStatement(sqlDelete);
            	// Index 1 binds the text and 2 the content uri, matching ?1 and ?2 in the WHERE
            	// clause above.
            	stmtDelete.bindString(1, text);
            	stmtDelete.bindString(2, contentUri);
            	stmtDelete.execute();
            	
	        } finally {
	            cleanup(stmtDelete);
	        }
    	}
    	}
    }
	
	/**
	 * Inserts one row with the four fields bound in column-list order and returns the value
	 * executeInsert reports. No duplicate check is made, so pairing this with exists is up to the
	 * caller.
	 */
	public long create(MicroblogEntry entry) throws SQLException {
		StringBuilder sb = new StringBuilder();
		sb.append("INSERT INTO ").append(TABLE_NAME).append(" ( ");		
			sb.append(FIELD_NAME_CONTENTURI).append(", ");
			sb.append(FIELD_NAME_IMAGEURI).append(", ");
			sb.append(FIELD_NAME_IMAGENAME).append(", ");
			sb.append(FIELD_NAME_TEXT);			
			sb.append(" ) VALUES (");
				sb.append("?1, ?2, ?3, ?4");
			sb.append(")");
		String sql = sb.toString();
		
		Statement stmt = null;
		try {
			stmt = databaseHandle.compileStatement(sql);
			stmt.bindString(1, entry.getContentUri());
			stmt.bindString(2, entry.getImageUri());
			stmt.bindString(3, entry.getImageName());
			stmt.bindString(4, entry.getText());
			return stmt.executeInsert();
		} finally {
			cleanup(stmt);
		}
		
	}
}
