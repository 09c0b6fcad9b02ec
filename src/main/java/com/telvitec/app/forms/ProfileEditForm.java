/*
 * Carries a user's edited profile answers and partner-search preferences as one serializable
 * object, filled only by its constructor. Field names use snake_case and differ from several
 * parameter names. Boxed Integer and Boolean types let any answer stay null.
 */
package com.telvitec.app.forms;

import java.io.Serializable;

public class ProfileEditForm implements Serializable {

    private String name;

    private String last_name;

    private String city;

    private String civil_stat;

    private Integer height;

    private Integer weight;

    private Boolean children;

    private Boolean want_children;

    private Boolean smoke;

    private Boolean drink;

    private String skin;

    private String education;

    private String profession;

    private String religion;

    private String religious_style;

    private String religious_frequency;

    private String religious_importance;

    private Integer search_gender;

    private Integer search_min_age;

    private Integer search_max_age;


    /**
     * Arguments map to fields in order, with renames: surname goes to last_name, civilStatus to
     * civil_stat, mostOften to religious_frequency, and selectedGender, selectedMinAge and
     * selectedMaxAge to the search_ fields.
     */
    public ProfileEditForm(String name, String surname, String city, String civilStatus, Integer height, Integer weight, Boolean children, Boolean wantChildren, Boolean smoke, Boolean drink, String skin, String education, String profession, String religion, String religiousStyle, String mostOften, String religiousImportance, Integer selectedGender, Integer selectedMinAge, Integer selectedMaxAge) {
        this.name = name;
        this.last_name = surname;
        this.city = city;
        this.civil_stat = civilStatus;
        this.height = height;
        this.weight = weight;
        this.children = children;
        this.want_children = wantChildren;
        this.smoke = smoke;
        this.drink = drink;
        this.skin = skin;
        this.education = education;
        this.profession = profession;
        this.religion = religion;
        this.religious_style = religiousStyle;
        this.religious_frequency = mostOften;
        this.religious_importance = religiousImportance;
        this.search_gender = selectedGender;
        this.search_min_age = selectedMinAge;
        this.search_max_age = selectedMaxAge;
    }
}
