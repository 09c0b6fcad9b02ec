/*
 * Fetches the user's photo list and photo status. Each public method builds a PhotosAPIInterface
 * call from the inherited client with the stored auth header and device token. Its callback hands
 * the Response to the listener for that answer type, read at the time the answer arrives.
 */
package com.telvitec.app.requests;

import android.content.Context;
import android.util.Log;

import com.telvitec.app.interfaces.PhotosAPIInterface;
import com.telvitec.app.support.Requests;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Photo calls made with listeners. A status below 300 goes to onSuccess, any other status to
 * onFailure; a transport failure has no response to hand over and is only logged.
 */
public class PhotoRequests extends Requests {
    static final String TAG = "PhotoRequests";

    /**
     * Receives getList answers; the urls arrive as a plain list of strings in the server's order.
     */
    private ModelListRequestListener modelListRequestListener;
    /**
     * Receives getStatus answers. It is unrelated to ChatRequests' interface of the same name,
     * since each is nested in its own class.
     */
    private StringDataRequestListener stringDataRequestListener;

    public interface ModelListRequestListener {
        void onSuccess(Response<List<String>> response);
        void onFailure(Response<List<String>> response);
    }

    public interface StringDataRequestListener {
        void onSuccess(Response<Map<String, String>> response);
        void onFailure(Response<Map<String, String>> response);
    }

    public PhotoRequests(Context context) {
        super(context);
    }

    public void setModelListRequestListener(ModelListRequestListener modelListRequestListener) {
        this.modelListRequestListener = modelListRequestListener;
    }

    public void setStringDataRequestListener(StringDataRequestListener stringDataRequestListener) {
        this.stringDataRequestListener = stringDataRequestListener;
    }

    /**
     * The user's photo urls. Answers to the ModelListRequestListener.
     */
    public void getList() {
        client.create(PhotosAPIInterface.class).list(authHeader, deviceToken).enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                // For example, 200 gives the parsed list to onSuccess, and 404 goes to onFailure
                // with no parsed body.
                if (response.code() < 300) modelListRequestListener.onSuccess(response);
                else modelListRequestListener.onFailure(response);
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                // No listener is called here, so a caller waiting on getList gets no answer after
                // a network error.
                Log.e(TAG, "getList: " + t.getMessage());
            }
        });
    }

    /**
     * The approval status of the user's photos. Answers to the StringDataRequestListener.
     */
    public void getStatus() {
        client.create(PhotosAPIInterface.class).status(authHeader, deviceToken).enqueue(new Callback<Map<String, String>>() {
            @Override
            public void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> response) {
                // Same split as getList: codes from 200 to 299 succeed, and 300 and up fail.
                if (response.code() < 300) stringDataRequestListener.onSuccess(response);
                else stringDataRequestListener.onFailure(response);
            }

            @Override
            public void onFailure(Call<Map<String, String>> call, Throwable t) {
                Log.e(TAG, "getStatus: " + t.getMessage());
            }
        });
    }
}
