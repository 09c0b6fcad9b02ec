/*
 * Runs five profile calls through two shared helpers. Each public method builds a
 * ProfileAPIInterface call with the stored auth header and device token, then enqueueProfile or
 * enqueueBasicResponse enqueues it and routes the Response to one of two listener fields. Detail,
 * add-favorite and remove-favorite all answer with a ProfileModel and share profileModelListener,
 * so that listener can't tell from the callback which of them answered. Block and unblock share
 * basicResponseModelListener in the same way.
 */
package com.telvitec.app.requests;

import android.content.Context;
import android.util.Log;

import com.telvitec.app.interfaces.ProfileAPIInterface;
import com.telvitec.app.models.APIBasicResponseModel;
import com.telvitec.app.models.ProfileModel;
import com.telvitec.app.support.Requests;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Calls about another user's profile, made with listeners. A status below 300 goes to onSuccess,
 * any other status to onFailure; a transport failure has no response to hand over and is only
 * logged.
 */
public class ProfileRequests extends Requests {
    static final String TAG = "ProfileRequests";

    /**
     * Read when an answer arrives, so replacing it while a call is pending sends that answer to
     * the new listener.
     */
    private ProfileModelRequestListener profileModelListener;
    private BasicResponseModelListener basicResponseModelListener;

    public interface ProfileModelRequestListener {
        void onSuccess(Response<ProfileModel> response);
        void onFailure(Response<ProfileModel> response);
    }

    public interface BasicResponseModelListener {
        void onSuccess(Response<APIBasicResponseModel> response);
        void onFailure(Response<APIBasicResponseModel> response);
    }

    public ProfileRequests(Context context) {
        super(context);
    }

    public void setProfileModelListener(ProfileModelRequestListener profileModelListener) {
        this.profileModelListener = profileModelListener;
    }

    public void setBasicResponseModelListener(BasicResponseModelListener basicResponseModelListener) {
        this.basicResponseModelListener = basicResponseModelListener;
    }

    /**
     * Answers to the ProfileModelRequestListener.
     */
    public void getProfileDetail(int id) {
        enqueueProfile("getProfileDetail", client.create(ProfileAPIInterface.class).detail(authHeader, deviceToken, id));
    }

    /**
     * Adds the user to the favorites. Answers to the ProfileModelRequestListener.
     */
    public void setNewFavorite(int id) {
        enqueueProfile("setNewFavorite", client.create(ProfileAPIInterface.class).addFavorite(authHeader, deviceToken, id));
    }

    /**
     * Removes the user from the favorites. Answers to the ProfileModelRequestListener.
     */
    public void delFavorite(int id) {
        enqueueProfile("delFavorite", client.create(ProfileAPIInterface.class).removeFavorite(authHeader, deviceToken, id));
    }

    /**
     * Answers to the BasicResponseModelListener.
     */
    public void blockUser(int id) {
        // Answers go to the same listener as unblockUser's, so a caller that issues both must
        // track which one it is waiting for.
        enqueueBasicResponse("blockUser", client.create(ProfileAPIInterface.class).blockUser(authHeader, deviceToken, id));
    }

    /**
     * Answers to the BasicResponseModelListener.
     */
    public void unblockUser(int id) {
        enqueueBasicResponse("unblockUser", client.create(ProfileAPIInterface.class).unblockUser(authHeader, deviceToken, id));
    }

    /**
     * name serves only as the log prefix for a transport failure; the call itself is created by
     * the public method and enqueued once here.
     */
    private void enqueueProfile(final String name, Call<ProfileModel> call) {
        call.enqueue(new Callback<ProfileModel>() {
            @Override
            public void onResponse(Call<ProfileModel> call, Response<ProfileModel> response) {
                // For example, 201 or 204 reach onSuccess, while 403 or 404 reach onFailure with
                // no parsed ProfileModel.
                if (response.code() < 300) profileModelListener.onSuccess(response);
                else profileModelListener.onFailure(response);
            }

            @Override
            public void onFailure(Call<ProfileModel> call, Throwable t) {
                // Logs the call's name followed by the exception message, and tells no listener.
                Log.e(TAG, name + ": " + t.getMessage());
            }
        });
    }

    /**
     * Same routing as enqueueProfile, used by the block and unblock calls.
     */
    private void enqueueBasicResponse(final String name, Call<APIBasicResponseModel> call) {
        // A Retrofit Call can be enqueued only once, so each request needs the fresh call its
        // public method creates.
        call.enqueue(new Callback<APIBasicResponseModel>() {
            @Override
            public void onResponse(Call<APIBasicResponseModel> call, Response<APIBasicResponseModel> response) {
                if (response.code() < 300) basicResponseModelListener.onSuccess(response);
                else basicResponseModelListener.onFailure(response);
            }

            @Override
            public void onFailure(Call<APIBasicResponseModel> call, Throwable t) {
                Log.e(TAG, name + ": " + t.getMessage());
            }
        });
    }
}
