package com.norravan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.norravan.android.activity.account.LoginActivity;
import com.norravan.android.activity.home.ActivityStreamActivity;
import com.norravan.stub.SharePointServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private SharePointServer server;

    @Before
    public void startServer() {
        server = App.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void loginStoresTheAccountAndOpensTheHomeStream() {
        App.login("CORP", "tester1", "pass1");

        Account[] accounts = AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType("com.norravan.socialsites");
        assertEquals(1, accounts.length);
        assertEquals("CORP\\tester1", accounts[0].name);
        ActivityStreamActivity home = App.open(ActivityStreamActivity.class);
        assertTrue(home.getListAdapter().getCount() > 0);
    }
}
