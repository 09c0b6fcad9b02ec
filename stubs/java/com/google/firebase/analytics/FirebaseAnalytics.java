// Stand-in for Firebase Analytics (firebase-analytics), which no registry here serves and which
// sends to Google's servers; events are only logged.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "logEvent: " + name + " " + params);
    }

    public static class Param {
        public static final String METHOD = "method";
        public static final String ITEM_NAME = "item_name";
    }

    public static class Event {
        public static final String SIGN_UP = "sign_up";
    }
}
