/*
 * Drives LoginActivity under Robolectric through its email and password form. The login helper
 * builds a fully set-up activity and fills both fields, and each test then taps submit or reads
 * state. Results are checked three ways: the next started activity, the AuthModel loaded back from
 * the context, and the title of the latest dialog. The successful-login test grants location and
 * expects MainActivity. The in-memory-user test grants nothing and expects
 * LocationPermissionActivity.
 */
package com.telvitec.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.telvitec.app.AppTest;
import com.telvitec.app.TelviTecApplication;
import com.telvitec.app.models.AuthModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Login with email and password. */
public class LoginActivityTest extends AppTest {

    /**
     * The fields are filled after setup() has built the views, so the activity reacts to these
     * edits the same way it reacts to typing.
     */
    LoginActivity login(String email, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.emailInput.setText(email);
        activity.passwordInput.setText(password);
        return activity;
    }

    @Test
    public void buttonIsEnabledOnlyWithBothFields() {
        // Here the email is filled and the password is empty. The checks below show the button
        // follows every later edit: filling the password enables it, and clearing the email
        // disables it again.
        LoginActivity activity = login("ana@example.com", "");
        assertFalse(activity.submitButton.isEnabled());
        activity.passwordInput.setText(PASSWORD);
        assertTrue(activity.submitButton.isEnabled());
        activity.emailInput.setText("");
        assertFalse(activity.submitButton.isEnabled());
    }

    @Test
    public void rightCredentialsSaveTheUserAndOpenTheApp() {
        // The expected next screen is MainActivity, so location is granted before the login.
        grantLocation();
        LoginActivity activity = login("ana@example.com", PASSWORD);
        activity.submitButton.performClick();

        assertEquals(MainActivity.class.getName(), nextStarted(activity));
        // A fresh AuthModel loaded from the activity reads what the login persisted, so this
        // checks storage and not just the activity's memory.
        assertEquals("ana@example.com", new AuthModel().load(activity).getEmail());
    }

    @Test
    public void aUserAlreadyInMemoryOpensOnlyTheFirstScreen() throws Exception {
        // The auth model is put on the application singleton before the activity is built, so the
        // login screen sees a signed-in user at creation, with nothing typed.
        TelviTecApplication.getInstance().setAuthModel(signIn("ana@example.com"));
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertEquals(LocationPermissionActivity.class.getName(), nextStarted(activity));
        // The null check expects no second intent to be queued after the one nextStarted returned.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void inactiveAndWrongCredentialsShowTheirDialogs() {
        LoginActivity inactive = login("fabio@example.com", PASSWORD);
        inactive.submitButton.performClick();
        // The result arrives asynchronously, so the test polls until a dialog exists before
        // reading its title.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Seu perfil está inativo", dialogTitle());

        LoginActivity wrong = login("ana@example.com", "errada");
        wrong.submitButton.performClick();
        // The first dialog is still the latest one here, so the test waits for this specific title
        // rather than for any dialog.
        waitUntil(() -> dialogTitle().equals("Não foi possível fazer o login"));
        // A failed login stores nothing, so load returns null.
        assertNull(new AuthModel().load(wrong));
    }
}
