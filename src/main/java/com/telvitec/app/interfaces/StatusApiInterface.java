/*
 * Declares a single GET of the API root with no auth headers, parsed into an APIStatusModel.
 */
package com.telvitec.app.interfaces;

import com.telvitec.app.models.APIStatusModel;

import retrofit2.Call;
import retrofit2.http.GET;

public interface StatusApiInterface {
    @GET("/")
    Call<APIStatusModel> status();
}
