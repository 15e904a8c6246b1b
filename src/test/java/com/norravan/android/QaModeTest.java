/*
 * Logs in, opens the home stream and checks that, with the Mode.Qa shadow applied, the header
 * version carries a qa suffix and 31 idle minutes on the main looper neither log the user out nor
 * leave a check queued.
 */
package com.norravan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.norravan.android.activity.home.ActivityStreamActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app in QA mode: production against the stand-in, without the inactivity logout. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Mode.Qa.class)
public class QaModeTest extends StandInTest {
    @Test
    public void doesNotLogOutOnInactivityAndMarksTheHeader() {
        App.login("CORP", "tester1", "pass1");
        ActivityStreamActivity home = App.open(ActivityStreamActivity.class);
        assertTrue(home.getListAdapter().getCount() > 0);
        assertEquals("v1.0 - qa", ((TextView) home.findViewById(R.id.header_version)).getText().toString());

        // Past the stand-in's 30-minute LogoutTimeout; production would still be checking every 10 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        // A zero duration means the main looper has nothing left scheduled, so no periodic
        // inactivity check was posted again.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        // No activity was started, so no login screen replaced the home stream.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertFalse(home.isFinishing());
    }
}
