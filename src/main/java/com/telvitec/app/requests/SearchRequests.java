package com.telvitec.app.requests;

import android.content.Context;
import android.util.Log;

import com.telvitec.app.interfaces.SearchAPIInterface;
import com.telvitec.app.models.ProfileCardModel;
import com.telvitec.app.support.Requests;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Profile searches made with a listener. Both searches answer to the same
 * ProfileCardModelRequestListener. A status below 300 goes to onSuccess, any other status to
 * onFailure; a transport failure has no response to hand over and is only logged.
 */
public class SearchRequests extends Requests {
    static final String TAG = "SearchRequests";

    private ProfileCardModelRequestListener profileCardModelListener;

    public interface ProfileCardModelRequestListener {
        void onSuccess(Response<List<ProfileCardModel>> response);
        void onFailure(Response<List<ProfileCardModel>> response);
    }

    public SearchRequests(Context context) {
        super(context);
    }

    public void setProfileCardModelListener(ProfileCardModelRequestListener profileCardModelListener) {
        this.profileCardModelListener = profileCardModelListener;
    }

    public void getProfileList(Integer gender, Integer fromAge, Integer toAge, Boolean newUsers) {
        enqueue("getProfileList", client.create(SearchAPIInterface.class).list(
                authHeader, deviceToken, gender, fromAge, toAge, newUsers
        ));
    }

    /**
     * Same search, with the position sent in the Latitude and Longitude headers.
     */
    public void getProfileListLocation(Integer gender, Integer fromAge, Integer toAge, Double latitude, Double longitude, Boolean newUsers) {
        enqueue("getProfileListLocation", client.create(SearchAPIInterface.class).listLocation(
                authHeader, deviceToken, latitude, longitude, gender, fromAge, toAge, newUsers
        ));
    }

    private void enqueue(final String name, Call<List<ProfileCardModel>> call) {
        call.enqueue(new Callback<List<ProfileCardModel>>() {
            @Override
            public void onResponse(Call<List<ProfileCardModel>> call, Response<List<ProfileCardModel>> response) {
                if (response.code() < 300) profileCardModelListener.onSuccess(response);
                else profileCardModelListener.onFailure(response);
            }

            @Override
            public void onFailure(Call<List<ProfileCardModel>> call, Throwable t) {
                Log.e(TAG, name + ": " + t.getMessage());
            }
        });
    }
}
