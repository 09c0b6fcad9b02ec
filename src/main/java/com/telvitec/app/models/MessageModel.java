package com.telvitec.app.models;

import java.io.Serializable;

/**
 * One chat message. A message written on this phone is a sent one with no date until the server
 * stores it. Its temporary id "<user_id>:<position>" names the chat partner and the list position
 * it was added at; both go along with it, and the server's answer carries them back with the real
 * id and the date, so the list entry waiting for them can be found.
 */
public class MessageModel implements Serializable {
    private String id;
    private String content;
    private String date;
    private Boolean was_sent;
    private Boolean was_read;
    private String user_id;
    private String position;

    /**
     * A new message to send, e.g. ("Oi", "42:5") for user 42 at list position 5.
     */
    public MessageModel(String content, String temporal_id) {
        String[] parts = temporal_id.split(":");
        this.id = temporal_id;
        this.content = content;
        this.was_sent = true;
        this.user_id = parts[0];
        this.position = parts[1];
    }

    public MessageModel(String id, String content, String date, Boolean was_sent, Boolean was_read) {
        this.id = id;
        this.content = content;
        this.date = date;
        this.was_sent = was_sent;
        this.was_read = was_read;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    /**
     * Null while a sent message waits for the server.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * True when the signed-in user wrote the message.
     */
    public Boolean getWasSent() {
        return was_sent;
    }

    /**
     * The chat partner's id.
     */
    public String getUserId() {
        return user_id;
    }

    public String getPosition() {
        return position;
    }
}
