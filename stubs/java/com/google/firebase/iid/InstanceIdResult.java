// Stand-in for Firebase Instance ID's result (firebase-iid), whose library needs Google's servers and
// Play services; it carries the token made on the device.
package com.google.firebase.iid;

public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
