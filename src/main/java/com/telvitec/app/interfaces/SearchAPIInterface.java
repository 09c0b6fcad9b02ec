/*
 * Declares two GET calls on the same profiles path that filter by gender, age range and new users;
 * the second also sends the device coordinates. A null filter is left out of the query string.
 */
package com.telvitec.app.interfaces;

import com.telvitec.app.models.ProfileCardModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface SearchAPIInterface {
    @GET("/profiles/")
    Call<List<ProfileCardModel>> list(
            @Header("Authorization") String authHeader,
            @Header("Device-Token") String deviceToken,
            @Query("gender") Integer gender,
            @Query("from_age") Integer fromAge,
            @Query("to_age") Integer toAge,
            @Query("new_users") Boolean newUsers
    );

    /**
     * The coordinates travel as Latitude and Longitude headers, not as query parameters, each sent
     * in its string form.
     */
    @GET("/profiles/")
    Call<List<ProfileCardModel>> listLocation(
            @Header("Authorization") String authHeader,
            @Header("Device-Token") String deviceToken,
            @Header("Latitude") Double latitude,
            @Header("Longitude") Double longitude,
            @Query("gender") Integer gender,
            @Query("from_age") Integer fromAge,
            @Query("to_age") Integer toAge,
            @Query("new_users") Boolean newUsers
    );
}
