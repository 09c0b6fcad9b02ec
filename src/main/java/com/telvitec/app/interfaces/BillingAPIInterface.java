/*
 * Declares one Retrofit call that posts a purchase record with the Authorization and Device-Token
 * headers and returns the raw, unparsed response body.
 */
package com.telvitec.app.interfaces;

import com.telvitec.app.schemas.BillingSchema;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface BillingAPIInterface
{
    @POST("/auth/user/billing/purchase/")
    Call<ResponseBody> create(
        @Header("Authorization") String authHeader,
        @Header("Device-Token") String deviceToken,
        @Body BillingSchema billingSchema
    );
}
