/*
 * Sends a billing record. createBilling builds the call from the inherited Retrofit client with
 * the stored auth header and device token, then enqueues it. The callback later hands the Response
 * to whichever listener is set at that moment.
 */
package com.telvitec.app.requests;

import android.content.Context;
import android.util.Log;

import com.telvitec.app.interfaces.BillingAPIInterface;
import com.telvitec.app.schemas.BillingSchema;
import com.telvitec.app.support.Requests;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Billing calls made with a listener. A status below 300 goes to onSuccess, any other status to
 * onFailure; a transport failure has no response to hand over and is only logged.
 */
public class BillingRequests extends Requests {
    static final String TAG = "BillingRequests";

    /**
     * Read when the answer arrives, not when the call starts, so it must be set before then.
     */
    private ModelRequestListener modelRequestListener;

    public interface ModelRequestListener {
        void onSuccess(Response<ResponseBody> response);
        void onFailure(Response<ResponseBody> response);
    }

    public BillingRequests(Context context) {
        super(context);
    }

    public void setModelRequestListener(ModelRequestListener modelRequestListener) {
        this.modelRequestListener = modelRequestListener;
    }

    public void createBilling(BillingSchema billingSchema) {
        client.create(BillingAPIInterface.class).create(authHeader, deviceToken, billingSchema).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // For example, 201 goes to onSuccess, and 400 or 500 goes to onFailure; the raw
                // ResponseBody is passed on unread.
                if (response.code() < 300) modelRequestListener.onSuccess(response);
                else modelRequestListener.onFailure(response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // With no Response, neither listener method runs, so the caller gets no answer in
                // this case.
                Log.e(TAG, "createBilling: " + t.getMessage());
            }
        });
    }
}
