package com.telvitec.app.models;

import java.io.Serializable;

/**
 * An error message from the API with the status code it came with.
 */
public class ErrorModel implements Serializable {
    private String error_msg;
    private Integer code;

    public ErrorModel(String error_msg, Integer code) {
        this.error_msg = error_msg;
        this.code = code;
    }

    public static ErrorModel getError(String error_msg, Integer code) {
        return new ErrorModel(error_msg, code);
    }

    public String getErrorMsg() {
        return error_msg;
    }
}
