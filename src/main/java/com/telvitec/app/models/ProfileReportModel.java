package com.telvitec.app.models;

import java.io.Serializable;

/**
 * Body of the report call: the reason the user wrote.
 */
public class ProfileReportModel implements Serializable {
    private String message;

    public void setMessage(String message) {
        this.message = message;
    }
}
