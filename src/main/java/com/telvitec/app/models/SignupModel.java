/*
 * The constructor sets all eight fields, and the class has no getters or setters.
 */
package com.telvitec.app.models;

import java.io.Serializable;

/**
 * Body of the signup call. birthdate is in the API's form, yyyy-MM-dd.
 */
public class SignupModel implements Serializable {
    private String email;
    private String username;
    private String password;
    /**
     * Expected as yyyy-MM-dd, e.g. "1990-01-31". ProfileModel.formBirthdateToAPI gives that form,
     * but it returns null for an unreadable date, and null would be stored as is.
     */
    private String birthdate;
    private Integer gender;
    private String state;
    private String device_provider;
    private String device_token;

    public SignupModel(String email, String username, String password, String birthdate, Integer gender,
                       String state, String device_provider, String device_token) {
        this.email = email;
        this.username = username;
        this.password = password;
        this.birthdate = birthdate;
        this.gender = gender;
        this.state = state;
        this.device_provider = device_provider;
        this.device_token = device_token;
    }
}
