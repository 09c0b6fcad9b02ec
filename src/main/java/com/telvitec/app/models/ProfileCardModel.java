/*
 * Holds one profile card's data under snake_case field names. The class offers getters only,
 * except setIsFavorite, which changes the favorite flag in place.
 */
package com.telvitec.app.models;

import java.io.Serializable;

/**
 * One profile in a search or favorites list.
 */
public class ProfileCardModel implements Serializable {
    private Integer id;
    private String username;
    private Integer age;
    private Integer gender;
    private Integer photos_count;
    private Integer level;
    /**
     * A primitive, so it reads false when never set, while the Integer fields read null.
     */
    private boolean is_favorite;
    private String profession;
    private String religion;
    private Integer affinity_count;
    /**
     * Public, and null until set; its thumb is the only picture it keeps.
     */
    public ProfilePics profile_pics;

    /**
     * Nested picture set of a card, with a single thumbnail url.
     */
    public static class ProfilePics implements Serializable {
        private String thumb;

        public String getThumb() {
            return thumb;
        }
    }

    public Integer getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public Integer getAge() {
        return age;
    }

    public Integer getGender() {
        return gender;
    }

    public Integer getPhotosCount() {
        return photos_count;
    }

    public Integer getLevel() {
        return level;
    }

    public boolean getIsFavorite() {
        return is_favorite;
    }

    /**
     * Changes only this object's flag; nothing here tells the server.
     */
    public void setIsFavorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public String getProfession() {
        return profession;
    }

    public String getReligion() {
        return religion;
    }

    /**
     * How many affinities this profile shares with the signed-in user.
     */
    public Integer getAffinityCount() {
        return affinity_count;
    }
}
