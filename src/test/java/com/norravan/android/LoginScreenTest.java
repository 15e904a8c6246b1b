/*
 * Checks that the app opens on the login screen with its four text fields, two checkboxes and a
 * "Log in" button all visible. It also checks that the password field stays empty when a build
 * puts a password into the configuration but no account is stored.
 */
package com.norravan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.norravan.android.activity.account.LoginActivity;
import com.norravan.util.NorraVanConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Test
    public void appStartsOnTheLoginScreen() {
        Activity screen = Start.launch();

        assertTrue(screen instanceof LoginActivity);
        // Server, domain, user name and password must each be a visible EditText.
        for (int id : new int[] {R.id.login_server_input, R.id.login_domain_input,
                R.id.login_username_input, R.id.login_password_input}) {
            assertShown(screen.findViewById(id), EditText.class);
        }
        assertShown(screen.findViewById(R.id.login_ssl_input), CheckBox.class);
        assertShown(screen.findViewById(R.id.login_rememberpassword_input), CheckBox.class);
        Button login = screen.findViewById(R.id.login_create_new_account);
        assertShown(login, Button.class);
        assertEquals("Log in", login.getText().toString());
    }

    @Test
    public void productionLeavesOutTheBuildsPasswordWhenNoAccountIsStored() throws Exception {
        // As a build's credential and server properties put them into the configuration.
        NorraVanConfiguration configuration = App.injector().getInstance(NorraVanConfiguration.class);
        // These values are set on the shared configuration before launch, so the login screen
        // reads them when it fills its fields.
        configuration.setHostUrl("http://" + App.HOST);
        configuration.setPassword("pass1");

        Activity screen = Start.launch();
        // With no stored account, the configured password must not reach the field.
        assertEquals("", ((EditText) screen.findViewById(R.id.login_password_input)).getText().toString());
    }

    private static void assertShown(View view, Class<? extends View> type) {
        // The type's simple name is the failure message, so a failure names the expected widget;
        // isShown also needs every ancestor to be visible.
        assertTrue(type.getSimpleName(), type.isInstance(view) && view.isShown());
    }
}
