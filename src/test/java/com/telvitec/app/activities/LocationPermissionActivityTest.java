/*
 * Checks LocationPermissionActivity: its button requests fine and coarse location together, and a
 * granted answer opens Main and finishes the screen. The test runs without AppTest, so no API or
 * signed-in user is set up.
 */
package com.telvitec.app.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.telvitec.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The location permission screen asks for fine and coarse location, then opens Main. */
@RunWith(RobolectricTestRunner.class)
public class LocationPermissionActivityTest {

    @Test
    public void asksForLocationThenOpensMain() {
        LocationPermissionActivity activity =
                Robolectric.buildActivity(LocationPermissionActivity.class).setup().get();
        // The click only makes the request, which Robolectric records instead of showing a system
        // dialog.
        activity.findViewById(R.id.location_permission_button).performClick();

        // The recorded request gives both the permissions asked for and the request code the
        // answer has to echo.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        assertArrayEquals(location, request.requestedPermissions);

        // The user allows it and the system answers the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        // The grant is made in the shadow application first, so any permission check inside the
        // callback sees it, and the callback gets the request's own code.
        activity.onRequestPermissionsResult(request.requestCode, location,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // A granted answer opens Main and finishes this screen.
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
