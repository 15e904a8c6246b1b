package com.norravan.android;

import com.norravan.stub.SharePointServer;

import org.junit.After;
import org.junit.Before;

/** A test run against a fresh SharePoint stand-in, started before each test and stopped after it. */
public abstract class StandInTest {
    protected SharePointServer server;

    @Before
    public void startServer() {
        server = App.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
