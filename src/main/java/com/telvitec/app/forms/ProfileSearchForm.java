/*
 * Serializable holder for the gender and age range a profile search asks for, set once in the
 * constructor.
 */
package com.telvitec.app.forms;

import java.io.Serializable;

public class ProfileSearchForm implements Serializable {

    private Integer gender_search;

    private Integer min_age_search;

    private Integer max_age_search;

    public ProfileSearchForm(Integer selectedGender, Integer selectedMinAge, Integer selectedMaxAge) {
        this.gender_search = selectedGender;
        this.min_age_search = selectedMinAge;
        this.max_age_search = selectedMaxAge;
    }

}
