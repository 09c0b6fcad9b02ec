package com.telvitec.app.models;

import java.io.Serializable;

/**
 * Body of the contact-us call.
 */
public class ContactUsModel implements Serializable {
    private String message;
}
