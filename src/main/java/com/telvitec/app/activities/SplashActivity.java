/*
 * Routes app launches: onCreate applies Remote Config settings, then reads the launch intent's
 * extras to decide where to go. With no type extra, or after an "update_user" push has refreshed
 * the saved AuthModel, goToMain picks MainActivity or the location permission screen. Other typed
 * extras are parsed into a NotificationModel and open MainActivity with a profile or chat screen
 * on top; a missing or non-numeric integer extra falls back to goToMain. Every path finishes this
 * activity so it leaves the back stack.
 */
package com.telvitec.app.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.telvitec.app.R;
import com.telvitec.app.models.AuthModel;
import com.telvitec.app.models.NotificationModel;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class SplashActivity extends AppCompatActivity {

    static final String TAG = "SplashActivity";

    static int TIMEOUT_MILLIS = 3000;
    NotificationModel notification;

    public static String PUSH_FILTER = "push";

    FirebaseRemoteConfig mFirebaseRemoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Remote values may be refetched at most once per 60 seconds; only the settings are
        // applied here, and no fetch happens in this class.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(60)
                .build();

        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        String notificationType = null;
        Bundle bundle = getIntent().getExtras();

        if(bundle != null) {
            notificationType = bundle.getString("type");
        }

        if(notificationType != null) {
            // Matched case-insensitively, unlike the "chat" check further down.
            if(bundle.getString("type", "").equalsIgnoreCase("update_user")) {
                AuthModel auth = new AuthModel();
                // When load returns null nothing is updated and the app goes straight to goToMain.
                auth = auth.load(getApplicationContext());
                if(auth != null) {
                    // Integer.valueOf throws NumberFormatException for a missing (null) or
                    // non-numeric extra, which skips the remaining setters and the save.
                    try {
                        auth.setGender(Integer.valueOf(bundle.getString("gender")));
                        auth.setPhotosCount(Integer.valueOf(bundle.getString("photos_count")));
                        auth.setLevel(Integer.valueOf(bundle.getString("level")));
                        auth.setFlagRegistering(Integer.valueOf(bundle.getString("flag_registering")));
                        auth.setPassword(bundle.getString("password"));
                        auth.save(getApplicationContext());
                    } catch(NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                // Runs whether or not the update succeeded, and return keeps the notification path
                // below from running.
                goToMain();
                return;
            }

            // Boolean.valueOf yields true only for "true" in any case and false for null or
            // anything else, so only the Integer fields can abort construction.
            try {
                notification = new NotificationModel(
                        bundle.getString("id"),
                        Integer.valueOf(bundle.getString("push_id")),
                        bundle.getString("title"),
                        bundle.getString("body"),
                        bundle.getString("type"),
                        bundle.getString("date"),
                        Boolean.valueOf(bundle.getString("is_read")),
                        Integer.valueOf(bundle.getString("from_user_id")),
                        Integer.valueOf(bundle.getString("to_user_id")),
                        Integer.valueOf(bundle.getString("gender")),
                        Integer.valueOf(bundle.getString("photos_count")),
                        bundle.getString("pic_url"),
                        bundle.getString("username"),
                        bundle.getString("photos"),
                        Integer.valueOf(bundle.getString("level")),
                        bundle.getString("email"),
                        bundle.getString("password"),
                        Integer.valueOf(bundle.getString("flag_registering")),
                        Integer.valueOf(bundle.getString("state_id")),
                        bundle.getString("state"),
                        Integer.valueOf(bundle.getString("city_id")),
                        bundle.getString("city"),
                        bundle.getString("from_web"),
                        Integer.valueOf(bundle.getString("message_id")),
                        Integer.valueOf(bundle.getString("message_sender_id")),
                        bundle.getString("message_content"),
                        bundle.getString("message_date"),
                        Boolean.valueOf(bundle.getString("message_was_sent")),
                        Boolean.valueOf(bundle.getString("message_was_read"))
                );

                // MainActivity is started first so the profile or chat screen opens on top of it
                // and back returns there.
                Intent main = new Intent(this, MainActivity.class);
                startActivity(main);

                Intent i;

                // Any type other than exactly "chat" opens the sender's profile with the type
                // passed along.
                if(!notification.getType().equals("chat")) {
                    i = new Intent(this, ProfileActivity.class);
                    i.putExtra("user_id", notification.getFromUserId());
                    i.putExtra("notification_type", notification.getType());
                } else {
                    i = new Intent(this, ChatActivity.class);
                    i.putExtra("notification", notification);
                }

                startActivity(i);
                finish();
            } catch(NumberFormatException e) {
                goToMain();
            }
        } else goToMain();
    }


    private void goToMain() {
        Intent i;

        // Both fine and coarse location must be granted to skip the permission screen.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            i = new Intent(this, MainActivity.class);
        } else {
            i = new Intent(this, LocationPermissionActivity.class);
        }

        startActivity(i);

        // Finishing removes the splash from the back stack.
        finish();
    }

}
