/*
 * Signs a user in, either with the email and password typed into the form or with a token passed
 * in the launching intent, and then routes to the main screen or to a location-permission screen.
 * onCreate leaves at once when the application already holds an auth model; otherwise it reads the
 * intent extras, checks for a stored user and wires up the form. Both login paths show a loading
 * overlay and run an asynchronous request. On success they store the returned AuthModel with the
 * saved push token through saveUser, hide the overlay and call openApp. The submit button stays
 * disabled until both fields hold text.
 */
package com.telvitec.app.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telvitec.app.TelviTecApplication;
import com.telvitec.app.R;
import com.telvitec.app.activities.support.SupportActivity;
import com.telvitec.app.interfaces.AuthAPIInterface;
import com.telvitec.app.models.AuthModel;
import com.telvitec.app.requests.AuthRequests;
import com.telvitec.app.services.AECFirebaseMessagingService;
import com.telvitec.app.support.Requests;
import com.google.android.material.textfield.TextInputEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends SupportActivity {

    protected static String TAG = "LoginActivity";

    protected static int REGISTER_ACTIVITY = 1;

    /**
     * These fields are filled by ButterKnife.bind in onCreate and stay null until then, so every
     * method that touches them needs onCreate to have bound them first.
     */
    @BindView(R.id.login_submit_button)
    AppCompatButton submitButton;

    @BindView(R.id.login_email_input)
    TextInputEditText emailInput;

    @BindView(R.id.login_password_input)
    TextInputEditText passwordInput;

    @BindView(R.id.login_loading_bg)
    AppCompatImageView loadingBg;

    @BindView(R.id.login_loading)
    LinearLayoutCompat loading;

    @BindView(R.id.login_register_layout)
    LinearLayoutCompat registerLayout;

    @BindView(R.id.login_forgot_password)
    TextView forgotPassword;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_login);
        // Must run right after setContentView, because it fills the @BindView fields from the
        // inflated layout and every method below uses them.
        ButterKnife.bind(this);

        // Check if is already authenticated:
        if (TelviTecApplication.getInstance().getAuthModel() != null) {
            // openApp() finishes this activity; finish() does not end onCreate, so the setup
            // below is skipped here.
            this.openApp();
            return;
        }

        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().hide();
        }


        // Extras carry an optional login token and an optional message to show; without extras the
        // screen opens as a plain login form.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Auth token
            String token = extras.getString("token", null);

            String toastTitle = extras.getString("toastTitle");
            String toastBody = extras.getString("toastBody");

            Log.d(LoginActivity.TAG, "onCreate: toastTitle" + toastTitle + " toastBody" + toastBody);

            // A token skips the form: the overlay covers it while fetchUserByToken signs in
            // without any typed input.
            if (token != null) {
                showLoading();
                this.fetchUserByToken(token);
            }

            // The dialog appears only when both title and body are present; a title or body on its
            // own is ignored.
            if (toastTitle != null && toastBody != null) {
                new MaterialDialog.Builder(this)
                        .title(toastTitle)
                        .content(toastBody)
                        .titleColor((this.getColor(R.color.colorPrimary)))
                        .positiveText("Ok")
                        .positiveColor(this.getColor(R.color.colorPrimary))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }

        // Runs before the form is wired; when a saved user exists it starts MainActivity and
        // finishes, yet the calls below still complete first.
        this.checkAuth();
        // Starts disabled because both fields are empty; the text watchers added by bindFormFields
        // enable it later.
        this.disableSubmitButton();
        this.bindClicks();
        this.bindFormFields();
    }

    /**
     * Unlike the check in onCreate, which reads the application's in-memory model, this loads a
     * saved AuthModel from storage. A saved user goes straight to MainActivity without the
     * location check done in openApp. With no saved user it makes sure a push token is being
     * fetched, so a later login can send it.
     */
    protected void checkAuth() {
        AuthModel user = new AuthModel().load(this);
        if (user != null) {
            startActivity(new Intent(this, MainActivity.class));
            this.finish();
        } else {
            // Check or get current firebase push notification token:
            String deviceToken = AuthModel.loadFirebaseToken(this);
            if (deviceToken == null) {
                // Get new Token:
                AECFirebaseMessagingService.fetchDeviceToken(this);
            }
        }
    }

    /**
     * Shares one fade-in Animation between the dim background and the spinner layout so they fade
     * together; visibility is set first so both views are shown.
     */
    protected void showLoading() {
        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        loadingBg.setVisibility(View.VISIBLE);
        loadingBg.setAnimation(fadeIn);

        loading.setVisibility(View.VISIBLE);
        loading.setAnimation(fadeIn);

    }

    /**
     * Mirror of showLoading with a fade-out; both views become GONE at once, so the form
     * underneath takes touches again right away.
     */
    protected void hideLoading() {
        Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        loadingBg.setVisibility(View.GONE);
        loadingBg.setAnimation(fadeOut);

        loading.setVisibility(View.GONE);
        loading.setAnimation(fadeOut);
    }

    /**
     * Besides setEnabled(false), recolors the button and dims it to 0.6 alpha so the state is
     * visible; enableSubmitButton undoes all four settings.
     */
    protected void disableSubmitButton() {
        submitButton.setEnabled(false);

        submitButton.setBackgroundColor(this.getColor(R.color.colorPrimaryDisabled));
        submitButton.setTextColor(this.getColor(R.color.colorPrimaryButtonTextDisabled));
        submitButton.setAlpha(0.6f);
    }

    protected void enableSubmitButton() {
        submitButton.setEnabled(true);

        submitButton.setBackgroundColor(this.getColor(R.color.colorPrimaryDark));
        submitButton.setTextColor(this.getColor(R.color.colorWhite));
        submitButton.setAlpha(1f);
    }

    protected void bindFormFields() {
        // Each watcher checks its own new text and the other field's current length, so the button
        // is enabled only while both fields are non-empty, whichever one changed last. Example:
        // email "a" with an empty password stays disabled; typing "x" into the password then
        // enables it. No format check is made on either value.
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    disableSubmitButton();
                } else {
                    if (passwordInput.length() == 0) {
                        disableSubmitButton();
                    } else {
                        enableSubmitButton();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the email watcher, with the roles of the two fields swapped.
                if (s.length() == 0) {
                    disableSubmitButton();
                } else {
                    if (emailInput.length() == 0) {
                        disableSubmitButton();
                    } else {
                        enableSubmitButton();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    protected void bindClicks() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay goes up before the request starts; doLogin's callbacks hide it again
                // on every outcome.
                showLoading();
                doLogin();
            }
        });

        registerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRegister();
            }
        });
    }

    protected void openRegister() {
        Intent intent = new Intent(this, SignupActivity.class);
        startActivity(intent);
    }

    /**
     * Public with a single View parameter, the signature Android needs for a handler named in a
     * layout's onClick attribute; bindClicks sets no listener on the forgot-password view. Opens
     * the in-app web view with the reset URL and the screen title taken from string resources.
     */
    public void openForgotPassword(View v) {
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("url", getString(R.string.forgot_password_url));
        intent.putExtra("title", getString(R.string.action_forgot_password));
        startActivity(intent);

    }

    /**
     * Goes to MainActivity only when both fine and coarse location are granted; if either is
     * missing, the permission screen opens instead. finish() removes the login screen so Back does
     * not return to it.
     */
    public void openApp() {
        // Check permissions first:
        Intent onOpen = null;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            onOpen = new Intent(this, MainActivity.class);
        } else {
            onOpen = new Intent(this, LocationPermissionActivity.class);
        }

        startActivity(onOpen);
        this.finish();
    }

    /**
     * Stamps the push token onto the model before saving, so the stored user carries the same
     * token the server was given.
     */
    public void saveUser(AuthModel authModel, String deviceToken) {
        authModel.setDeviceToken(deviceToken);
        authModel.save(this.getApplicationContext());
    }

    protected void doLogin() {
        // Hides the keyboard for both fields so it does not cover the loading overlay or the
        // result dialog.
        InputMethodManager imm = (InputMethodManager)getSystemService(this.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);

        Requests requests = new Requests(this);
        AuthAPIInterface authAPIInterface = requests.client.create(AuthAPIInterface.class);

        // Get firebase device token:
        String deviceToken = AuthModel.loadFirebaseToken(this);

        // Sends the typed email and password with the stored push token, which may be null if none
        // has been saved yet; the callback reuses the same token so the saved user matches the
        // request.
        Call<AuthModel> call = authAPIInterface.login(new AuthModel(emailInput.getText().toString(),
                passwordInput.getText().toString(), deviceToken));
        // enqueue runs the call in the background; Retrofit on Android delivers these callbacks on
        // the main thread, which is why they can update views directly.
        call.enqueue(new Callback<AuthModel>() {
            @Override
            public void onResponse(Call<AuthModel> call, Response<AuthModel> response) {
                hideLoading();

                // Any code below 300 counts as success. 403 means an inactive profile and gets its
                // own message, and every other status, such as 401 or 500, is reported as a wrong
                // email or password.
                if (response.code() < 300) {
                    Log.d(LoginActivity.TAG, "onResponse: " + response.body());

                    saveUser(response.body(), deviceToken);

                    // Check permissions first:
                    openApp();

                } else if (response.code() == 403) {
                    showDismissableDialog("Seu perfil está inativo", "Faça login pelo site");
                } else {
                    showDismissableDialog("Não foi possível fazer o login", "Seu email ou senha estão incorretos");
                }
            }

            @Override
            public void onFailure(Call<AuthModel> call, Throwable t) {
                // Covers requests that got no HTTP response, such as a network error; the
                // exception's message is shown as it is.
                hideLoading();
                Toast.makeText(LoginActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The listener is attached before loginByToken so the result reaches it. On success the user
     * is saved with the stored push token and the app opens. On failure the overlay is removed and
     * the response's status message is shown, leaving the login form usable.
     */
    protected void fetchUserByToken(String token) {

        AuthRequests authRequests = new AuthRequests(this);
        authRequests.setAuthRequestListener(new AuthRequests.AuthRequestListener() {
            @Override
            public void onSuccess(Response<AuthModel> response) {
                AuthModel userModel = response.body();
                String deviceToken = AuthModel.loadFirebaseToken(LoginActivity.this);


                saveUser(userModel, deviceToken);
                hideLoading();
                openApp();
            }

            @Override
            public void onFailure(Response<AuthModel> response) {
                // Inform user
                hideLoading();
                Toast.makeText(LoginActivity.this, response.message(), Toast.LENGTH_LONG).show();
            }
        });

        authRequests.loginByToken(token);
    }
}
