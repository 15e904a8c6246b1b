package com.norravan.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.inject.Injector;
import com.norravan.android.activity.account.LoginActivity;
import com.norravan.stub.SharePointServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import roboguice.application.RoboApplication;

/**
 * Drives the app under Robolectric against the SharePoint stand-in, as Android would: the
 * services the app starts are run, and what they post to the main thread is delivered.
 */
public final class App {
    public static final String HOST = "localhost";

    private App() {
    }

    /** The stand-in on port 80, the port the app always asks for over http. */
    public static SharePointServer startServer() {
        try {
            return SharePointServer.start(80);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Injector injector() {
        return ((RoboApplication) RuntimeEnvironment.getApplication()).getInjector();
    }

    /** Fills the login screen and presses the login button; runs until the login has finished. */
    public static LoginActivity login(String domain, String user, String password) {
        return login(domain, user, password, HOST);
    }

    public static LoginActivity login(String domain, String user, String password, String host) {
        LoginActivity login = (LoginActivity) Start.launch();
        type(login, R.id.login_server_input, host);
        type(login, R.id.login_domain_input, domain);
        type(login, R.id.login_username_input, user);
        type(login, R.id.login_password_input, password);
        return login(login);
    }

    /** Presses the login button of a filled login screen and waits for the outcome. */
    public static LoginActivity login(LoginActivity login) {
        ShadowDialog.reset();
        login.findViewById(R.id.login_create_new_account).performClick();
        for (int i = 0; i < 400 && nextActivityPeek() == null && !dialogShown(); i++) {
            idle();
            sleep(25);
        }
        idle();
        return login;
    }

    /** Logs in as a seeded user and opens the home screen the login starts. */
    public static Activity loginAndOpenHome(String user, String password) {
        login("CORP", user, password);
        return open(Activity.class);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        settle();
    }

    /** Runs the main looper's queue. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs every service the app has started, and what they post back, until none is left. */
    @SuppressWarnings("unchecked")
    public static void settle() {
        idle();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<?> type = Class.forName(intent.getComponent().getClassName());
                if (IntentService.class.isAssignableFrom(type)) {
                    Robolectric.buildIntentService((Class<? extends IntentService>) type, intent).create().handleIntent().destroy();
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            idle();
        }
    }

    private static Intent nextActivityPeek() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    private static boolean dialogShown() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof android.app.AlertDialog && !(dialog instanceof android.app.ProgressDialog) && dialog.isShowing();
    }

    /** Creates, starts and resumes the next activity the app asked for, then settles its syncs. */
    public static <T extends Activity> T open(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity was started");
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            T activity = expected.cast(Robolectric.buildActivity(type, intent).setup().get());
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
