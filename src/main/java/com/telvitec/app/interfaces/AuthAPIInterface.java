/*
 * Declares the Retrofit calls for signing in with a stored token, signing in with email and
 * password, and signing up. Each one returns an AuthModel-typed Call, which the caller must
 * execute or enqueue.
 */
package com.telvitec.app.interfaces;

import com.telvitec.app.models.AuthModel;
import com.telvitec.app.models.SignupModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface AuthAPIInterface {
    @GET("/auth/user/")
    Call<AuthModel> loginToken(
            @Header("Authorization") String token
    );

    @POST("/auth/login/")
    Call<AuthModel> login(
            @Body AuthModel body
    );

    @POST("/auth/signup/")
    Call<AuthModel> signup(
            @Body SignupModel body
    );
}
