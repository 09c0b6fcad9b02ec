/*
 * Carries three free-text profile fields, fetched by the about-me GET and sent as the about-me
 * POST body. Its accessors map camel-case names onto the snake_case fields.
 */
package com.telvitec.app.models;

import java.io.Serializable;

public class AboutMeModel implements Serializable {
    private String about_me;
    private String about_search;
    private String hobbies;

    /**
     * Leaves all three fields null.
     */
    public AboutMeModel() {}

    public AboutMeModel(String about_me, String about_search, String hobbies) {
        this.about_me = about_me;
        this.about_search = about_search;
        this.hobbies = hobbies;
    }

    public String getAboutMe() {
        return about_me;
    }

    public void setAboutMe(String about_me) {
        this.about_me = about_me;
    }

    public String getAboutSearch() {
        return about_search;
    }

    public void setAboutSearch(String about_search) {
        this.about_search = about_search;
    }

    public String getHobbies() {
        return hobbies;
    }

    public void setHobbies(String hobbies) {
        this.hobbies = hobbies;
    }
}
