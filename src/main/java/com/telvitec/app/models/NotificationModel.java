/*
 * Carries one notification as a flat set of 29 values: its own id, push id, title, body, type,
 * date and read flag, sender and recipient ids, user fields such as gender, photos, level, email,
 * password, registration flag, state and city, and the fields of one chat message. The single
 * constructor takes all of them, so every instance is built in one call, and passing null for a
 * value leaves that field null. Getters and setters map camel-case names onto the snake-case
 * fields one to one and check nothing. Serialization works because each field is a String, Integer
 * or Boolean.
 */
package com.telvitec.app.models;

import java.io.Serializable;

public class NotificationModel implements Serializable {

    /**
     * The notification id is a String, while push_id and the message ids are Integers, so each
     * must be compared with its own type.
     */
    private String id;
    private Integer push_id;
    private String title;
    private String body;
    private String type;
    /**
     * This field and message_date are both held as received text and are never parsed here.
     */
    private String date;
    private Boolean is_read;
    private Integer from_user_id;
    private Integer to_user_id;
    private Integer gender;
    private Integer photos_count;
    private String pic_url;
    private String username;
    /**
     * photos is a single String kept beside photos_count; nothing here keeps the two consistent
     * with each other.
     */
    private String photos;
    private Integer level;
    private String email;
    private String password;
    /**
     * Stored as an Integer rather than a Boolean, and any value, including null, is accepted.
     */
    private Integer flag_registering;
    /**
     * state_id/state and city_id/city are separate fields, so setting one of a pair does not
     * update the other.
     */
    private Integer state_id;
    private String state;
    private Integer city_id;
    private String city;
    private String from_web;
    private Integer message_id;
    private Integer message_sender_id;
    private String message_content;
    private String message_date;
    private Boolean message_was_sent;
    private Boolean message_was_read;

    /**
     * Arguments go in field declaration order. Many neighbours share a type, for example
     * from_user_id and to_user_id, email and password, or message_was_sent and message_was_read,
     * so a swapped pair compiles and only shows up as wrong data.
     */
    public NotificationModel(String id, Integer push_id, String title, String body, String type, String date,
                             Boolean is_read, Integer from_user_id, Integer to_user_id, Integer gender, Integer photos_count,
                             String pic_url, String username, String photos, Integer level, String email, String password,
                             Integer flag_registering, Integer state_id, String state, Integer city_id, String city,
                             String from_web, Integer message_id, Integer message_sender_id, String message_content,
                             String message_date, Boolean message_was_sent, Boolean message_was_read) {
        this.id = id;
        this.push_id = push_id;
        this.title = title;
        this.body = body;
        this.type = type;
        this.date = date;
        this.is_read = is_read;
        this.from_user_id = from_user_id;
        this.to_user_id = to_user_id;
        this.gender = gender;
        this.photos_count = photos_count;
        this.pic_url = pic_url;
        this.username = username;
        this.photos = photos;
        this.level = level;
        this.email = email;
        this.password = password;
        this.flag_registering = flag_registering;
        this.state_id = state_id;
        this.state = state;
        this.city_id = city_id;
        this.city = city;
        this.from_web = from_web;
        this.message_id = message_id;
        this.message_sender_id = message_sender_id;
        this.message_content = message_content;
        this.message_date = message_date;
        this.message_was_sent = message_was_sent;
        this.message_was_read = message_was_read;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getPushId() {
        return push_id;
    }

    public void setPushId(Integer push_id) {
        this.push_id = push_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns the stored Boolean itself; code such as if (n.getIsRead()) throws
     * NullPointerException when the field was left null.
     */
    public Boolean getIsRead() {
        return is_read;
    }

    public void setIsRead(Boolean is_read) {
        this.is_read = is_read;
    }

    public Integer getFromUserId() {
        return from_user_id;
    }

    public void setFromUserId(Integer from_user_id) {
        this.from_user_id = from_user_id;
    }

    public Integer getToUserId() {
        return to_user_id;
    }

    public void setToUserId(Integer to_user_id) {
        this.to_user_id = to_user_id;
    }

    /**
     * Stored as an Integer code; this class gives its values no meaning or range.
     */
    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Integer getPhotosCount() {
        return photos_count;
    }

    public void setPhotosCount(Integer photos_count) {
        this.photos_count = photos_count;
    }

    public String getPicUrl() {
        return pic_url;
    }

    public void setPicUrl(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getFlagRegistering() {
        return flag_registering;
    }

    public void setFlagRegistering(Integer flag_registering) {
        this.flag_registering = flag_registering;
    }

    public Integer getStateId() {
        return state_id;
    }

    public void setStateId(Integer state_id) {
        this.state_id = state_id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Integer getCityId() {
        return city_id;
    }

    public void setCityId(Integer city_id) {
        this.city_id = city_id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getFromWeb() {
        return from_web;
    }

    public void setFromWeb(String from_web) {
        this.from_web = from_web;
    }

    /**
     * The message fields describe one message inside the notification. message_sender_id is stored
     * apart from from_user_id, and nothing here requires the two to match.
     */
    public Integer getMessageId() {
        return message_id;
    }

    public void setMessageId(Integer message_id) {
        this.message_id = message_id;
    }

    public Integer getMessageSenderId() {
        return message_sender_id;
    }

    public void setMessageSenderId(Integer message_sender_id) {
        this.message_sender_id = message_sender_id;
    }

    public String getMessageContent() {
        return message_content;
    }

    public void setMessageContent(String message_content) {
        this.message_content = message_content;
    }

    public String getMessageDate() {
        return message_date;
    }

    public void setMessageDate(String message_date) {
        this.message_date = message_date;
    }

    public Boolean getMessageWasSent() {
        return message_was_sent;
    }

    public void setMessageWasSent(Boolean message_was_sent) {
        this.message_was_sent = message_was_sent;
    }

    public Boolean getMessageWasRead() {
        return message_was_read;
    }

    /**
     * Like every setter here, it replaces the flag outright, so passing null clears it back to
     * unset.
     */
    public void setMessageWasRead(Boolean message_was_read) {
        this.message_was_read = message_was_read;
    }


}
