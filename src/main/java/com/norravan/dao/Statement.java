package com.norravan.dao;

public interface Statement {

    public void bindBlob(int row, byte[] value);
    public void bindLong(int row, long value);
    public void bindString(int row, String value);
    public void clearBindings();
    public void close();
    public void execute();
    public long executeInsert();
}
