package com.telvitec.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvitec.app.R;
import com.telvitec.app.activities.SearchResultActivity;
import com.telvitec.app.components.AECSwitch;
import com.telvitec.app.fragments.support.SupportFragment;
import com.telvitec.app.models.AuthModel;
import com.google.android.material.slider.RangeSlider;

/**
 * The search form: gender, age range and the near-me and new-profiles toggles. It starts from the
 * stored search preferences and hands the chosen filters to SearchResultActivity without saving
 * them.
 */
public class SearchFragment extends SupportFragment {

    protected static final int SEARCH_GENDER_FEMALE = 0;
    protected static final int SEARCH_GENDER_MALE = 1;

    @BindView(R.id.search_gender_female)
    RadioButton femaleOption;

    @BindView(R.id.search_gender_male)
    RadioButton maleOption;

    @BindView(R.id.search_age_text)
    AppCompatTextView ageText;

    @BindView(R.id.search_age)
    RangeSlider age;

    @BindView(R.id.search_near_by)
    AECSwitch nearBySwitch;

    @BindView(R.id.search_new_profiles)
    AECSwitch newProfilesSwitch;

    @BindView(R.id.search_button)
    AppCompatButton searchButton;

    private Context mContext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        ButterKnife.bind(this, rootView);

        fetchSearchPrefs();

        // Slider values are floats; with the layout's step of 1 they are whole, and the label shows
        // them rounded to ints.
        age.addOnChangeListener((slider, value, fromUser) -> showAgeRange());

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    /**
     * A stored gender of 0 selects women and any other value men, as in the search settings. The
     * stored age range already lies within 18 to 100, the slider's limits.
     */
    private void fetchSearchPrefs() {
        AuthModel authModel = new AuthModel().load(mContext);

        if (authModel.getGenderSearch() == SEARCH_GENDER_FEMALE) {
            femaleOption.setChecked(true);
        } else {
            maleOption.setChecked(true);
        }

        age.setValues(authModel.getMinAgeSearch().floatValue(), authModel.getMaxAgeSearch().floatValue());
        showAgeRange();

        // Both toggles start off. AECSwitch tints itself only in setChecked, so this also gives
        // them their first colours.
        nearBySwitch.setChecked(false);
        newProfilesSwitch.setChecked(false);
    }

    private void showAgeRange() {
        int min = Math.round(age.getValues().get(0));
        int max = Math.round(age.getValues().get(1));
        ageText.setText("De " + min + " a " + max + " anos");
    }

    /**
     * The extras are primitives, read with getInt and getBoolean by SearchResultActivity.
     */
    private void search() {
        int gender = maleOption.isChecked() ? SEARCH_GENDER_MALE : SEARCH_GENDER_FEMALE;
        int fromAge = Math.round(age.getValues().get(0));
        int toAge = Math.round(age.getValues().get(1));

        Intent intent = new Intent(mContext, SearchResultActivity.class);
        intent.putExtra("fromAge", fromAge);
        intent.putExtra("toAge", toAge);
        intent.putExtra("gender", gender);
        intent.putExtra("nearBy", nearBySwitch.isChecked());
        intent.putExtra("newProfiles", newProfilesSwitch.isChecked());
        startActivity(intent);
    }
}
