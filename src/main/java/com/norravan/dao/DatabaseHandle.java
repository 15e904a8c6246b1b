/*
 * Compiles write statements, runs queries into cursors and closes the connection.
 */
package com.norravan.dao;

public interface DatabaseHandle {

    public void close();
    public Statement compileStatement(String sql);
    public Cursor execSQL(String sql);

}
