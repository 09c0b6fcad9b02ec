/*
 * Declares the Retrofit profile calls: reading and editing the user's own profile and search
 * preferences, loading one profile by id, managing favorites, and reporting, blocking or
 * unblocking users. Every method except checkUsername sends the Authorization and Device-Token
 * headers, and profile ids go into the URL path. The update and about-me paths each have a GET and
 * a POST, so a fetched model can be edited and posted back.
 */
package com.telvitec.app.interfaces;

import com.telvitec.app.forms.ProfileSearchForm;
import com.telvitec.app.models.APIBasicResponseModel;
import com.telvitec.app.models.AboutMeModel;
import com.telvitec.app.models.AuthModel;
import com.telvitec.app.models.CheckUsernameModel;
import com.telvitec.app.models.ProfileCardModel;
import com.telvitec.app.models.ProfileEditModel;
import com.telvitec.app.models.ProfileModel;
import com.telvitec.app.models.ProfileReportModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ProfileAPIInterface {
    /**
     * Retrofit resolves this path, and the others here without a leading slash, relative to the
     * base URL's path. Paths with a leading slash resolve from the host root, so the two kinds
     * reach the same place only when the base URL has no path of its own.
     */
    @GET("profiles/about-me/")
    Call<AboutMeModel> aboutMe(
            @Header("Authorization") String authHeader,
            @Header("Device-Token") String deviceToken
    );

    /**
     * A null state id leaves the state parameter out of the query string.
     */
    @GET("/profiles/update/")
    Call<ProfileEditModel> editData(
            @Header("Authorization") String authHeader,
            @Header("Device-Token") String deviceToken,
            @Query("state") Integer stateId
    );

    @GET("profiles/cities/")
    Call<List<String>> getCities(
            @Header("Authorization") String authHeader,
            @Header("Device-Token") String deviceToken
    );

    @GET("/profiles/favorites/")
    Call<List<ProfileCardModel>> favorites(
            @Header("Authorization") String authHeader,
            @Header("Device-Token") String deviceToken
    );

    @GET("/profiles/favored/")
    Call<List<ProfileCardModel>> favored(
            @Header("Authorization") String authHeader,
            @Header("Device-Token") String deviceToken
    );

    @GET("/profiles/{id}/")
    Call<ProfileModel> detail(
            @Header("Authorization") String authHeader,
            @Header("Device-Token") String deviceToken,
            @Path("id") int id
    );

    @POST("profiles/about-me/")
    Call<AuthModel> updateAboutMe(
            @Header("Authorization") String authHeader,
            @Header("Device-Token") String deviceToken,
            @Body AboutMeModel body
    );

    @POST("/profiles/{id}/remove-favorite/")
    Call<ProfileModel> removeFavorite(
            @Header("Authorization") String authHeader,
            @Header("Device-Token") String deviceToken,
            @Path("id") int id
    );

    @POST("/profiles/{id}/add-favorite/")
    Call<ProfileModel> addFavorite(
            @Header("Authorization") String authHeader,
            @Header("Device-Token") String deviceToken,
            @Path("id") int id
    );

    /**
     * Takes no Authorization or Device-Token headers. Retrofit URL-encodes the username before
     * placing it in the path segment.
     */
    @GET("profiles/check-username/{username}/")
    Call<CheckUsernameModel> checkUsername(
        @Path("username") String username
    );

    @POST("/profiles/update/")
    Call<AuthModel> update(
            @Header("Authorization") String authHeader,
            @Header("Device-Token") String deviceToken,
            @Body ProfileEditModel body
    );

    @POST("/profiles/update-search-prefs/")
    Call<AuthModel> updateSearchPrefs(
            @Header("Authorization") String authHeader,
            @Header("Device-Token") String deviceToken,
            @Body ProfileSearchForm body
    );

    /**
     * The report body travels with the id of the reported profile. Block and unblock below send no
     * body, only the id.
     */
    @POST("/profiles/{id}/report/")
    Call<APIBasicResponseModel> reportUser(
        @Header("Authorization") String authHeader,
        @Header("Device-Token") String deviceToken,
        @Path("id") int id,
        @Body ProfileReportModel body
    );

    @POST("/profiles/{id}/block/")
    Call<APIBasicResponseModel> blockUser(
        @Header("Authorization") String authHeader,
        @Header("Device-Token") String deviceToken,
        @Path("id") int id
    );

    @POST("/profiles/{id}/unblock/")
    Call<APIBasicResponseModel> unblockUser(
        @Header("Authorization") String authHeader,
        @Header("Device-Token") String deviceToken,
        @Path("id") int id
    );
}
