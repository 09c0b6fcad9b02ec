/*
 * Runs the sign-up form: onCreate binds the views, masks the birthdate, fills the state dropdown
 * and wires the username check, after which the activity's fields collect values from listeners
 * and from isValid. submitForm calls isValid, which copies the inputs into those fields and
 * rejects bad ones, then sends a SignupModel built from them and routes the reply to
 * onSubmitFormSuccess or onSubmitFormFailure by HTTP status. Gender is not a text field: it stays
 * -1 until setMaleGender or setFemaleGender runs, and state is only taken from a dropdown item
 * click. A successful sign-up saves the returned AuthModel, logs an analytics event and moves on
 * to PhotosActivity.
 */
package com.telvitec.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvitec.app.TelviTecApplication;
import com.telvitec.app.R;
import com.telvitec.app.activities.support.SupportActivity;
import com.telvitec.app.interfaces.AuthAPIInterface;
import com.telvitec.app.interfaces.ProfileAPIInterface;
import com.telvitec.app.models.AuthModel;
import com.telvitec.app.models.CheckUsernameModel;
import com.telvitec.app.models.ProfileModel;
import com.telvitec.app.models.SignupModel;
import com.telvitec.app.support.InputMask;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignupActivity extends SupportActivity {

    private FirebaseAnalytics mFirebaseAnalytics;

    public static String TAG = "SignupActivity";

    String device_token;

    /**
     * Filled in by isValid from the inputs just before submission; birthdateFormatted is the
     * birthdate converted by ProfileModel.formBirthdateToAPI and is only set once every check
     * passes.
     */
    String email = null;
    String password = null;
    String birthdate = null;
    String birthdateFormatted = null;
    /**
     * Set only when a dropdown item is clicked, so text typed into the state box without picking
     * an item leaves it unchanged.
     */
    String state = null;
    String username = null;
    /**
     * -1 means no choice yet; isValid rejects any negative value, and the two gender handlers set
     * 1 or 0.
     */
    Integer gender = -1;

    /**
     * Keys of the form fields, handed to setupFormFields together with the submit button and the
     * field layouts.
     */
    ArrayList<String> requiredFields;

    ArrayAdapter<CharSequence> stateAdapter;

    @BindView(R.id.signup_birthdate_field) TextInputLayout birthdateField;
    @BindView(R.id.signup_birthdate_input) TextInputEditText birthdateInput;

    @BindView(R.id.signup_state_field) TextInputLayout stateField;
    @BindView(R.id.signup_state_input) AutoCompleteTextView stateInput;

    @BindView(R.id.signup_username_field) TextInputLayout usernameField;
    @BindView(R.id.signup_username_input) TextInputEditText usernameInput;

    @BindView(R.id.signup_email_field) TextInputLayout emailField;
    @BindView(R.id.signup_email_input) TextInputEditText emailInput;

    @BindView(R.id.signup_password_field) TextInputLayout passwordField;
    @BindView(R.id.signup_password_input) TextInputEditText passwordInput;

    @BindView(R.id.signup_button) Button signupButton;

    @BindView(R.id.policy_helper)
    TextView policyHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up every @BindView field in
        // it and fails if one is missing.
        setContentView(R.layout.activity_signup);
        ButterKnife.bind(this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        if(getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        stateAdapter = ArrayAdapter.createFromResource(this, R.array.state_array, R.layout.dropdown_menu_popup_item);
        stateInput.setAdapter(stateAdapter);

        // The mask's two, two and four digit groups line up with the dd/MM/yyyy pattern that
        // isValid parses.
        birthdateInput.addTextChangedListener(InputMask.mask(birthdateInput, "##/##/####"));

        requiredFields = new ArrayList<>(Arrays.asList("birthdate", "state", "username", "email", "password"));

        setupFormFields(requiredFields, signupButton, stateField, usernameField, emailField, birthdateField, passwordField);
        disableFormActionButton();

        bindAutoCompleteItemSelected();
        bindUsernameCheck();

        setupAutoCompleteFields();

        // Lets links inside the policy text respond to taps instead of rendering as plain text.
        policyHelper.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Records the chosen state from the clicked adapter item; this listener is the only place
     * state gets a value.
     */
    protected void bindAutoCompleteItemSelected() {
        stateInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                state = parent.getItemAtPosition(position).toString();
            }
        });
    }


    /**
     * Checks the username with the server each time the field loses focus with text in it. The end
     * icon is hidden while a check is pending and shown again once a response body arrives.
     */
    protected void bindUsernameCheck() {
        usernameField.setEndIconVisible(false);

        usernameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus, or leaving an empty field, skips the request.
                if(!hasFocus && usernameInput.getText() != null && !usernameInput.getText().toString().isEmpty()) {
                    usernameField.setEndIconVisible(false);
                    showProgressDialog("Verificando apelido...", "Estamos verificando seu apelido");

                    requestBuilder.create(ProfileAPIInterface.class).checkUsername(usernameInput.getText().toString()).enqueue(new Callback<CheckUsernameModel>() {
                        @Override
                        public void onResponse(Call<CheckUsernameModel> call, Response<CheckUsernameModel> response) {
                            dismissProgressDialog();

                            CheckUsernameModel checkUsername = response.body();

                            // Retrofit leaves the body null for non-2xx replies, so such a reply
                            // only dismisses the progress dialog.
                            if(checkUsername != null) {
                                // A non-null suggestion means the typed name is taken; the
                                // suggestion replaces the text, and since only focus loss triggers
                                // a check, the suggestion itself is checked the next time the
                                // field loses focus.
                                if(checkUsername.getSuggestion() != null) {
                                    showDismissableDialog("Que pena...", "O apelido que você escolheu já está em uso, que tal: " + checkUsername.getSuggestion() + "?");
                                    usernameInput.setText(checkUsername.getSuggestion());
                                }

                                usernameField.setEndIconVisible(true);
                                // isValid later overwrites username from the input text, so this
                                // value only matters until then.
                                username = checkUsername.getSuggestion();
                            }
                        }

                        @Override
                        public void onFailure(Call<CheckUsernameModel> call, Throwable t) {
                            dismissProgressDialog();
                            showServerConnectionErrorDialog();
                        }
                    });
                }
            }
        });
    }


    /**
     * Logs the standard sign-up event with method "normal" and the account email as the item name.
     */
    protected void registerAnalytics(AuthModel auth) {
        Bundle bundle = new Bundle();

        bundle.putString(FirebaseAnalytics.Param.METHOD, "normal");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, auth.getEmail());

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
    }


    protected void onSubmitFormSuccess(Response<AuthModel> response) {
        // Save global state
        AuthModel result = response.body();
        TelviTecApplication application = TelviTecApplication.getInstance();
        application.setAuthModel(result);

        // The application holds the result even when it is null; only a non-null body is persisted
        // with save and leads on to PhotosActivity, with finish removing this form from the back
        // stack.
        if(result != null) {
            result.save(this);

            Intent i = new Intent(this, PhotosActivity.class);
            i.putExtra("fromSignup", true);
            registerAnalytics(result);

            startActivity(i);
            finish();
        } else showErrorToast("Ocorreu um erro. Tente novamente mais tarde.");
    }


    /**
     * Handles replies with status 300 or above. Reading errorBody().string() consumes the stream
     * and can throw IOException, which is reported as a malformed response; a missing error body
     * is reported as a connection error.
     */
    protected void onSubmitFormFailure(Response<AuthModel> response) {
        try {
            if(response.errorBody() != null) {
                String bodyError = response.errorBody().string();
                handleHttpErrorResponse(response.code(), bodyError);
            } else showServerConnectionErrorDialog();
        }
        catch(IOException e){
            showMalformedResponseDialog();
        }
    }


    /**
     * Copies each input into its field and checks it, counting failures instead of stopping at the
     * first, so every failing check shows its own dialog and sets its field error. Field errors
     * are cleared and the birthdate converted for the API only when all checks pass.
     */
    protected boolean isValid() {
        Integer invalidFields = 0;

        // An empty email is still non-null text, so it reaches the pattern match and fails there.
        if(emailInput.getText() != null) {
            email = emailInput.getText().toString();

            if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                showDismissableDialog("Por favor, corrija os seguintes erros:", "Endereço de email inválido");
                emailField.setError("Endereço de email inválido");
                invalidFields++;
            }
        } else {
            showDismissableDialog("Por favor, corrija os seguintes erros:", "Email não pode ser vazio");
            emailField.setError("Esse campo não pode ser vazio");
            invalidFields++;
        }

        if(birthdateInput.getText() != null) {
            birthdate = birthdateInput.getText().toString();

            Calendar maxCalendar = Calendar.getInstance();
            Calendar minCalendar = Calendar.getInstance();
            Calendar calendar = Calendar.getInstance();

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            // A day or month out of range, such as 40/13/1990, fails instead of rolling over.
            simpleDateFormat.setLenient(false);

            try {
                // An empty or partly typed date such as 12/05 throws ParseException and is
                // reported as invalid.
                Date formattedDate = simpleDateFormat.parse(birthdate);
                calendar.setTime(formattedDate);

                // maxCalendar becomes today minus 18 years and minCalendar today minus 90 years; a
                // birthdate 17 years back is after maxCalendar and rejected, one 30 years back
                // passes, one 95 years back is before minCalendar and rejected.
                maxCalendar.add(Calendar.YEAR, -18);
                minCalendar.add(Calendar.YEAR, -90);

                if(calendar.after(maxCalendar) || calendar.before(minCalendar)) {
                    showDismissableDialog("Por favor, corrija os seguintes erros:", "Você precisa ter 18 anos para se cadastrar");
                    birthdateField.setError("Data de nascimento inválida");
                    invalidFields++;
                }
            } catch (ParseException e) {
                showDismissableDialog("Por favor, corrija os seguintes erros:", "Data de nascimento inválida");
                birthdateField.setError("Data de nascimento inválida");
                invalidFields++;
            }
        } else {
            showDismissableDialog("Por favor, corrija os seguintes erros:", "Data de nascimento não pode ser vazia");
            birthdateField.setError("Esse campo não pode ser vazio");
            invalidFields++;
        }

        if(usernameInput.getText() != null) {
            username = usernameInput.getText().toString();
        } else {
            showDismissableDialog("Por favor, corrija os seguintes erros:", "Apelido não pode ser vazio");
            usernameField.setError("Esse campo não pode ser vazio");
            invalidFields++;
        }

        if(passwordInput.getText() != null) {
            password = passwordInput.getText().toString();
        } else {
            showDismissableDialog("Por favor, corrija os seguintes erros:", "Senha não pode ser vazia");
            passwordField.setError("Esse campo não pode ser vazio");
            invalidFields++;
        }

        // Gender has no input widget here; it is only set by setMaleGender or setFemaleGender.
        if(gender < 0) {
            showDismissableDialog("Por favor, corrija os seguintes erros:", "Escolha se é homem ou mulher");
            invalidFields++;
        }

        if(invalidFields > 0) {
            return false;
        }

        emailField.setError(null);
        birthdateField.setError(null);
        passwordField.setError(null);
        usernameField.setError(null);

        // Converted only after validation, so birthdate is known to parse as dd/MM/yyyy.
        birthdateFormatted = ProfileModel.formBirthdateToAPI(birthdate);
        return true;
    }


    /**
     * Passes the same state array used by stateAdapter to the shared auto-complete setup.
     */
    protected void setupAutoCompleteFields() {
        setupAutoCompleteArrayFromResource(stateInput, R.array.state_array);
    }


    /**
     * Takes a View so it can serve as a click handler; 1 marks male and 0 female, both passing the
     * non-negative check in isValid.
     */
    public void setMaleGender(View view) {
        gender = 1;
    }


    public void setFemaleGender(View view) {
        gender = 0;
    }


    /**
     * Sends the sign-up only when isValid passes; the request carries the platform name "Android"
     * and the stored Firebase token.
     */
    public void submitForm(View view) {
        device_token = AuthModel.loadToken(this);

        if(isValid()) {
            showProgressDialog("Cadastrando...", "Aguarde enquanto criamos sua conta");

            requestBuilder
                    .create(AuthAPIInterface.class)
                    .signup(new SignupModel(email, username, password, birthdateFormatted, gender, state, "Android", AuthModel.loadFirebaseToken(this))).enqueue(new Callback<AuthModel>() {

                @Override
                public void onResponse(Call<AuthModel> call, Response<AuthModel> response) {
                    dismissProgressDialog();

                    // Any status below 300, such as 201, counts as success; 409 or 500 go to
                    // onSubmitFormFailure.
                    if(response.code() < 300) onSubmitFormSuccess(response);
                    else onSubmitFormFailure(response);
                }

                @Override
                public void onFailure(Call<AuthModel> call, Throwable t) {
                    dismissProgressDialog();
                    showServerConnectionErrorDialog();
                }
            });
        }
    }

}
