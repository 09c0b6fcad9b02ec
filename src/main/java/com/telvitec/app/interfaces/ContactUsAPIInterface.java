/*
 * Declares one Retrofit call that posts a contact message with the Authorization and Device-Token
 * headers and expects a String response.
 */
package com.telvitec.app.interfaces;

import com.telvitec.app.models.ContactUsModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ContactUsAPIInterface {
    @POST("/contact-us/")
    Call<String> send(
            @Header("Authorization") String authHeader,
            @Header("Device-Token") String deviceToken,
            @Body ContactUsModel body
    );
}
