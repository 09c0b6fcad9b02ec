package com.telvitec.app.models;

import java.io.Serializable;

/**
 * Answer of the API's root address.
 */
public class APIStatusModel implements Serializable {
    private String status;
}
