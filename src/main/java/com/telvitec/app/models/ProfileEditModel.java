/*
 * Holds the values of a profile edit together with search preferences: personal text fields,
 * height and weight, four yes/no fields, religion details, the gender and age range to search for,
 * and a list of cities. An instance can start empty from the no-argument constructor and be filled
 * by setters, or receive all 21 values at once. Most getters return the stored field as is. The
 * seven getters for children, want_children, smoke, drink, search_gender, search_min_age and
 * search_max_age substitute a class default when the field is null, so readers see a value even
 * before it is set.
 */
package com.telvitec.app.models;

import java.io.Serializable;

public class ProfileEditModel implements Serializable {

    /**
     * Defaults used by the getters below when a field is null. The field itself stays null, so the
     * stored state and the value read can differ.
     */
    private static final Integer SEARCH_GENDER_DEFAULT = 1;
    /**
     * With both age defaults in place, a fresh instance reads as a search range of 18 to 100.
     */
    private static final Integer SEARCH_MIN_AGE_DEFAULT = 18;
    private static final Integer SEARCH_MAX_AGE_DEFAULT = 100;
    private static final Boolean CHILDREN_DEFAULT = false;
    /**
     * Each Boolean default is chained to the one before it, so all four resolve to false, and
     * changing CHILDREN_DEFAULT changes the others too.
     */
    private static final Boolean WANT_CHILDREN_DEFAULT = CHILDREN_DEFAULT;
    private static final Boolean SMOKE_DEFAULT = WANT_CHILDREN_DEFAULT;
    private static final Boolean DRINK_DEFAULT = SMOKE_DEFAULT;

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
     * Held as the array passed in. getCities returns that same array, so edits to its elements are
     * seen through every reference to it.
     */
    private String[] cities;

    /**
     * Leaves every field null. The seven defaulting getters then report their defaults, and the
     * rest return null.
     */
    public ProfileEditModel(){

    }

    /**
     * Arguments follow field order. A null for one of the defaulting fields behaves the same as
     * leaving that field unset.
     */
    public ProfileEditModel(String name, String last_name, String city, String civil_stat, Integer height, Integer weight,
                            Boolean children, Boolean want_children, Boolean smoke, Boolean drink, String skin, String education,
                            String profession, String religion, String religious_style, String religious_frequency,
                            String religious_importance, Integer search_gender, Integer search_min_age, Integer search_max_age,
                            String[] cities) {
        this.name = name;
        this.last_name = last_name;
        this.city = city;
        this.civil_stat = civil_stat;
        this.height = height;
        this.weight = weight;
        this.children = children;
        this.want_children = want_children;
        this.smoke = smoke;
        this.drink = drink;
        this.skin = skin;
        this.education = education;
        this.profession = profession;
        this.religion = religion;
        this.religious_style = religious_style;
        this.religious_frequency = religious_frequency;
        this.religious_importance = religious_importance;
        this.search_gender = search_gender;
        this.search_min_age = search_min_age;
        this.search_max_age = search_max_age;
        this.cities = cities;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastName() {
        return last_name;
    }

    public void setLastName(String last_name) {
        this.last_name = last_name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCivilStat() {
        return civil_stat;
    }

    public void setCivilStat(String civil_stat) {
        this.civil_stat = civil_stat;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public Boolean getChildren() {
        // Example: after new ProfileEditModel(), getChildren() returns false even though children
        // is null. After setChildren(true) it returns true, and setChildren(null) brings back
        // false.
        return children == null ? CHILDREN_DEFAULT : children;
    }

    public void setChildren(Boolean children) {
        this.children = children;
    }

    public Boolean getWantChildren() {
        return want_children == null ? WANT_CHILDREN_DEFAULT : want_children;
    }

    public void setWantChildren(Boolean want_children) {
        this.want_children = want_children;
    }

    public Boolean getSmoke() {
        return smoke == null ? SMOKE_DEFAULT : smoke;
    }

    public void setSmoke(Boolean smoke) {
        this.smoke = smoke;
    }

    public Boolean getDrink() {
        return drink == null ? DRINK_DEFAULT : drink;
    }

    public void setDrink(Boolean drink) {
        this.drink = drink;
    }

    public String getSkin() {
        return skin;
    }

    public void setSkin(String skin) {
        this.skin = skin;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getReligion() {
        return religion;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public String getReligiousStyle() {
        return religious_style;
    }

    public void setReligiousStyle(String religious_style) {
        this.religious_style = religious_style;
    }

    public String getReligiousFrequency() {
        return religious_frequency;
    }

    public void setReligiousFrequency(String religious_frequency) {
        this.religious_frequency = religious_frequency;
    }

    public String getReligiousImportance() {
        return religious_importance;
    }

    public void setReligiousImportance(String religious_importance) {
        this.religious_importance = religious_importance;
    }

    /**
     * Returns 1 when search_gender is null; this class gives that number no further meaning.
     */
    public Integer getSearchGender() {
        return search_gender == null ? SEARCH_GENDER_DEFAULT : search_gender;
    }

    public void setSearchGender(Integer search_gender) {
        this.search_gender = search_gender;
    }

    /**
     * The two age getters default independently, and nothing checks that min is at most max, so
     * setSearchMinAge(120) with max unset reads as a range of 120 to 100.
     */
    public Integer getSearchMinAge() {
        return search_min_age == null ? SEARCH_MIN_AGE_DEFAULT : search_min_age;
    }

    public void setSearchMinAge(Integer search_min_age) {
        this.search_min_age = search_min_age;
    }

    public Integer getSearchMaxAge() {
        return search_max_age == null ? SEARCH_MAX_AGE_DEFAULT : search_max_age;
    }

    public void setSearchMaxAge(Integer search_max_age) {
        this.search_max_age = search_max_age;
    }

    /**
     * Can return null, unlike the search and yes/no getters, because no default array is supplied.
     */
    public String[] getCities() {
        return cities;
    }

    public void setCities(String[] cities) {
        this.cities = cities;
    }

}
