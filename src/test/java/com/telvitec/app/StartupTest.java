package com.telvitec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.telvitec.app.activities.LocationPermissionActivity;
import com.telvitec.app.activities.LoginActivity;
import com.telvitec.app.activities.MainActivity;
import com.telvitec.app.activities.SplashActivity;
import com.telvitec.app.models.AuthModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1: app start, the splash screen's choice and Main's redirect to login. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startWithoutLocationOpensLocationPermission() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(TelviTecApplication.getInstance().getBillingClient());
        assertNotNull(AuthModel.loadFirebaseToken(splash));
        assertEquals(LocationPermissionActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startWithLocationOpensMain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(MainActivity.class.getName(), next(splash));
    }

    @Test
    public void mainWithoutStoredUserOpensLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();

        assertEquals(LoginActivity.class.getName(), next(main));
        assertTrue(main.isFinishing());
    }
}
