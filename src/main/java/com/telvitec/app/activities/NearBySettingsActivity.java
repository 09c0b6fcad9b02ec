/*
 * Edits the signed-in user's nearby-search preferences: the gender searched for, an age range, and
 * whether location permission is still needed. onCreate reads the stored values from authUser into
 * the screen and into gender_search, min_age_search and max_age_search. Each gender tap and each
 * slider change writes to authUser and saves it locally at once. submitForm sends those three
 * local fields to the server, and the result is handled only after a 3 s delay.
 */
package com.telvitec.app.activities;

import android.Manifest.permission;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvitec.app.R;
import com.telvitec.app.activities.support.SupportAuthActivity;
import com.telvitec.app.forms.ProfileSearchForm;
import com.telvitec.app.interfaces.ProfileAPIInterface;
import com.telvitec.app.models.AuthModel;
import com.telvitec.app.support.Utils;
import com.google.android.material.slider.RangeSlider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NearBySettingsActivity extends SupportAuthActivity {
    protected static final String TAG = "SearchSettingsActivity";
    /**
     * The stored gender code is the gender searched for: 1 for male and 0 for female, matching the
     * check in fetchGenderSearch.
     */
    protected static final Integer SEARCH_GENDER_MALE = 1;
    protected static final Integer SEARCH_GENDER_FEMALE = 0;
    @BindView(R.id.search_settings_female_icon)
    AppCompatImageView femaleIcon;
    @BindView(R.id.search_settings_female_text)
    AppCompatTextView femaleTxt;
    @BindView(R.id.search_settings_male_icon)
    AppCompatImageView maleIcon;
    @BindView(R.id.search_settings_male_text)
    AppCompatTextView maleTxt;
    @BindView(R.id.search_settings_age)
    RangeSlider age;
    @BindView(R.id.activateLocationLayout)
    LinearLayoutCompat locationlayout;
    ProfileSearchForm form;
    /**
     * These are the values that submitForm sends. The fetch calls in onCreate replace the defaults
     * 0, 18 and 100.
     */
    int gender_search = 0, min_age_search = 18, max_age_search = 100;
    boolean locationActive = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_by_settings);
        // Binding must follow setContentView and precede the fetch calls, because those calls use
        // the bound views.
        ButterKnife.bind(this);

        if(getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        fetchLocation();
        fetchGenderSearch();
        fetchAgeSearch();
        // The listener is added only after fetchAgeSearch sets the starting thumbs. It does not
        // check fromUser, so it saves on every value change, not only on submit.
        age.addOnChangeListener((slider, value, fromUser) -> {
            // Both thumbs are read on each change, whichever one moved. Rounding turns 24.6 into
            // 25.
            int min = Math.round(slider.getValues().get(0));
            int max = Math.round(slider.getValues().get(1));
            authUser.setMinAgeSearch(min);
            authUser.setMaxAgeSearch(max);
            min_age_search = min;
            max_age_search = max;
            authUser.save(this);
        });
    }

    /**
     * This screen finishes after opening the permission screen, so going back from there does not
     * return here.
     */
    public void activateLocation(View view) {
        Intent intent = new Intent(this, LocationPermissionActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * The prompt is hidden only when both fine and coarse location are granted. A grant of either
     * one alone still shows it. The check runs only in onCreate.
     */
    protected void fetchLocation() {
        if (ContextCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationlayout.setVisibility(View.GONE);
        } else {
            locationlayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only colours change here: the chosen option uses the primary colour and the other uses the
     * secondary. Callers set the values.
     */
    protected void activateFemaleOption() {
        femaleIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
        femaleTxt.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));

        maleIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorSecondary));
        maleTxt.setTextColor(ContextCompat.getColor(this, R.color.colorSecondary));
    }

    protected void activateMaleOption() {

        maleIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
        maleTxt.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));

        femaleIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorSecondary));
        femaleTxt.setTextColor(ContextCompat.getColor(this, R.color.colorSecondary));
    }

    protected void fetchGenderSearch() {
        // Any stored value other than 0 highlights male, while gender_search keeps the raw value.
        // For example, a stored 2 highlights male and then submits 2.
        if (authUser.getGenderSearch() == 0) {
            activateFemaleOption();
        } else {
            activateMaleOption();
        }
        gender_search = authUser.getGenderSearch();
    }

    /**
     * Updates the field, the colours and the locally saved profile together. The server sees the
     * change only through submitForm.
     */
    public void setSearchGenderFemale(View view) {
        gender_search = SEARCH_GENDER_FEMALE;
        activateFemaleOption();
        authUser.setGenderSearch(SEARCH_GENDER_FEMALE);
        authUser.save(this);
    }

    public void setSearchGenderMale(View view) {
        gender_search = SEARCH_GENDER_MALE;
        activateMaleOption();
        authUser.setGenderSearch(SEARCH_GENDER_MALE);
        authUser.save(this);
    }

    /**
     * Raises a stored minimum below 18 and lowers a maximum above 100. For example, 15 and 120
     * become 18 and 100. A minimum above 100 or a maximum below 18 passes through unchanged.
     */
    protected void fetchAgeSearch() {
        float min = authUser.getMinAgeSearch();
        if (min < 18) {
            min = 18;
        }

        float max = authUser.getMaxAgeSearch();
        if (max > 100) {
            max = 100;
        }

        age.setValues(min, max);
        min_age_search = (int) min;
        max_age_search = (int) max;
    }

    /**
     * The form is built from the local fields, not from authUser, so it sends what this screen
     * last set or read. The call is enqueued asynchronously while the progress dialog is shown.
     */
    public void submitForm(View v) {
        Log.d(TAG, "submitForm: gender" + gender_search);
        Log.d(TAG, "submitForm: min" + min_age_search);
        Log.d(TAG, "submitForm: max" + max_age_search);

        showProgressDialog("Salvando seus dados...", "Aguarde um momento");

        form = new ProfileSearchForm(gender_search, min_age_search, max_age_search);
        // Uses requestBuilder, authHeader and deviceToken, which are inherited from
        // SupportAuthActivity.
        Call<AuthModel> call = requestBuilder.create(ProfileAPIInterface.class).updateSearchPrefs(authHeader, deviceToken, form);

        Log.d(TAG, "submitForm: " + form);

        call.enqueue(new Callback<AuthModel>() {
            @Override
            public void onResponse(Call<AuthModel> call, Response<AuthModel> response) {
                // Both callbacks keep the progress dialog up for 3000 ms before dismissing it. A
                // 401 or 403 logs out, and any other status from 300 up shows the error dialog.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        if (response.code() == 401) {
                            finish();
                            Utils.logout(NearBySettingsActivity.this, "Sua sessão expirou", "Faça o login novamente para continuar");
                        } else if (response.code() == 403) {
                            finish();
                            Utils.logout(NearBySettingsActivity.this, "Seu perfil está inativo", "Faça login pelo site");
                        } else if (response.code() >= 300) {
                            showServerConnectionErrorDialog();
                        } else {
                            Log.d(TAG, "onResponse: success");
                        }
                    }
                }, 3000);
            }

            @Override
            public void onFailure(Call<AuthModel> call, Throwable t) {
                // Runs when no HTTP response arrives, and is shown the same way as a status of 300
                // or higher.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        showServerConnectionErrorDialog();
                    }
                }, 3000);
            }
        });
    }
}
