/*
 * Drives the notification-count sync adapter the way the platform does and checks the notification
 * it posts. The sync helper creates SyncEventNotificationService under Robolectric and binds it
 * with the sync-adapter action. It then calls startSync through the ISyncAdapter binder, passing a
 * hand-made ISyncContext whose onFinished sends the SyncResult back to the test thread through a
 * one-slot queue. The test logs in, sets the count the inherited server reports for the account,
 * syncs, and reads what NotificationManager's shadow recorded. The zero case runs first, so the
 * later check sees only what was posted for three.
 */
package com.norravan.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;

import com.norravan.android.App;
import com.norravan.android.StandInTest;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

/** The notification-count sync adapter, run as Android runs it: bound through its service, synced on its own thread. */
@RunWith(RobolectricTestRunner.class)
public class EventNotificationSyncTest extends StandInTest {
    /** Binds the sync service as the sync manager does, starts a sync of the account and waits for it to finish. */
    private static SyncResult sync(Account account) throws Exception {
        Intent intent = new Intent("android.content.SyncAdapter");
        // create() runs the service's onCreate before onBind, and the returned binder is what any
        // client bound to the service would receive.
        IBinder binder = Robolectric.buildService(SyncEventNotificationService.class, intent).create().get().onBind(intent);
        // One slot is enough because each startSync finishes once; add would throw
        // IllegalStateException if a second result arrived while the first was still queued.
        final BlockingQueue<SyncResult> finished = new ArrayBlockingQueue<SyncResult>(1);
        ISyncContext context = new ISyncContext.Stub() {
            // Progress pings from the sync thread are ignored.
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                // Called on the adapter's sync thread; the queue carries the result over to the
                // thread waiting in poll.
                finished.add(result);
            }
        };
        ShadowBinder.setCallingUid(Process.SYSTEM_UID); // the sync manager runs in the system server
        ISyncAdapter.Stub.asInterface(binder).startSync(context, "com.norravan.socialsites", account, new Bundle());
        // poll gives null after ten seconds, and the next assertion reports that as a failure
        // instead of letting the test hang.
        SyncResult result = finished.poll(10, TimeUnit.SECONDS);
        assertNotNull("the sync did not finish", result);
        return result;
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void syncShowsTheServersNotificationCountAndNoneForZero() throws Exception {
        App.login("CORP", "tester1", "pass1");
        Account account = new Account("CORP\\tester1", "com.norravan.socialsites");
        server.setNotificationCount("CORP\\tester1", 0);

        assertFalse(sync(account).hasError());
        // A count of 0 must leave the shadow with no posted notification at all.
        assertEquals(0, shadowOf(notifications()).size());

        server.setNotificationCount("CORP\\tester1", 3);
        assertFalse(sync(account).hasError());
        // Fetched by the adapter's EVENT_NOTIFICATION id, so a notification posted under any other
        // id would leave this null.
        Notification shown = shadowOf(notifications()).getNotification(EventNotificatonSyncAdapter.EVENT_NOTIFICATION);
        assertNotNull(shown);
        assertEquals("You have 3 new notifications.", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
