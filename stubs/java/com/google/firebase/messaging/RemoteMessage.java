// Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging), whose pushes need
// Google's servers; it reads a push from the extras FCM delivers (data keys plus gcm.notification.*).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Bundle bundle;
    private Map<String, String> data;

    /**
     * Reads a push as delivered: its data keys, and gcm.notification.title / gcm.notification.body
     * when it carries a notification.
     */
    public RemoteMessage(Bundle bundle) {
        this.bundle = new Bundle(bundle);
    }

    public Map<String, String> getData() {
        if (data == null) {
            data = new HashMap<>();
            for (String key : bundle.keySet()) {
                if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                        && !key.equals("message_type") && !key.equals("collapse_key")) {
                    data.put(key, bundle.getString(key));
                }
            }
        }
        return data;
    }

    /**
     * Null for a data-only push.
     */
    public Notification getNotification() {
        String title = bundle.getString("gcm.notification.title");
        String body = bundle.getString("gcm.notification.body");
        if (title == null && body == null) {
            return null;
        }
        return new Notification(title, body);
    }

    @Override
    public String toString() {
        return "RemoteMessage{data=" + getData() + ", notification="
                + bundle.getString("gcm.notification.title") + "}";
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    /**
     * Builds a push; setNotification is the stand-in's way to add the notification part that a
     * delivered push carries.
     */
    public static class Builder {
        private final Bundle bundle = new Bundle();

        public Builder(String to) {
            bundle.putString("google.to", to);
        }

        public Builder setData(Map<String, String> data) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            return this;
        }

        public Builder setNotification(String title, String body) {
            bundle.putString("gcm.notification.title", title);
            bundle.putString("gcm.notification.body", body);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(bundle);
        }
    }
}
