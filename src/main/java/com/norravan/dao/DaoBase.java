/*
 * Provides shared plumbing for the table classes: an injected database handle, a named logger,
 * helpers that run a statement or walk a cursor through callbacks, and conversions between Java
 * values and stored column forms. Each helper ends in cleanup, which closes the statement or
 * cursor and then the handle itself, so every operation closes the handle when it finishes.
 */
package com.norravan.dao;

import com.google.inject.Inject;
import com.norravan.util.LogUtil;
import com.norravan.util.StringUtil;

import java.util.Date;

import org.slf4j.Logger;

public class DaoBase<T> {
    
    /**
     * Its time is one above Long.MIN_VALUE, the value toSqlDate stores for a null date.
     */
    public static final Date BAD_DATE = new Date(Long.MIN_VALUE + 1);
    
    @Inject protected DatabaseHandle databaseHandle;
    protected final Logger logger;
    

    protected interface ExecuteStatementCallback {
        public void execute(Statement stmt);
    }
    protected interface ExecuteCursorCallback {
        public void data(Cursor cursor);
    }
    protected class FinalHolder<X> {
        public X value;
    }
	
    public DaoBase(String logName) {
    	logger = LogUtil.getLogger(logName);
    }

    /**
     * The callback runs between compiling and execute, so it is where parameters get bound;
     * failures are logged and rethrown.
     */
    protected void statement(String sql, ExecuteStatementCallback callback) {
        logger.trace("SQL: " + sql);
        Statement stmt = null;
        try {
            stmt = databaseHandle.compileStatement(sql);
            callback.execute(stmt);
            stmt.execute();
        } catch (Exception e) {
            logger.error("Error executing statement", e);
            throw e;
        } finally {
            cleanup(stmt);
        }
    }
    protected void statement(String sql) {
        logger.trace("SQL: " + sql);
        Statement stmt = null;
        try {
            stmt = databaseHandle.compileStatement(sql);
            stmt.execute();
        } catch (Exception e) {
            logger.error("Error executing statement", e);
            throw e;
        } finally {
            cleanup(stmt);
        }
    }
    /**
     * The callback is called once per row; an exception is logged and swallowed, so the caller
     * keeps only the rows handled before the failure.
     */
    protected void cursor(String sql, ExecuteCursorCallback callback) {
        logger.trace("SQL: " + sql);
        Cursor cur = null;
        try {
            cur = databaseHandle.execSQL(sql);
            while (cur.moveToNext()) {
                callback.data(cur);
            }
        } catch (Exception e) {
            logger.error("Error executing cursor", e);
            return;
        } finally {
            cleanup(cur);
        }
    }
	
    /**
     * Null or empty input gives an empty literal; otherwise single quotes are doubled, so O'Neil
     * becomes O''Neil before it passes through StringUtil.safeString and gets its surrounding
     * single quotes.
     */
    protected String quote(String s) {
        String working = StringUtil.isNullOrEmpty(s) ? "" : s;
        working = working.replace("'", "''");
        return "'" + StringUtil.safeString(working) + "'";
    }
    protected long toSqlDate(Date date) {
        return date == null ? Long.MIN_VALUE : date.getTime();
    }
    protected Date fromSqlDate(long date) {
        return new Date(date);
    }
    protected int toSqlBoolean(boolean value) {
        return value ? 1 : 0;
    }
    /**
     * Only exactly 1 is true; 2 or -1 read as false.
     */
    protected boolean fromSqlBoolean(int value) {
        return value == 1;
    }
    protected byte[] toSqlBlob(byte[] value) {
        return value == null ? new byte[] {} : value;
    }
    /**
     * Close errors are swallowed so they cannot replace an exception already leaving the caller.
     */
    protected void cleanup(Statement stmt) {
        if (stmt != null) {
            try { stmt.clearBindings(); } catch (Exception ex) { }
            try { stmt.close(); } catch (Exception ex) { }
        }
        try { databaseHandle.close(); } catch (Exception ex) { }
    }
    protected void cleanup(Cursor cur) {
        if (cur != null) {
            try { cur.close(); } catch (Exception ex) { }
        }
        try { databaseHandle.close(); } catch (Exception ex) { }
    }

}
