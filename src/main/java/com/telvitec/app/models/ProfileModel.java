package com.telvitec.app.models;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Another user's full profile. The texts come ready to show, e.g. height "1.75" (meters) and
 * distance "12" (km).
 */
public class ProfileModel implements Serializable {
    private Integer id;
    private String username;
    private Integer age;
    private Integer gender;
    private Integer photos_count;
    private Integer level;
    private boolean is_favorite;
    private boolean blocked;
    private boolean display_location;
    private String[] album_pics;
    private List<String> affinity_list;
    private String city;
    private String distance;
    private String profession;
    private String religion;
    private String religious_style;
    private String civil_stat;
    private String education;
    private String about_me;
    private String about_search;
    private String height;
    private String parent;
    private String want_children;
    private String smoke;
    private String drink;

    /**
     * Turns the form's dd/MM/yyyy into the API's yyyy-MM-dd, e.g. "31/01/1990" gives
     * "1990-01-31". Returns null for a date the form pattern can't read.
     */
    public static String formBirthdateToAPI(String birthdate) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(
                    new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(birthdate)
            );
        } catch (ParseException e) {
            return null;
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
     * True when the signed-in user has blocked this profile.
     */
    public boolean isBlocked() {
        return blocked;
    }

    /**
     * Whether this user lets others see the city and distance.
     */
    public boolean getDisplayLocation() {
        return display_location;
    }

    /**
     * Photo urls, the profile picture first.
     */
    public String[] getAlbumPics() {
        return album_pics;
    }

    /**
     * The affinities shared with the signed-in user.
     */
    public List<String> getAffinityList() {
        return affinity_list;
    }

    public String getCity() {
        return city;
    }

    public String getDistance() {
        return distance;
    }

    public String getProfession() {
        return profession;
    }

    public String getReligion() {
        return religion;
    }

    public String getReligiousStyle() {
        return religious_style;
    }

    public String getCivilStat() {
        return civil_stat;
    }

    public String getEducation() {
        return education;
    }

    public String getAboutMe() {
        return about_me;
    }

    public String getAboutSearch() {
        return about_search;
    }

    public String getHeight() {
        return height;
    }

    public String getParent() {
        return parent;
    }

    public String getWantChildren() {
        return want_children;
    }

    public String getSmoke() {
        return smoke;
    }

    public String getDrink() {
        return drink;
    }
}
