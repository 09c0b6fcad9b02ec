/*
 * Declares the Retrofit chat calls: listing chats, loading the messages of one chat, posting a
 * message to it, and marking all of its messages read. Every call sends the Authorization and
 * Device-Token headers, and the chat id is placed in the URL path.
 */
package com.telvitec.app.interfaces;

import com.telvitec.app.models.ChatModel;
import com.telvitec.app.models.MessageModel;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ChatAPIInterface {
    /**
     * Retrofit leaves a null query value out of the URL, so passing null here sends no inactive
     * parameter at all. The same holds for the three user filters of listMessages.
     */
    @GET("/chats/")
    Call<List<ChatModel>> list(
            @Header("Authorization") String authHeader,
            @Header("Device-Token") String deviceToken,
            @Query("inactive") Integer inactive
    );

    @GET("/chats/{id}/")
    Call<List<MessageModel>> listMessages(
            @Header("Authorization") String authHeader,
            @Header("Device-Token") String deviceToken,
            @Path("id") int id,
            @Query("user_gender") Integer userGender,
            @Query("user_photos_count") Integer userPhotosCount,
            @Query("user_level") String userLevel
    );

    @POST("/chats/{id}/")
    Call<MessageModel> send(
            @Header("Authorization") String authHeader,
            @Header("Device-Token") String deviceToken,
            @Path("id") int id,
            @Body MessageModel body
    );

    @POST("/chats/{id}/read-all/")
    Call<Map<String, String>> readAll(
            @Header("Authorization") String authHeader,
            @Header("Device-Token") String deviceToken,
            @Path("id") int id
    );
}
