/*
 * Adapts the application's DatabaseHandle to Android SQLite: each call asks the injected
 * DatabaseHelper for its writable database and wraps the native cursor or compiled statement in
 * the application's own Cursor and Statement types.
 */
package com.norravan.android.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.google.inject.Inject;
import com.norravan.dao.Cursor;
import com.norravan.dao.DatabaseHandle;
import com.norravan.dao.Statement;

public class AndroidDatabaseHandle implements DatabaseHandle {
	
	@Inject
	private DatabaseHelper helper;
	
	private SQLiteDatabase getWritableDatabase() {
		return helper.getWritableDatabase();
	}
	
	/**
	 * Runs the SQL as a raw query with no bind arguments, so any values must already be in the
	 * string.
	 */
	public Cursor execSQL(String sql) {
		android.database.Cursor ac = getWritableDatabase().rawQuery(sql, null);
		return new AndroidCursor(ac);
	}

	public Statement compileStatement(String sql) {
		SQLiteStatement statement = getWritableDatabase().compileStatement(sql);
		return new AndroidStatement(statement);
	}

	public void close() {

	}

}
