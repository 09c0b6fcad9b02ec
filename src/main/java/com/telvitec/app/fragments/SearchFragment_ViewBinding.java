/*
 * The constructor stores seven views of the fragment's layout in its fields: the two gender
 * buttons, the age label and slider, the two switches and the search button. unbind nulls the same
 * seven fields. Those fields are package-private, which is why this class sits in the fragment's
 * package. Fragment code that reads them must run after construction and before unbind.
 */
package com.telvitec.app.fragments;

import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvitec.app.R;
import com.telvitec.app.components.AECSwitch;
import com.google.android.material.slider.RangeSlider;

/**
 * ButterKnife binding for SearchFragment. It looks up the form's views by id and nulls them on
 * unbind.
 */
public class SearchFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind, then null for good.
     */
    private SearchFragment target;

    public SearchFragment_ViewBinding(SearchFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or has another type.
        target.femaleOption = Utils.findRequiredViewAsType(source, R.id.search_gender_female, "field 'femaleOption'", RadioButton.class);
        target.maleOption = Utils.findRequiredViewAsType(source, R.id.search_gender_male, "field 'maleOption'", RadioButton.class);
        target.ageText = Utils.findRequiredViewAsType(source, R.id.search_age_text, "field 'ageText'", AppCompatTextView.class);
        // The slider is fetched as RangeSlider because the fragment reads and sets two thumb
        // values on it.
        target.age = Utils.findRequiredViewAsType(source, R.id.search_age, "field 'age'", RangeSlider.class);
        target.nearBySwitch = Utils.findRequiredViewAsType(source, R.id.search_near_by, "field 'nearBySwitch'", AECSwitch.class);
        target.newProfilesSwitch = Utils.findRequiredViewAsType(source, R.id.search_new_profiles, "field 'newProfilesSwitch'", AECSwitch.class);
        target.searchButton = Utils.findRequiredViewAsType(source, R.id.search_button, "field 'searchButton'", AppCompatButton.class);
    }

    @Override
    public void unbind() {
        SearchFragment target = this.target;
        // A second unbind throws because the target is already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, fragment code that touches any of these views, such as the slider's change
        // listener, gets null.
        target.femaleOption = null;
        target.maleOption = null;
        target.ageText = null;
        target.age = null;
        target.nearBySwitch = null;
        target.newProfilesSwitch = null;
        target.searchButton = null;
    }
}
