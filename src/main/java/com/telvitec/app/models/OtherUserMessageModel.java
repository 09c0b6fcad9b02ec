/*
 * Holds another user's summary. The constructor sets every field once, and the class offers only
 * getters.
 */
package com.telvitec.app.models;

import java.io.Serializable;

/**
 * The chat partner of a message just sent, so the chat list can make a row for a new chat.
 */
public class OtherUserMessageModel implements Serializable {
    /**
     * An Integer here, while MessageModel keeps the partner's id as a String.
     */
    private Integer user_id;
    private Integer gender;
    private Integer photos_count;
    private String pic_url;
    private String title;
    private Integer level;

    /**
     * Arguments go in field order, and each one is stored as given, nulls included.
     */
    public OtherUserMessageModel(Integer user_id, Integer gender, Integer photos_count, String pic_url, String title, Integer level) {
        this.user_id = user_id;
        this.gender = gender;
        this.photos_count = photos_count;
        this.pic_url = pic_url;
        this.title = title;
        this.level = level;
    }

    public Integer getUser_id() {
        return user_id;
    }

    public Integer getGender() {
        return gender;
    }

    public Integer getPhotos_count() {
        return photos_count;
    }

    public String getPicUrl() {
        return pic_url;
    }

    public String getTitle() {
        return title;
    }

    public Integer getLevel() {
        return level;
    }
}
