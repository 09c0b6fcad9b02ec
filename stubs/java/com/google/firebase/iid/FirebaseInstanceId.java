// Stand-in for Firebase Instance ID (firebase-iid), which registers with Google's servers through
// Play services; here the token is made on the device and kept for the install.
package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS = "com.google.firebase.iid.stand_in";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Completes with the install's token, made on the first call and read back after that.
     */
    public synchronized Task<InstanceIdResult> getInstanceId() {
        SharedPreferences prefs;
        try {
            prefs = currentApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        } catch (ReflectiveOperationException e) {
            return Tasks.forException(new IllegalStateException("Aplicativo não iniciado", e));
        }
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + ":"
                    + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).commit();
        }
        return Tasks.forResult(new InstanceIdResult(token));
    }

    /**
     * The real library gets the application from FirebaseApp, which its own content provider sets
     * up; the stand-in asks the process for it.
     */
    private static Application currentApplication() throws ReflectiveOperationException {
        Application application = (Application) Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null);
        if (application == null) {
            throw new ClassNotFoundException("no current application");
        }
        return application;
    }
}
