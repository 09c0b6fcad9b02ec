/*
 * Covers LoginActivity started with a "token" intent extra, and with the extras that Utils.logout
 * puts on the login intent. withToken places the token in the starting intent, so the token path
 * runs during setup with no tap. Success shows in the stored AuthModel and in the started
 * MainActivity. Failure shows as a toast, an empty store and no started screen. The logout test
 * chains two activities: the intent that Utils.logout starts is fed straight into a new
 * LoginActivity.
 */
package com.telvitec.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.telvitec.app.AppTest;
import com.telvitec.app.models.AuthModel;
import com.telvitec.app.support.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login with a token extra, and the dialog a logout leaves for the login screen. */
public class LoginTokenTest extends AppTest {

    LoginActivity withToken(String token) {
        // The token travels in the starting intent, so no input or tap is needed for the login to
        // run.
        Intent intent = new Intent(context, LoginActivity.class).putExtra("token", token);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @Test
    public void tokenLogsInThroughAuthUserAndOpensTheApp() {
        grantLocation();
        LoginActivity activity = withToken("token-bruno");

        assertEquals(MainActivity.class.getName(), nextStarted(activity));
        assertEquals("bruno@example.com", new AuthModel().load(activity).getEmail());
        // Level 6 is the same level MainActivityTest waits for after a valid purchase.
        assertEquals(6, new AuthModel().load(activity).getLevel().intValue());
        // The loading view is hidden again once the token request has finished.
        assertEquals(View.GONE, activity.loading.getVisibility());
    }

    @Test
    public void unknownTokenShowsTheStatusToast() {
        LoginActivity activity = withToken("desconhecido");

        // The toast is asynchronous, so the test waits for it. Its text is the response status,
        // "Unauthorized", and not a string resource.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Unauthorized", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.loading.getVisibility());
        // A rejected token leaves nothing stored and starts no screen.
        assertNull(new AuthModel().load(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void logoutMessageShowsADialogOnlyWithTitleAndBody() {
        // Any activity can call Utils.logout. A plain one is enough to capture the login intent
        // that logout starts.
        Activity screen = Robolectric.buildActivity(Activity.class).create().get();
        Utils.logout(screen, "Sua sessão expirou", "Faça o login novamente para continuar");
        Intent loggedOut = shadowOf(screen).getNextStartedActivity();
        // LoginActivity is built from exactly that intent, so the dialog below comes from the
        // extras logout set.
        Robolectric.buildActivity(LoginActivity.class, loggedOut).setup();

        assertEquals("Sua sessão expirou", dialogTitle());
        assertEquals("Faça o login novamente para continuar", dialogContent());

        // Dismissing the dialog and resetting ShadowDialog clears the earlier dialog. After that,
        // the null check can pass only if the title-only intent showed none.
        dialog().dismiss();
        ShadowDialog.reset();
        // This intent has a toastTitle but no body extra, and it produces no dialog.
        Intent titleOnly = new Intent(context, LoginActivity.class).putExtra("toastTitle", "Só o título");
        Robolectric.buildActivity(LoginActivity.class, titleOnly).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
