/*
 * Base activity that loads the stored AuthModel when it is created and sends the user to
 * LoginActivity when none is found. Otherwise it keeps the auth header and push token in public
 * fields, which subclasses can read once super.onCreate returns.
 */
package com.telvitec.app.activities.support;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.telvitec.app.activities.LoginActivity;
import com.telvitec.app.models.AuthModel;

public class SupportAuthActivity extends SupportActivity {
    static final String TAG = "SupportAuthActivity";

    public String authHeader;
    public String deviceToken;
    public AuthModel authUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate: checking user...");
        checkUserAuth();
    }


    protected void checkUserAuth() {
        authUser = new AuthModel().load(this);
        Log.d(TAG, "checkUserAuth: " + authUser);

        if (authUser == null) {
            Log.d(TAG, "checkUserAuth: redirect pra login");
            startActivity(new Intent(this, LoginActivity.class));
            // finish() takes this screen off the back stack, so Back does not return to it. The
            // return leaves authHeader and deviceToken null.
            finish();
            return;
        }

        authHeader = authUser.getAuthHeader(this);
        deviceToken = AuthModel.loadFirebaseToken(this);
    }
}
