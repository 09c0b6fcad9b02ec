package com.telvitec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telvitec.app.activities.LocationPermissionActivity;
import com.telvitec.app.activities.LoginActivity;
import com.telvitec.app.activities.MainActivity;
import com.telvitec.app.activities.SplashActivity;
import com.telvitec.app.models.AuthModel;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J1: app start, the splash screen's choice and Main's redirect to login. */
public class StartupTest extends AppTest {

    @Test
    public void startWithoutLocationOpensLocationPermission() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(TelviTecApplication.getInstance().getBillingClient());
        assertNotNull(AuthModel.loadFirebaseToken(splash));
        assertEquals(LocationPermissionActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startWithLocationOpensMain() {
        grantLocation();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(MainActivity.class.getName(), nextStarted(splash));
    }

    @Test
    public void mainWithoutStoredUserOpensLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();

        assertEquals(LoginActivity.class.getName(), nextStarted(main));
        assertTrue(main.isFinishing());
    }
}
