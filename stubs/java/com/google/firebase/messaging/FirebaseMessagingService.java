// Stand-in for Firebase Cloud Messaging's service (firebase-messaging), whose pushes arrive through
// Google's servers and Play services; here whoever delivers a push calls these methods.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /**
     * Called with a new registration token.
     */
    public void onNewToken(String token) {
    }

    /**
     * Called with each push delivered to the app.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
