/*
 * A waiting screen shown without a network. It listens for connectivity broadcasts, and once a
 * connected network is reported it shows a found message and half a second later starts
 * MainActivity and finishes. The receiver is registered in onCreate and unregistered in onDestroy,
 * matching the activity's lifetime.
 */
package com.telvitec.app.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvitec.app.R;

public class NotConnectedActivity extends AppCompatActivity {
    static final String TAG = "NotConnectedActivity";
    @BindView(R.id.connection_status)
    TextView connectionSatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_connected);
        ButterKnife.bind(this);

        // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state at
        // once. If a network is already up, onConnectionFound runs right away.
        IntentFilter filters = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkStateReceiver, filters);

        if(getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    /**
     * This field initializer runs before onCreate, so the receiver exists when onCreate registers
     * it. A broadcast reporting no connection does nothing, and the screen keeps waiting.
     */
    BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A null active network means there is no default network at all.
            boolean isNotConnected = activeNetwork == null || !activeNetwork.isConnected();
            if (!isNotConnected) {
                onConnectionFound();
            }
        }
    };

    protected void onConnectionFound() {
        Log.d(TAG, "connection found");
        connectionSatus.setText(R.string.info_connection_found);
        // The 500 ms delay keeps the found text on screen before MainActivity is started.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reloadApp();
            }
        }, 500);
    }

    protected void reloadApp() {
        // A second connected broadcast within the delay finds this screen already finishing.
        if (isFinishing()) {
            return;
        }
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(networkStateReceiver);
    }
}
