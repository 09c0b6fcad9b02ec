package com.telvitec.app.models;

import java.io.Serializable;

public class CheckUsernameModel implements Serializable {
    private String suggestion;

    /**
     * Null when the username is free, otherwise a free alternative to it.
     */
    public String getSuggestion() {
        return suggestion;
    }
}
