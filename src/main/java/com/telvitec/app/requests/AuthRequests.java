package com.telvitec.app.requests;

import android.content.Context;
import android.util.Log;

import com.telvitec.app.interfaces.AuthAPIInterface;
import com.telvitec.app.models.AuthModel;
import com.telvitec.app.support.Requests;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Auth calls made with a listener. A status below 300 goes to onSuccess, any other status to
 * onFailure; a transport failure has no response to hand over and is only logged.
 */
public class AuthRequests extends Requests {
    static final String TAG = "AuthRequests";

    private AuthRequestListener authRequestListener;

    public interface AuthRequestListener {
        void onSuccess(Response<AuthModel> response);
        void onFailure(Response<AuthModel> response);
    }

    public AuthRequests(Context context) {
        super(context);
    }

    public void setAuthRequestListener(AuthRequestListener authRequestListener) {
        this.authRequestListener = authRequestListener;
    }

    /**
     * Fetches the user that owns the given auth token (not the stored one).
     */
    public void loginByToken(String token) {
        client.create(AuthAPIInterface.class).loginToken("Token " + token).enqueue(new Callback<AuthModel>() {
            @Override
            public void onResponse(Call<AuthModel> call, Response<AuthModel> response) {
                if (response.code() < 300) authRequestListener.onSuccess(response);
                else authRequestListener.onFailure(response);
            }

            @Override
            public void onFailure(Call<AuthModel> call, Throwable t) {
                Log.e(TAG, "loginByToken: " + t.getMessage());
            }
        });
    }
}
