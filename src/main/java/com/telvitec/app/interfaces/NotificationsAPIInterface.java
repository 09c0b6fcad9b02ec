/*
 * Declares one Retrofit GET that lists notifications, authenticated by the Authorization and
 * Device-Token headers.
 */
package com.telvitec.app.interfaces;

import com.telvitec.app.models.NotificationModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface NotificationsAPIInterface {
    @GET("/notifications/")
    Call<List<NotificationModel>> list(
            @Header("Authorization") String authHeader,
            @Header("Device-Token") String deviceToken
    );
}
