/*
 * Lets the user edit three profile text fields (about, what they are looking for, and hobbies),
 * either as a step after signup or as a standalone editor. The `fromSignup` extra picks the mode.
 * In signup mode the form starts empty and the cancel link is shown. Otherwise fetch loads the
 * saved values into `form`, and fillData copies them into the inputs. Text watchers keep `form` in
 * step with each keystroke, and submit sends that shared model as it stands.
 */
package com.telvitec.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvitec.app.R;
import com.telvitec.app.activities.support.SupportAuthActivity;
import com.telvitec.app.interfaces.ProfileAPIInterface;
import com.telvitec.app.models.AboutMeModel;
import com.telvitec.app.models.AuthModel;
import com.telvitec.app.support.Utils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutMeEditActivity extends SupportAuthActivity {

    protected static final String TAG = "AboutMeEditActivity";

    /**
     * Set only from the launching intent's extras, and false when there are none or the key is
     * absent. It decides the button label, the cancel link's visibility, whether data is fetched,
     * and each navigation branch below.
     */
    protected boolean fromSignup = false;
    /**
     * The single model that the watchers write into and submit sends. fetch replaces the instance,
     * and the watchers still reach it because they read the field each time rather than a captured
     * reference.
     */
    protected AboutMeModel form = new AboutMeModel();

    @BindView(R.id.about_me_about_field)
    TextInputLayout aboutField;

    @BindView(R.id.about_me_about_input)
    TextInputEditText aboutInput;

    @BindView(R.id.about_me_search_field)
    TextInputLayout searchField;

    @BindView(R.id.about_me_search_input)
    TextInputEditText searchInput;

    @BindView(R.id.about_me_hobbies_field)
    TextInputLayout hobbiesField;

    @BindView(R.id.about_me_hobbies_input)
    TextInputEditText hobbiesInput;

    @BindView(R.id.about_me_action_button)
    Button actionButton;

    @BindView(R.id.about_me_cancel_link)
    AppCompatTextView cancelLink;

    protected ArrayList<String> requiredFields;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_me_edit);
        ButterKnife.bind(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            fromSignup = bundle.getBoolean("fromSignup", false);
        }

        // Field names handed to setupFormFields in the same order as the layouts passed after the
        // button: about, search, hobbies.
        String[] fieldsArray = {"about","search","hobbies"};
        this.requiredFields = new ArrayList<>(Arrays.asList(fieldsArray));

        this.setupFormFields(
                this.requiredFields,
                actionButton,
                aboutField,
                searchField,
                hobbiesField
        );

        // The watchers are bound before any data arrives, so values that fetch loads later also
        // pass through them.
        disableFormActionButton();
        bindForms();

        // In signup mode there is nothing saved to load yet, so the fetch is skipped and the
        // button is labelled as a next step.
        if (fromSignup) {
            actionButton.setText(getString(R.string.profile_edit_action_next_button));
            cancelLink.setVisibility(View.VISIBLE);
        } else {
            this.fetch();
        }
    }

    /**
     * Loads the saved values asynchronously. A code below 300 with a body replaces form and fills
     * the inputs. A 401 closes the screen and logs out with a session message, and a 403 does the
     * same with an inactive-profile message. Any other code, or a code below 300 with an empty
     * body, is logged and shown as a connection error, and so is a transport failure.
     */
    protected void fetch()
    {
        showLoadingDialog();
        this.requestBuilder
                .create(ProfileAPIInterface.class)
                .aboutMe(this.authHeader, this.deviceToken)
                .enqueue(new Callback<AboutMeModel>() {
                    @Override
                    public void onResponse(Call<AboutMeModel> call, Response<AboutMeModel> response) {
                        dismissLoadingDialog();
                        if (response.code() < 300 && response.body() != null) {
                            form = response.body();

                            fillData();
                        } else if (response.code() == 401) {
                            finish();
                            Utils.logout(AboutMeEditActivity.this, "Sua sessão expirou",
                                    "Faça o login novamente para continuar"
                            );
                        } else if (response.code() == 403) {
                            finish();
                            Utils.logout(AboutMeEditActivity.this, "Seu perfil está inativo",
                                    "Faça login pelo site"
                            );
                        } else {
                            Log.d(TAG, "onResponse: " + response.message());
                            showServerConnectionErrorDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<AboutMeModel> call, Throwable t) {
                        dismissLoadingDialog();
                        showServerConnectionErrorDialog();
                    }
                });
    }

    protected void fillData()
    {
        // Setting each input's text fires its watcher, which writes the same value back into form,
        // so the model and the inputs agree after loading.
        aboutInput.setText(this.form.getAboutMe());
        searchInput.setText(this.form.getAboutSearch());
        hobbiesInput.setText(this.form.getHobbies());
    }

    protected void bindForms()
    {
        aboutInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, so form holds the full current text, including an empty
                // string once the input is cleared.
                form.setAboutMe(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                form.setAboutSearch(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        hobbiesInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                form.setHobbies(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Sends the current form. A code below 300 counts as success: in signup mode the user moves on
     * to MainActivity and this screen closes, and outside that mode the screen stays as it is. An
     * error response with a body goes to handleHttpErrorResponse with the code and the raw body
     * text, and one without a body shows the connection error dialog.
     */
    public void submit(View view)
    {
        showProgressDialog("Salvando seus dados...", "Aguarde enquanto salvamos seu perfil");
        this.requestBuilder
                .create(ProfileAPIInterface.class)
                .updateAboutMe(this.authHeader, this.deviceToken, this.form)
                .enqueue(new Callback<AuthModel>() {

                    @Override
                    public void onResponse(Call<AuthModel> call, Response<AuthModel> response) {
                        dismissProgressDialog();
                        if (response.code() < 300) {
                            if (fromSignup) {
                                // Next activity : MainActivity
                                Intent intent = new Intent(AboutMeEditActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            try {
                                if (response.errorBody() != null) {
                                    // Reading the body can throw IOException, and that case is
                                    // reported as a malformed response; the text is read once and
                                    // passed on as a string.
                                    String errorResponse = response.errorBody().string();
                                    handleHttpErrorResponse(response.code(), errorResponse);
                                } else {
                                    showServerConnectionErrorDialog();
                                }
                            } catch (IOException e) {
                                showMalformedResponseDialog();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<AuthModel> call, Throwable t) {
                        dismissProgressDialog();
                        showServerConnectionErrorDialog();
                    }
                });
    }

    /**
     * Skip action for the signup step, moving on to the location permission screen; outside signup
     * mode the tap does nothing.
     */
    public void later(View view)
    {
        if (fromSignup) {
            Intent intent = new Intent(this, LocationPermissionActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * A result for request code 0 closes this screen and opens the next one for the current mode;
     * any other request code reaches only the parent handler.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            Intent intent;
            if (fromSignup) {
                // Next activity : LocationPermissionActivity
                intent = new Intent(this, LocationPermissionActivity.class);
            } else {
                intent = new Intent(this, MainActivity.class);
            }
            startActivity(intent);
            finish();
        }
    }

    /**
     * In signup mode, back acts like later and moves forward to location permission instead of
     * returning.
     */
    @Override
    public void onBackPressed()
    {
        if (fromSignup) {
            Intent intent = new Intent(this, LocationPermissionActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
