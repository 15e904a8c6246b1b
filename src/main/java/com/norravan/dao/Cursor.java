/*
 * Read-only, forward-only row access that every CommunityDao query relies on.
 */
package com.norravan.dao;

/**
 * Wrapper over a database cursor.
 */
public interface Cursor {
	public void close();

	public byte[] getBlob(int idx);

	public int getInt(int idx);

	public long getLong(int idx);

	public String getString(int idx);

	public boolean moveToNext();

}
