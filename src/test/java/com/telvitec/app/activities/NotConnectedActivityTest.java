/*
 * Runs LoginActivity and NotConnectedActivity under Robolectric without the app's test base, and
 * drives connectivity changes by hand. network() sets or clears the active network on the screen's
 * ConnectivityManager shadow, sends CONNECTIVITY_ACTION and idles the looper so the broadcast is
 * handled before the next check. From login, a lost network starts NotConnectedActivity. There, a
 * second loss leaves the status text as it was. A regain shows the found text at once, then starts
 * MainActivity after 500 ms of looper time and finishes the screen.
 */
package com.telvitec.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.telvitec.app.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Losing the network opens the not-connected screen, and its return opens Main. */
@RunWith(RobolectricTestRunner.class)
public class NotConnectedActivityTest {

    /** Sets the screen's active network and sends the broadcast the system sends on a change. */
    static void network(Activity screen, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null network info means offline. Connected uses a Wi-Fi info in the CONNECTED state.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // The broadcast goes out through the application, so every receiver still registered sees
        // it, including one on the login screen beneath.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling delivers the broadcast before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lostNetworkOpensNotConnectedAndItsReturnOpensMain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        network(login, false);
        Intent notConnected = shadowOf(login).getNextStartedActivity();
        assertEquals(NotConnectedActivity.class.getName(), notConnected.getComponent().getClassName());

        NotConnectedActivity activity = Robolectric.buildActivity(NotConnectedActivity.class, notConnected).setup().get();
        // The offline text is captured so the next check can show that a repeated loss changes
        // nothing.
        String waiting = activity.connectionSatus.getText().toString();
        network(activity, false);
        assertEquals(waiting, activity.connectionSatus.getText().toString());
        // (The login screen below it, still registered, opens another one; set that aside.)
        shadowOf(activity).clearNextStartedActivities();

        network(activity, true);
        assertEquals(activity.getString(R.string.info_connection_found), activity.connectionSatus.getText().toString());
        // Nothing is started at the moment of reconnection.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Advancing the main looper by 500 ms runs the delayed start of MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
