/*
 * Receives Firebase Cloud Messaging events and turns them into stored app state and in-process
 * broadcasts. A new registration token subscribes the device to the PUSH_RC topic and is stored
 * under auth_device_token in the AEC_AUTH preferences, which fetchDeviceToken can also write on
 * demand. An incoming message may first trigger a certificate refresh; then, if it carries a
 * notification, its title, body and data payload are copied into a NotificationModel. An
 * update_user message also rewrites the stored AuthModel and broadcasts only the level, while
 * every other type broadcasts the whole model through LocalBroadcastManager.
 */
package com.telvitec.app.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvitec.app.TelviTecApplication;
import com.telvitec.app.models.AuthModel;
import com.telvitec.app.models.NotificationModel;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class AECFirebaseMessagingService extends FirebaseMessagingService {

    protected static final String TAG = "FCMService";
    /**
     * Intent action for the level-only broadcast sent after an update_user message; receivers must
     * register with this same string.
     */
    public static String LEVEL_FILTER = "level";
    /**
     * Intent action for every other notification, which travels in the notification extra.
     */
    public static String PUSH_FILTER  = "push";

    /**
     * Runs whenever Firebase issues a token, so the topic subscription is renewed on each refresh
     * before the token is stored.
     */
    @Override
    public void onNewToken(String s) {
        Log.d(getPackageName(), "Refreshed token: " + s);
        //noinspection ConstantConditions
        FirebaseMessaging.getInstance().subscribeToTopic("PUSH_RC");
        saveToken(s);
    }

    /**
     * Writes synchronously with commit, so the token is on disk when this returns; the same key is
     * also written by fetchDeviceToken and is removed whenever logout clears AEC_AUTH.
     */
    public void saveToken(String token) {
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("AEC_AUTH", MODE_PRIVATE).edit();
        editor.putString("auth_device_token", token);
        editor.commit();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "Firebase_onMessageReceived: "+remoteMessage);

        // Checked before the notification test, so a data-only message carrying CONFIG_STATE still
        // refreshes the certificate but sends no broadcast.
        if (remoteMessage.getData().containsKey("CONFIG_STATE")) {
            TelviTecApplication.getInstance().updateSSLCert();
        }

        if (remoteMessage.getNotification() != null){
            RemoteMessage.Notification remoteNotification = remoteMessage.getNotification();

            // Every field below is read from this map; a missing key gives null for the string
            // fields and false for the Boolean.valueOf fields.
            Map<String, String> data = remoteMessage.getData();

            // Numeric fields start at 0 and are filled in from the data payload below
            NotificationModel notification = new NotificationModel(
                    data.get("id"),
                    0,
                    remoteNotification.getTitle(),
                    remoteNotification.getBody(),
                    data.get("type"),
                    data.get("date"),
                    Boolean.valueOf(data.get("is_read")),
                    0,
                    0,
                    0,
                    0,
                    data.get("pic_url"),
                    data.get("username"),
                    data.get("photos"),
                    0,
                    data.get("email"),
                    data.get("password"),
                    0,
                    0,
                    data.get("state"),
                    0,
                    data.get("city"),
                    data.get("from_web"),
                    0,
                    0,
                    data.get("message_content"),
                    data.get("message_date"),
                    Boolean.valueOf(data.get("message_was_sent")),
                    Boolean.valueOf(data.get("message_was_read"))
            );

            // Each of the eleven numeric keys is parsed on its own: a missing key skips the
            // setter, and a non-numeric value only prints a stack trace, so in both cases the
            // field keeps the value given to the constructor. For example, push_id "12" sets 12,
            // while "abc" leaves it unchanged.
            if (data.get("push_id") != null) {
                try {
                    notification.setPushId(Integer.valueOf(data.get("push_id")));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            if (data.get("from_user_id") != null) {
                try {
                    notification.setFromUserId(Integer.valueOf(data.get("from_user_id")));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            if (data.get("to_user_id") != null) {
                try {
                    notification.setToUserId(Integer.valueOf(data.get("to_user_id")));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            if (data.get("gender") != null) {
                try {
                    notification.setGender(Integer.valueOf(data.get("gender")));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (data.get("photos_count") != null) {
                try {
                    notification.setPhotosCount(Integer.valueOf(data.get("photos_count")));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            if (data.get("level") != null) {
                try {
                    notification.setLevel(Integer.valueOf(data.get("level")));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            if (data.get("flag_registering") != null) {
                try {
                    notification.setFlagRegistering(Integer.valueOf(data.get("flag_registering")));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            if (data.get("state_id") != null) {
                try {
                    notification.setStateId(Integer.valueOf(data.get("state_id")));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            if (data.get("city_id") != null) {
                try {
                    notification.setCityId(Integer.valueOf(data.get("city_id")));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (data.get("message_id") != null) {
                try {
                    notification.setMessageId(Integer.valueOf(data.get("message_id")));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (data.get("message_sender_id") != null) {
                try {
                    notification.setMessageSenderId(Integer.valueOf(data.get("message_sender_id")));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }


            Intent intent;
            // Broadcasts go through LocalBroadcastManager, so only receivers registered inside
            // this app process see them.
            LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(getBaseContext());

            // Type matching ignores case, so UPDATE_USER takes this branch too.
            if (notification.getType().equalsIgnoreCase("update_user")) {
                Log.d(TAG, "onMessageReceived: new_level => " + notification.getLevel());
                // Loads the stored account, overwrites gender, photo count, level, registration
                // flag and password with the pushed values, and saves it back; all other stored
                // fields stay as they were.
                AuthModel authModel = new AuthModel().load(this);
                authModel.setGender(notification.getGender());
                authModel.setPhotosCount(notification.getPhotosCount());
                authModel.setLevel(notification.getLevel());
                authModel.setFlagRegistering(notification.getFlagRegistering());
                authModel.setPassword(notification.getPassword());
                authModel.save(this);

                // Receivers of this action get only the level as an int extra, not the
                // notification itself.
                intent = new Intent(LEVEL_FILTER);
                intent.putExtra("level", notification.getLevel());
            } else {
                intent = new Intent(PUSH_FILTER);
                intent.putExtra("notification", notification);
            }


            broadcaster.sendBroadcast(intent);
        }
    }


    /**
     * Asks Firebase for the current token asynchronously and returns at once; the stored value
     * changes only later, inside the listener, and only when the task succeeds.
     */
    public static void fetchDeviceToken(Context context) {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        // On failure, any previously stored token is left in place.
                        if (!task.isSuccessful()) {
                            Log.w("TASK_FAIL", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                        // Same preference file and key as saveToken, so whichever write runs last
                        // wins.
                        SharedPreferences.Editor editor = context.getSharedPreferences("AEC_AUTH", MODE_PRIVATE).edit();
                        editor.putString("auth_device_token", token);
                        editor.commit();

                        Log.d("FIREBASE DEVICE TOKEN", token);
                    }
                });
    }
}
