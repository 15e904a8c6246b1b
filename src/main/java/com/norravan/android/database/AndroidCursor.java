/*
 * Adapts an Android database cursor to the app's own Cursor interface by passing each call
 * straight through, so data-access code reads rows without depending on Android types.
 */
package com.norravan.android.database;

import com.norravan.dao.Cursor;

public class AndroidCursor implements Cursor {
	private final android.database.Cursor cursor;

	public AndroidCursor(android.database.Cursor cursor) {
		this.cursor = cursor;
	}

	public void close() {
		cursor.close();
	}

	public byte[] getBlob(int idx) {
		return cursor.getBlob(idx);
	}

	public int getInt(int idx) {
		return cursor.getInt(idx);
	}

	public long getLong(int idx) {
		return cursor.getLong(idx);
	}

	public String getString(int idx) {
		return cursor.getString(idx);
	}

	public boolean moveToNext() {
		return cursor.moveToNext();
	}
}
