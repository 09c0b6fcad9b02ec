/*
 * Checks what happens at launch: SplashActivity opens the location permission screen or Main,
 * depending on whether location is granted, and Main with no stored user sends the user to login.
 * A third test shows that an empty certificate value in the remote config preferences is dropped
 * and sign-in still works. Each test starts from AppTest's setup, which resets the API and clears
 * the static broadcast and Glide instances.
 */
package com.telvitec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.telvitec.app.activities.LocationPermissionActivity;
import com.telvitec.app.activities.LoginActivity;
import com.telvitec.app.activities.MainActivity;
import com.telvitec.app.activities.SplashActivity;
import com.telvitec.app.models.AuthModel;

import org.junit.Test;
import org.robolectric.Robolectric;

/** App start, the splash screen's choice and Main's redirect to login. */
public class StartupTest extends AppTest {

    @Test
    public void startWithoutLocationOpensLocationPermission() {
        // setup() runs create, start and resume, and idling the main looper then runs whatever
        // startup posted there, before the asserts read its results.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(TelviTecApplication.getInstance().getBillingClient());
        assertNotNull(AuthModel.loadFirebaseToken(splash));
        // nextStarted moves the clock on while it waits, so a delayed start from the splash is
        // still caught.
        assertEquals(LocationPermissionActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startWithLocationOpensMain() {
        // Granted before the splash is built, so its choice already sees the permission.
        grantLocation();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(MainActivity.class.getName(), nextStarted(splash));
    }

    @Test
    public void aConfiguredCertificateThatDoesNotParseGivesWayToTheBundledOne() throws Exception {
        SharedPreferences config = context.getSharedPreferences("@aec_remote_config", Context.MODE_PRIVATE);
        // An empty string under this key must not break requests: the sign-in below has to
        // succeed, and the key must be gone afterwards.
        config.edit().putString("ssl_crt", "").commit();

        assertEquals("ana@example.com", signIn("ana@example.com").getEmail());
        assertFalse(config.contains("ssl_crt"));
    }

    @Test
    public void mainWithoutStoredUserOpensLogin() {
        // Only create() runs, so the redirect to login has to happen in onCreate.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();

        assertEquals(LoginActivity.class.getName(), nextStarted(main));
        assertTrue(main.isFinishing());
    }
}
