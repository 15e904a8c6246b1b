/*
 * A compiled SQL statement whose numbered placeholders are bound by 1-based index before execute
 * or executeInsert runs it.
 */
package com.norravan.dao;

public interface Statement {

    public void bindBlob(int index, byte[] value);
    public void bindLong(int index, long value);
    public void bindString(int index, String value);
    public void clearBindings();
    public void close();
    public void execute();
    public long executeInsert();
}
