/*
 * Declares the Retrofit photo calls: a multipart upload of up to five photos, a status read
 * returning string pairs, and a list of photo strings.
 */
package com.telvitec.app.interfaces;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface PhotosAPIInterface {
    /**
     * Each photo goes as its own ready-built multipart part, in order photo1 to photo5. The
     * headers come last in the signature, but that position has no effect on the request.
     */
    @Multipart
    @POST("/photos/")
    Call<Object> add (
            @Part MultipartBody.Part photo1,
            @Part MultipartBody.Part photo2,
            @Part MultipartBody.Part photo3,
            @Part MultipartBody.Part photo4,
            @Part MultipartBody.Part photo5,
            @Header("Device-Token") String deviceToken,
            @Header("Authorization") String authToken
    );

    @GET("/photos/status/")
    Call<Map<String, String>> status(
            @Header("Authorization") String authHeader,
            @Header("Device-Token") String deviceToken
    );

    @GET("/photos/")
    Call<List<String>> list(
            @Header("Authorization") String authHeader,
            @Header("Device-Token") String deviceToken
    );
}
