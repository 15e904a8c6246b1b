package com.norravan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.norravan.android.activity.DebugActivity;
import com.norravan.android.activity.account.LoginActivity;
import com.norravan.android.activity.common.SettingsActivity;
import com.norravan.android.activity.home.ActivityStreamActivity;
import com.norravan.android.service.SystemLoginCredentialsService;
import com.norravan.android.authenticator.SharePointAuthenticationService;
import com.norravan.android.service.TimeoutService;
import com.norravan.dao.Cursor;
import com.norravan.dao.DatabaseHandle;
import com.norravan.util.NorraVanConfiguration;

import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends StandInTest {
    private static AccountManager accounts() {
        return AccountManager.get(RuntimeEnvironment.getApplication());
    }

    private static String alert() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void loginStoresTheAccountAndOpensTheHomeStream() {
        LoginActivity login = (LoginActivity) Start.launch();
        App.type(login, R.id.login_server_input, App.HOST);
        App.type(login, R.id.login_domain_input, "CORP");
        App.type(login, R.id.login_username_input, "tester1");
        App.type(login, R.id.login_password_input, "pass1");
        // Ticks "remember password", which is why the stored account carries the password checked
        // below.
        login.findViewById(R.id.login_rememberpassword_input).performClick();
        App.login(login);

        Account[] stored = accounts().getAccountsByType("com.norravan.socialsites");
        assertEquals(1, stored.length);
        // The account name is the domain and the user joined by a backslash.
        assertEquals("CORP\\tester1", stored[0].name);
        assertEquals("pass1", accounts().getPassword(stored[0]));
        ActivityStreamActivity home = App.open(ActivityStreamActivity.class);
        assertTrue(home.getListAdapter().getCount() > 0);
        // A successful login leaves the database at version 37.
        assertEquals(37, App.injector().getInstance(NorraVanConfiguration.class).getDatabaseVersion());
    }

    @Test
    public void loginErrorsShowTheCodesMessages() {
        LoginActivity login = (LoginActivity) Start.launch();
        // Submitting empty fields gives one alert that lists a message for each missing value, in
        // field order.
        login.findViewById(R.id.login_create_new_account).performClick();
        assertTrue(alert(), alert().startsWith("[Enter the domain, Enter your user name, Enter your password, Enter a valid server name"));

        // A wrong password shows its own message and stores no account.
        App.login("CORP", "tester1", "wrong");
        assertEquals("Wrong user name or password.", alert());
        assertEquals(0, accounts().getAccountsByType("com.norravan.socialsites").length);

        // Hosts under .invalid never resolve, which forces the server-not-found message.
        login = App.login("CORP", "tester1", "pass1", "nosuchhost.invalid");
        assertEquals("The server could not be found.", alert());
    }

    @Test
    public void reopeningFillsTheFieldsAndAnotherUserStartsFromAnEmptyCache() {
        App.login("CORP", "tester1", "pass1");
        App.open(ActivityStreamActivity.class);
        // Feed rows are cached in the activity_item table.
        assertTrue(count("activity_item") > 0);

        Activity again = Start.launch();
        assertEquals("tester1", ((EditText) again.findViewById(R.id.login_username_input)).getText().toString());
        assertEquals("CORP", ((EditText) again.findViewById(R.id.login_domain_input)).getText().toString());
        assertEquals(App.HOST, ((EditText) again.findViewById(R.id.login_server_input)).getText().toString());
        // "Remember password" was not ticked, so only the password field stays empty on relaunch.
        assertEquals("", ((EditText) again.findViewById(R.id.login_password_input)).getText().toString());

        App.login("CORP", "tester2", "pass2");
        // A different user starts with an empty feed cache, while both accounts stay stored.
        assertEquals(0, count("activity_item"));
        assertEquals(2, accounts().getAccountsByType("com.norravan.socialsites").length);
    }

    private static int count(String table) {
        // COUNT(*) returns one row, so a single moveToNext reaches the value.
        Cursor cursor = App.injector().getInstance(DatabaseHandle.class).execSQL("SELECT COUNT(*) FROM " + table);
        cursor.moveToNext();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    @Test
    public void accountSettingsAddAnAccountThroughTheLoginScreen() throws Exception {
        // The authenticator binder checks that its caller holds ACCOUNT_MANAGER.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
        SharePointAuthenticationService service = Robolectric.buildService(SharePointAuthenticationService.class).create().get();
        // Binding with the authenticator action returns the account authenticator binder, which is
        // called directly as the system would.
        IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(
                service.onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)));
        final Bundle[] answers = new Bundle[2];
        IAccountAuthenticatorResponse caller = new IAccountAuthenticatorResponse.Stub() {
            public void onResult(Bundle result) {
                // The first result goes to slot 0 (the addAccount reply) and any later one to slot
                // 1 (the result after login).
                answers[answers[0] == null ? 0 : 1] = result;
            }

            public void onRequestContinued() {
            }

            public void onError(int code, String message) {
                // Any error reported by the authenticator fails the test.
                throw new AssertionError(message);
            }
        };

        authenticator.addAccount(caller, "com.norravan.socialsites", null, null, new Bundle());
        // addAccount replies with an intent that opens the login screen rather than with an
        // account.
        Intent intent = answers[0].getParcelable(AccountManager.KEY_INTENT);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        App.type(login, R.id.login_server_input, App.HOST);
        App.type(login, R.id.login_domain_input, "CORP");
        App.type(login, R.id.login_username_input, "tester2");
        App.type(login, R.id.login_password_input, "pass2");
        App.login(login);

        // Finishing the login sends the new account's name and type back to the original caller.
        assertEquals("CORP\\tester2", answers[1].getString(AccountManager.KEY_ACCOUNT_NAME));
        assertEquals("com.norravan.socialsites", answers[1].getString(AccountManager.KEY_ACCOUNT_TYPE));
    }

    @Test
    public void inactivityReturnsToTheLoginScreenAndBackAsksOnceThenLeaves() throws Exception {
        App.login("CORP", "tester1", "pass1");
        App.open(ActivityStreamActivity.class);
        TimeoutService timeout = App.injector().getInstance(TimeoutService.class);
        // Sets the service's private last-action time to 31 minutes ago by reflection, so the
        // field name must match TimeoutService.
        java.lang.reflect.Field last = timeout.getClass().getDeclaredField("lastActionPerformed");
        last.setAccessible(true);
        last.set(timeout, new Date(System.currentTimeMillis() - Duration.ofMinutes(31).toMillis()));
        // Advances the main looper 11 seconds so the scheduled timeout check runs and brings up
        // the login screen.
        ShadowLooper.idleMainLooper(11, java.util.concurrent.TimeUnit.SECONDS);
        LoginActivity login = App.open(LoginActivity.class);

        login.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("Press back again to close applicaton", ShadowToast.getTextOfLatestToast());
        // The first back press only shows the toast and starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        login.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The second press leaves the app, either by moving the task back or by starting the home
        // screen; either result passes.
        assertTrue(shadowOf(login).isTaskMovedToBack() || home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void settingsAndDebugScreens() {
        LoginActivity login = App.login("CORP", "tester1", "pass1");
        App.open(ActivityStreamActivity.class);
        // The settings menu item starts SettingsActivity.
        shadowOf(login).clickMenuItem(R.id.menu_settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        EditText url = debug.findViewById(R.id.debug_input_url);
        assertEquals("http://localhost:80/_vti_bin/ngc/", url.getText().toString());
        url.setText("http://localhost:80/_vti_bin/ng/userprofile.svc/?useraccount=CORP%5Ctester1");
        assertTrue(go(debug).contains("Rand al'Thor"));
        url.setText("http://localhost:80/no/such/page");
        // A path the server does not know is shown as NOTFOUND.
        assertEquals("NOTFOUND", go(debug));
        assertNotNull(login);
    }

    @Test
    public void credentialsWithUserAndDomainSwappedStartFromAnEmptyCache() {
        App.login("CORP", "tester1", "pass1");
        App.open(ActivityStreamActivity.class);
        assertTrue(count("activity_item") > 0);

        NorraVanConfiguration config = App.injector().getInstance(NorraVanConfiguration.class);
        // Swapping domain and user name gives another account identity, so storing it empties the
        // feed cache.
        config.setDomain("tester1");
        config.setUsername("CORP");
        App.injector().getInstance(SystemLoginCredentialsService.class).store(config);
        assertEquals(0, count("activity_item"));
    }

    /** Taps go, which must leave the request to a background task; waits for and returns the text shown. */
    private static String go(DebugActivity debug) {
        TextView output = debug.findViewById(R.id.debug_output_text);
        String before = output.getText().toString();
        debug.findViewById(R.id.debug_go).performClick();
        // The text is unchanged right after the click, which shows the request did not run on the
        // main thread.
        assertEquals(before, output.getText().toString());
        // Polls up to 400 times, 25 ms apart (about 10 seconds), idling the main looper between
        // checks so the result can be posted.
        for (int i = 0; i < 400 && before.equals(output.getText().toString()); i++) {
            App.idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // Restores the interrupt flag rather than losing it.
                Thread.currentThread().interrupt();
            }
        }
        return output.getText().toString();
    }
}
