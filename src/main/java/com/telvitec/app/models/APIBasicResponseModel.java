package com.telvitec.app.models;

import java.io.Serializable;

/**
 * Answer of the block, unblock and report calls. Callers only look at the status code.
 */
public class APIBasicResponseModel implements Serializable {
    private String message;
}
