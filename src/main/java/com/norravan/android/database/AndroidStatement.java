/*
 * Wraps one compiled Android SQLite statement behind the application's Statement interface,
 * passing each call straight through. Constraint violations raised by SQLite become an
 * ApplicationException with the code SQLCONSTRAINT, so callers need not depend on Android
 * exception types.
 */
package com.norravan.android.database;

import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteStatement;

import com.norravan.dao.Statement;
import com.norravan.exception.ApplicationException;
import com.norravan.util.StringUtil;

public class AndroidStatement implements Statement {
	private final SQLiteStatement statement;

	public AndroidStatement(SQLiteStatement statement) {
		this.statement = statement;
	}
	
	public void execute() {
		try {
			statement.execute();
		} catch (SQLiteConstraintException exception) {
			throw new ApplicationException("SQLCONSTRAINT", exception);
		}
	}

	public long executeInsert() {
		try {
			// Returns the row ID that SQLite reports for the inserted row.
			return statement.executeInsert();
		} catch (SQLiteConstraintException exception) {
			throw new ApplicationException("SQLCONSTRAINT", exception);
		}
	}

	public void clearBindings() {
		statement.clearBindings();
	}

	public void bindString(int index, String value) {
		// The value passes through StringUtil.safeString before binding.
		statement.bindString(index, StringUtil.safeString(value));
	}

	public void bindLong(int index, long value) {
		statement.bindLong(index, value);
	}
	
	public void bindBlob(int index, byte[] value) {
		statement.bindBlob(index, value);
	}

	public void close() {
		statement.close();
	}
}
