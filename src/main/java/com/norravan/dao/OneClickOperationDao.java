/*
 * Records a set of content URIs in a single-column table, with methods to list them, test for or
 * fetch one, add one, add one only when absent, and remove one. Lookups embed the URI through
 * quote, while inserts and deletes bind it as a parameter.
 */
package com.norravan.dao;

import java.util.ArrayList;
import java.util.List;

public class OneClickOperationDao extends DaoBase<String> {

	static final String TABLE_NAME = "one_click";
    static final String FIELD_NAME_CONTENTURI = "contenturI";

	public static String createDdl() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
		sb.append(FIELD_NAME_CONTENTURI).append(" TEXT");
		sb.append(")");		
		return sb.toString();
	}

	public static String createDropSql() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}
	
	public OneClickOperationDao() {
		super("OneClickOperationDao");
	}
	
	public List<String> queryForAll()
	{
		List<String> retval = new ArrayList<String>();
		
		String sql = "SELECT " + FIELD_NAME_CONTENTURI + " FROM " + TABLE_NAME;
		
		Cursor cur = null; 
		
		try	{
			cur = databaseHandle.execSQL(sql);
			while (cur.moveToNext()){
				retval.add(cur.getString(0));
			}
		} finally {
			cleanup(cur);
        }
		return retval;
	}
	
	/**
	 * Returns the stored URI equal to the argument, or null when no row matches, so a non-null
	 * result just echoes the input.
	 */
	public String queryForOperation(String ContentURI)
	{
		String retval = null;
		String sql = "SELECT " + FIELD_NAME_CONTENTURI + " FROM " + TABLE_NAME + " WHERE " + 
				FIELD_NAME_CONTENTURI + " = " + quote(ContentURI);
		
		Cursor cur = null; 
		
		try	{
			cur = databaseHandle.execSQL(sql);
			// Only the first matching row is read; duplicates are possible, since create does no
			// check.
			if (cur.moveToNext()){
				retval = cur.getString(0);
			}
		} finally {
			cleanup(cur);
        }
		return retval;
	}
	
	public void create(String contentURI){
		StringBuilder sb = new StringBuilder();
		sb.append("INSERT INTO ").append(TABLE_NAME).append(" ( ");		
			sb.append(FIELD_NAME_CONTENTURI);			
			sb.append(" ) VALUES (");
				sb.append("?1");
			sb.append(")");
		String sql = sb.toString();
		
		Statement stmt = null;
		try {
			stmt = databaseHandle.compileStatement(sql);
			stmt.bindString(1, contentURI);
			stmt.execute();
		} finally {
			cleanup(stmt);
		}							
	}
	
	public boolean exists(String contentUri) {
		String sql = "SELECT 1 FROM " + TABLE_NAME + " WHERE ";
		sql = sql + FIELD_NAME_CONTENTURI + " = " + quote(contentUri);

		Cursor cur = null; 
		
		try	{
			cur = databaseHandle.execSQL(sql);  
			return cur.moveToNext();
		} finally {
			cleanup(cur);
        }
	}
	
	/**
	 * The check and the insert are two separate calls, each closing the handle through cleanup, so
	 * nothing spans both.
	 */
	public void createIfNotExists (String contentUri)	{
		if (!exists(contentUri)){
			create(contentUri);
		}
		
	}
	
	/**
	 * Removes every row holding this URI, including duplicates left by create.
	 */
	public void delete(String contentUri)	{
		StringBuilder buffer = new StringBuilder();
		buffer.append("DELETE FROM " + TABLE_NAME + " WHERE ");
		buffer.append(FIELD_NAME_CONTENTURI + " = ");
		buffer.append("?1");
		String sqlDelete = buffer.toString();
		
		Statement stmtDelete = null;
        try {		                	
        	// Delete the entity
        	stmtDelete = databaseHandle.compileStatement(sqlDelete);
        	stmtDelete.bindString(1, contentUri);
        	stmtDelete.execute();        	
        } finally {
            cleanup(stmtDelete);
        }		
	}
}
