/*
 * Holds the summary of one chat as plain values: the last interaction date and message text, a
 * new-message flag, a level, a picture, a title, and the other user's id, gender and photo count.
 * The constructor fills every field in one call, and each getter or setter reads or writes one
 * field with no checks, so any field may be null. Instances can go through Java serialization
 * because every field is a String, Integer or Boolean.
 */
package com.telvitec.app.models;

import java.io.Serializable;

public class ChatModel implements Serializable {

    /**
     * Stored as the text passed in; nothing here parses it or checks its format as a date.
     */
    private String last_interaction_date;
    private Boolean has_new_messages;
    private String last_message_content;
    private Integer level;
    private String picture;
    private String title;
    private Integer user_id;
    private Integer user_gender;
    private Integer user_photos_count;

    /**
     * Arguments go in field order. Neighbouring parameters of the same type, such as user_id,
     * user_gender and user_photos_count, can be swapped without a compile error, and the result is
     * only wrong data.
     */
    public ChatModel(String last_interaction_date, Boolean has_new_messages, String last_message_content, Integer level,
                     String picture, String title, Integer user_id, Integer user_gender, Integer user_photos_count) {
        this.last_interaction_date = last_interaction_date;
        this.has_new_messages = has_new_messages;
        this.last_message_content = last_message_content;
        this.level = level;
        this.picture = picture;
        this.title = title;
        this.user_id = user_id;
        this.user_gender = user_gender;
        this.user_photos_count = user_photos_count;
    }

    public String getLastInteractionDate() {
        return last_interaction_date;
    }

    public void setLastInteractionDate(String last_interaction_date) {
        this.last_interaction_date = last_interaction_date;
    }

    /**
     * Returns the boxed value as stored, possibly null; unboxing a null result into a boolean, as
     * in an if test, throws NullPointerException.
     */
    public Boolean getHasNewMessages() {
        return has_new_messages;
    }

    public void setHasNewMessages(Boolean has_new_messages) {
        this.has_new_messages = has_new_messages;
    }

    public String getLastMessageContent() {
        return last_message_content;
    }

    public void setLastMessageContent(String last_message_content) {
        this.last_message_content = last_message_content;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getUserId() {
        return user_id;
    }

    public void setUserId(Integer user_id) {
        this.user_id = user_id;
    }

    public Integer getUserGender() {
        return user_gender;
    }

    public void setUserGender(Integer user_gender) {
        this.user_gender = user_gender;
    }

    public Integer getUserPhotosCount() {
        return user_photos_count;
    }

    public void setUserPhotosCount(Integer user_photos_count) {
        this.user_photos_count = user_photos_count;
    }

}
