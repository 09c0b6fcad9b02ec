/*
 * Lets a signed-in user edit their profile, and fills it in for the first time during sign-up.
 * onCreate binds the views and sets radio defaults. It then either downloads the saved profile,
 * which fillData copies into the views, or downloads only the city list. It also wires each
 * drop-down so that picking an item writes straight into the shared form model, and the radio
 * handlers write into form too. submitForm re-reads every text view through fillForm before
 * sending form to the server. After a successful save, the local user record is updated and
 * sign-up moves on to the about-me screen; otherwise a dialog confirms the save.
 */
package com.telvitec.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvitec.app.R;
import com.telvitec.app.activities.support.SupportAuthActivity;
import com.telvitec.app.interfaces.ProfileAPIInterface;
import com.telvitec.app.models.AuthModel;
import com.telvitec.app.models.ProfileEditModel;
import com.telvitec.app.support.CustomArrayAdapter;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileEditActivity extends SupportAuthActivity {
  protected static final String TAG = "ProfileEditActivity";

  /**
   * The values below are matched against each drop-down view's tag in the item-click switch, and
   * several are listed in requiredFields, so a value must match the tag the view actually carries.
   */
  protected static final String NAME_FIELD_TAG            = "name";
  protected static final String LAST_NAME_FIELD_TAG       = "last_name";
  protected static final String CITY_TAG                  = "city";
  protected static final String CIVIL_STATE_FIELD_TAG     = "civil_stat";
  protected static final String HEIGHT_FIELD_TAG          = "height";
  protected static final String WEIGHT_FIELD_TAG          = "weight";
  protected static final String SKIN_FIELD_TAG            = "skin";
  protected static final String EDUCATION_FIELD_TAG       = "education";
  protected static final String PROFESSION_FIELD_TAG      = "profession";
  protected static final String RELIGION_FIELD_TAG        = "religion";
  protected static final String RELIGIOUS_STYLE_FIELD_TAG = "religious_style";
  protected static final String RELIGIOUS_FREQUENCY_FIELD_TAG  = "religious_frequency";
  protected static final String RELIGIOUS_IMPORTANCE_FIELD_TAG = "religious_importance";
  protected static final String SEARCH_TARGET_MIN_AGE_FIELD_TAG = "search_target_min_age";
  protected static final String SEARCH_TARGET_MAX_AGE_FIELD_TAG = "search_target_max_age";

  @BindView(R.id.profile_edit_name_field)
  TextInputLayout nameField;

  @BindView(R.id.profile_edit_name_input)
  TextInputEditText nameInput;

  @BindView(R.id.profile_edit_last_name_field)
  TextInputLayout lastNameField;

  @BindView(R.id.profile_edit_last_name_input)
  TextInputEditText lastNameInput;

  @BindView(R.id.profile_edit_civil_stat_field)
  TextInputLayout civilStatField;

  @BindView(R.id.profile_edit_errors)
  LinearLayoutCompat errorsLayout;

  @BindView(R.id.profile_edit_city_input)
  AutoCompleteTextView cityInput;

  @BindView(R.id.profile_edit_city_field)
  TextInputLayout cityField;

  @BindView(R.id.profile_edit_civil_stat_input)
  AutoCompleteTextView civilStatInput;

  @BindView(R.id.profile_edit_height_field)
  TextInputLayout heightField;

  @BindView(R.id.profile_edit_height_input)
  AutoCompleteTextView heightInput;

  @BindView(R.id.profile_edit_weight_field)
  TextInputLayout weightField;

  @BindView(R.id.profile_edit_weight_input)
  AutoCompleteTextView weightInput;

  @BindView(R.id.profile_edit_skin_field)
  TextInputLayout skinField;

  @BindView(R.id.profile_edit_skin_input)
  AutoCompleteTextView skinInput;

  @BindView(R.id.profile_edit_education_field)
  TextInputLayout educationField;

  @BindView(R.id.profile_edit_education_input)
  AutoCompleteTextView educationInput;

  @BindView(R.id.profile_edit_profession_field)
  TextInputLayout professionField;

  @BindView(R.id.profile_edit_profession_input)
  AutoCompleteTextView professionInput;

  @BindView(R.id.profile_edit_religion_field)
  TextInputLayout religionField;

  @BindView(R.id.profile_edit_religion_input)
  AutoCompleteTextView religionInput;

  @BindView(R.id.profile_edit_religious_style_field)
  TextInputLayout religiousStyleField;

  @BindView(R.id.profile_edit_religious_style_input)
  AutoCompleteTextView religiousStyleInput;

  @BindView(R.id.profile_edit_religious_frequency_field)
  TextInputLayout religiousFrequencyField;

  @BindView(R.id.profile_edit_religious_frequency_input)
  AutoCompleteTextView religiousFrequencyInput;

  @BindView(R.id.profile_edit_religious_importance_field)
  TextInputLayout religiousImportanceField;

  @BindView(R.id.profile_edit_religious_importance_input)
  AutoCompleteTextView religiousImportanceInput;

  @BindView(R.id.profile_edit_children_yes)
  RadioButton childrenInputYes;

  @BindView(R.id.profile_edit_children_no)
  RadioButton childrenInputNo;

  @BindView(R.id.profile_edit_want_children_yes)
  RadioButton wantChildrenInputYes;

  @BindView(R.id.profile_edit_want_children_no)
  RadioButton wantChildrenInputNo;

  @BindView(R.id.profile_edit_smoke_yes)
  RadioButton smokeInputYes;

  @BindView(R.id.profile_edit_smoke_no)
  RadioButton smokeInputNo;

  @BindView(R.id.profile_edit_drink_yes)
  RadioButton drinkInputYes;

  @BindView(R.id.profile_edit_drink_no)
  RadioButton drinkInputNo;

  @BindView(R.id.profile_edit_search_target_relationship)
  RadioButton targetRelationship;

  @BindView(R.id.profile_edit_search_target_friend)
  RadioButton targetFriend;

  @BindView(R.id.profile_edit_search_target_min_age_input)
  AutoCompleteTextView searchMinAgeInput;

  @BindView(R.id.profile_edit_search_target_min_age_field)
  TextInputLayout searchMinAgeField;

  @BindView(R.id.profile_edit_search_target_max_age_input)
  AutoCompleteTextView searchMaxAgeInput;

  @BindView(R.id.profile_edit_search_target_max_age_field)
  TextInputLayout searchMaxAgeField;

  @BindView(R.id.profile_edit_action_button)
  Button actionButton;

  @BindView(R.id.profile_edit_personal_data)
  LinearLayoutCompat personalData;

  /**
   * Single model shared by the item listeners, the radio handlers, fillForm and the submit call;
   * fetchProfile replaces the whole object with the server's copy.
   */
  ProfileEditModel form = new ProfileEditModel();

  /**
   * Read from the start intent; it changes the button label, the screen reached after saving, and
   * what back does.
   */
  boolean fromSignup = false;

  /**
   * Names handed to setupFormFields; "children", "want_children", "smoke" and "drink" are literals
   * because these inputs are radio buttons with no tag constant.
   */
  ArrayList<String> requiredFields;
  ArrayList<AutoCompleteTextView> autoCompleteInputs;


  /**
   * Order matters here: the views must be bound before radio defaults are set, and the defaults
   * are set before the asynchronous fetch, whose result then overwrites them.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_profile_edit);
    ButterKnife.bind(this);

    if(getSupportActionBar() != null)
      getSupportActionBar().hide();

    Bundle startIntentExtras = getIntent().getExtras();

    // Missing extras leave fromSignup false, so the screen behaves as a plain profile edit.
    if(startIntentExtras != null)
      fromSignup = startIntentExtras.getBoolean("fromSignup", false);

    if(fromSignup)
      actionButton.setText(getString(R.string.profile_edit_action_next_button));

    setupRadioFields();

    // A user whose registering flag is below 1 already has a profile to load, and fillData then
    // also fills the city list from it; otherwise only the cities are fetched, for an empty form.
    if(authUser.getFlagRegistering() < 1)
      fetchProfile();
    else
      fetchCities();

    requiredFields = new ArrayList<>(
      Arrays.asList(
        NAME_FIELD_TAG,
        LAST_NAME_FIELD_TAG,
        CITY_TAG,
        CIVIL_STATE_FIELD_TAG,
        HEIGHT_FIELD_TAG,
        WEIGHT_FIELD_TAG,
        "children",
        "want_children",
        "smoke",
        "drink",
        RELIGION_FIELD_TAG,
        RELIGIOUS_STYLE_FIELD_TAG,
        RELIGIOUS_FREQUENCY_FIELD_TAG,
        RELIGIOUS_IMPORTANCE_FIELD_TAG
      )
    );

    setupFormFields(
      requiredFields, actionButton, nameField, lastNameField,
      cityField, civilStatField, heightField, weightField,
      skinField, educationField, professionField, religionField, religiousStyleField,
      religiousFrequencyField, religiousImportanceField, searchMinAgeField,
      searchMaxAgeField
    );
    setupFormErrors(errorsLayout);
    // Starts with the action button disabled, after setupFormFields has been given the button.
    disableFormActionButton();

    bindAutoCompleteItemSelected();

    setupAutoCompleteFields();
  }

  /**
   * Selects "no" on every yes/no pair and the relationship target, and mirrors those choices into
   * form, because the radio handlers only update form when the user clicks.
   */
  protected void setupRadioFields() {
    childrenInputNo.setChecked(true);
    wantChildrenInputNo.setChecked(true);
    smokeInputNo.setChecked(true);
    drinkInputNo.setChecked(true);

    targetRelationship.setChecked(true);

    form.setChildren(false);
    form.setWantChildren(false);
    form.setSmoke(false);
    form.setDrink(false);

    // Relationship search is stored as the other gender code: a user with gender 0 searches 1, and
    // any other gender searches 0; the value 2 is kept for the friend option.
    if(authUser.getGender() == 0)
      form.setSearchGender(1);
    else
      form.setSearchGender(0);
  }

  /**
   * Gives each drop-down a click listener that converts the picked item and stores it in form
   * right away.
   */
  protected void bindAutoCompleteItemSelected() {
    autoCompleteInputs = new ArrayList<>(
      Arrays.asList(
      cityInput,
      civilStatInput,
      heightInput,
      weightInput,
      skinInput,
      educationInput,
      professionInput,
      religionInput,
      religiousStyleInput,
      religiousFrequencyInput,
      religiousImportanceInput,
      searchMinAgeInput,
      searchMaxAgeInput
    ));

    for(AutoCompleteTextView autoCompleteTextView : autoCompleteInputs) {
      // Each view must carry a String tag; switching on a null String throws NullPointerException,
      // and a tag that matches no case is simply ignored.
      final String tag = (String) autoCompleteTextView.getTag();

      autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          Log.d(TAG, "onItemClick: " + view + " " + tag);

          switch (tag) {
            case CITY_TAG:
              form.setCity(parent.getItemAtPosition(position).toString());
              break;
            case CIVIL_STATE_FIELD_TAG:
              form.setCivilStat(parent.getItemAtPosition(position).toString());
              break;
            case HEIGHT_FIELD_TAG:
              // Height items look like "1.75", so removing the dot gives 175, the value in
              // centimeters that fillData divides by 100.
              form.setHeight(Integer.valueOf(parent.getItemAtPosition(position).toString().replace(".", "")));
              break;
            case WEIGHT_FIELD_TAG:
              form.setWeight(Integer.valueOf(parent.getItemAtPosition(position).toString()));
              break;
            case SKIN_FIELD_TAG:
              form.setSkin(parent.getItemAtPosition(position).toString());
              break;
            case EDUCATION_FIELD_TAG:
              form.setEducation(parent.getItemAtPosition(position).toString());
              break;
            case PROFESSION_FIELD_TAG:
              form.setProfession(parent.getItemAtPosition(position).toString());
              break;
            case RELIGION_FIELD_TAG:
              form.setReligion(parent.getItemAtPosition(position).toString());
              break;
            case RELIGIOUS_STYLE_FIELD_TAG:
              form.setReligiousStyle(parent.getItemAtPosition(position).toString());
              break;
            case RELIGIOUS_FREQUENCY_FIELD_TAG:
              form.setReligiousFrequency(parent.getItemAtPosition(position).toString());
              break;
            case RELIGIOUS_IMPORTANCE_FIELD_TAG:
              form.setReligiousImportance(parent.getItemAtPosition(position).toString());
              break;
            case SEARCH_TARGET_MIN_AGE_FIELD_TAG:
              form.setSearchMinAge(Integer.valueOf(parent.getItemAtPosition(position).toString()));
              break;
            case SEARCH_TARGET_MAX_AGE_FIELD_TAG:
              form.setSearchMaxAge(Integer.valueOf(parent.getItemAtPosition(position).toString()));
              break;
          }
        }
      });
    }
  }

  /**
   * Height, weight and age lists are generated in code; the other lists come from string-array
   * resources.
   */
  protected void setupAutoCompleteFields() {
    setupCivilStatAutoComplete();

    setupHeightAutoComplete();
    setupWeightAutoComplete();

    setupSearchMinAgeAutoComplete();
    setupSearchMaxAgeAutoComplete();

    setupAutoCompleteArrayFromResource(skinInput, R.array.skin_array);
    setupAutoCompleteArrayFromResource(educationInput, R.array.education_array);
    setupAutoCompleteArrayFromResource(professionInput, R.array.profession_array);
    setupAutoCompleteArrayFromResource(religionInput, R.array.religion_array);
    setupAutoCompleteArrayFromResource(religiousStyleInput, R.array.religious_style_array);
    setupAutoCompleteArrayFromResource(religiousFrequencyInput, R.array.religious_frequency_array);
    setupAutoCompleteArrayFromResource(religiousImportanceInput, R.array.religious_importance_array);
  }

  /**
   * The civil-status wording depends on gender: 0 takes the female array and any other value takes
   * the male array.
   */
  protected void setupCivilStatAutoComplete() {
    if(authUser.getGender() == 0) {
      setupAutoCompleteArrayFromResource(civilStatInput, R.array.civil_stat_female_array);
    } else {
      setupAutoCompleteArrayFromResource(civilStatInput, R.array.civil_stat_male_array);
    }
  }

  protected void setupHeightAutoComplete() {
    List<String> heightArray = new ArrayList<>();
    String tmpHeight         = "";

    // Steps from 1.40 up to just under 2.50; float steps add rounding error, so each value is
    // formatted to two decimals, e.g. 1.4f plus 0.01f shows as "1.41".
    for(float i = 1.4f; i < 2.5f; i+=0.01f) {
      // Locale.US forces a dot as the decimal separator, which the dot removal on pick and in
      // fillForm depends on; a comma locale would leave "1,75", which Integer.valueOf rejects.
      tmpHeight = String.format(Locale.US, "%.2f", i);
      heightArray.add(tmpHeight);
    }

    CustomArrayAdapter<String> adapter = new CustomArrayAdapter<>(this, android.R.layout.simple_spinner_item, heightArray);
    heightInput.setAdapter(adapter);
  }

  protected void setupWeightAutoComplete() {
    List<Integer> weightArray = new ArrayList<>();

    // Offers integer weights from 40 to 599.
    for(int i = 40; i < 600; i++) {
      weightArray.add(i);
    }

    CustomArrayAdapter<Integer> adapter = new CustomArrayAdapter<>(this, android.R.layout.simple_spinner_item, weightArray);
    weightInput.setAdapter(adapter);
  }

  protected void setupSearchMinAgeAutoComplete() {
    List<Integer> minAgeArray = new ArrayList<>();

    // Offers minimum ages from 18 to 97.
    for(int i = 18; i < 98; i++) {
      minAgeArray.add(i);
    }

    CustomArrayAdapter<Integer> adapter = new CustomArrayAdapter<>(this, android.R.layout.simple_spinner_item, minAgeArray);
    searchMinAgeInput.setAdapter(adapter);
  }

  protected void setupSearchMaxAgeAutoComplete() {
    List<Integer> maxAgeArray = new ArrayList<>();

    // Offers maximum ages from 18 to 99; when the field is left empty, fillForm falls back to 100.
    for(int i = 18; i < 100; i++) {
      maxAgeArray.add(i);
    }

    CustomArrayAdapter<Integer> adapter = new CustomArrayAdapter<>(this, android.R.layout.simple_spinner_item, maxAgeArray);
    searchMaxAgeInput.setAdapter(adapter);
  }

  /**
   * Copies the downloaded model into every view, so that a submit with no further edits sends the
   * same values back.
   */
  protected void fillData() {
    nameInput.setText(form.getName());
    lastNameInput.setText(form.getLastName());

    // The city list comes with the profile itself, so this path does not need fetchCities.
    setupAutoCompleteArray(cityInput, form.getCities());
    cityInput.setText(form.getCity());

    civilStatInput.setText(form.getCivilStat());

    // Always two decimals, so that removing the dot gives back the height in centimeters
    heightInput.setText(String.format(Locale.US, "%.2f", form.getHeight().floatValue() / 100f));
    weightInput.setText(String.valueOf(form.getWeight()));

    skinInput.setText(form.getSkin());
    educationInput.setText(form.getEducation());

    professionInput.setText(form.getProfession());

    religionInput.setText(form.getReligion());
    religiousStyleInput.setText(form.getReligiousStyle());
    religiousFrequencyInput.setText(form.getReligiousFrequency());
    religiousImportanceInput.setText(form.getReligiousImportance());

    // Both buttons of each pair are set explicitly, so the view always agrees with form, whatever
    // the defaults were.
    if(form.getChildren()) {
      childrenInputYes.setChecked(true);
      childrenInputNo.setChecked(false);
    } else {
      childrenInputYes.setChecked(false);
      childrenInputNo.setChecked(true);
    }

    if(form.getWantChildren()) {
      wantChildrenInputYes.setChecked(true);
      wantChildrenInputNo.setChecked(false);
    } else {
      wantChildrenInputYes.setChecked(false);
      wantChildrenInputNo.setChecked(true);
    }

    if(form.getSmoke()) {
      smokeInputYes.setChecked(true);
      smokeInputNo.setChecked(false);
    } else {
      smokeInputYes.setChecked(false);
      smokeInputNo.setChecked(true);
    }

    if(form.getDrink()) {
      drinkInputYes.setChecked(true);
      drinkInputNo.setChecked(false);
    } else {
      drinkInputYes.setChecked(false);
      drinkInputNo.setChecked(true);
    }

    // Any search gender other than 2 counts as a relationship search.
    if(form.getSearchGender() == 2)
      targetFriend.setChecked(true);
    else
      targetRelationship.setChecked(true);

    searchMinAgeInput.setText(String.valueOf(form.getSearchMinAge()));
    searchMaxAgeInput.setText(String.valueOf(form.getSearchMaxAge()));
  }

  protected void fetchProfile() {
    showLoadingDialog();

    requestBuilder.create(ProfileAPIInterface.class)
      .editData(authHeader, deviceToken, authUser.getStateId())
      .enqueue(new Callback<ProfileEditModel>() {
        @Override
        public void onResponse(Call<ProfileEditModel> call, Response<ProfileEditModel> response) {
          dismissLoadingDialog();

          // Only a status below 300 with a body replaces form; otherwise form keeps the defaults
          // from setupRadioFields, and an error dialog is shown.
          if(response.code() < 300 && response.body() != null) {
            form = response.body();

            fillData();
          } else {
            Log.d(TAG, "onResponse: " + response.message());
            showServerConnectionErrorDialog();
          }
        }

        @Override
        public void onFailure(Call<ProfileEditModel> call, Throwable t) {
          dismissLoadingDialog();
          showServerConnectionErrorDialog();
        }
      });
  }

  protected void fetchCities() {
    showLoadingDialog();

    requestBuilder.create(ProfileAPIInterface.class)
      .getCities(authHeader, deviceToken)
      .enqueue(new Callback<List<String>>() {
        @Override
        public void onResponse(Call<List<String>> call, Response<List<String>> response) {
          dismissLoadingDialog();

          // The status code is not checked; a response with no body leaves the city drop-down with
          // an empty list rather than failing.
          if(response.body() != null) {
            String[] cities = new String[response.body().size()];
            cities = response.body().toArray(cities);

            setupAutoCompleteArray(cityInput, cities);
          } else {
            String[] emptyCities = new String[0];
            setupAutoCompleteArray(cityInput, emptyCities);
          }
        }

        @Override
        public void onFailure(Call<List<String>> call, Throwable t) {
          dismissLoadingDialog();
          showServerConnectionErrorDialog();
        }
      });
  }

  /**
   * Clears the registering flag and raises the level to at least 4, e.g. 2 becomes 4 while 5 stays
   * 5, then saves the user so the change persists.
   */
  protected void onSubmitFormSuccess(Response<AuthModel> response) {
    authUser.setFlagRegistering(0);
    authUser.setLevel(Math.max(authUser.getLevel(), 4));

    authUser.save(this);

    // During sign-up the flag is passed on and this screen is finished, so back does not return to
    // it.
    if(fromSignup) {
      Intent toAboutMeEdit = new Intent(this, AboutMeEditActivity.class);
      toAboutMeEdit.putExtra("fromSignup", this.fromSignup);

      startActivity(toAboutMeEdit);
      finish();
    } else {
      showDismissableDialog("Tudo certo!", "Seus dados foram salvos com sucesso!");
    }
  }

  protected void onSubmitFormFailure(Response<AuthModel> response) {
    try {
      // The error body is read once as a string and handed to the shared HTTP error handler
      // together with the status code; a failed read shows the malformed-response dialog.
      if (response.errorBody() != null) {
        String rawErrorResponse = response.errorBody().string();
        handleHttpErrorResponse(response.code(), rawErrorResponse);
      } else {
        showServerConnectionErrorDialog();
      }
    } catch (IOException exception) {
      showMalformedResponseDialog();
    }
  }

  /**
   * Overwrites form from the text views, so values typed by hand count as well as values picked
   * from a list; the radio-backed values are left as the handlers set them.
   */
  protected void fillForm() {
    form.setName(nameInput.getText().toString());
    form.setLastName(lastNameInput.getText().toString());
    form.setCity(cityInput.getText().toString());

    form.setCivilStat(civilStatInput.getText().toString());
    // Expects the "1.75" style text, giving 175.
    form.setHeight(Integer.valueOf(heightInput.getText().toString().replace(".", "")));
    form.setWeight(Integer.valueOf(weightInput.getText().toString().replace(".", "")));

    form.setSkin(skinInput.getText().toString());
    form.setEducation(educationInput.getText().toString());
    form.setProfession(professionInput.getText().toString());
    form.setReligion(religionInput.getText().toString());
    form.setReligiousStyle(religiousStyleInput.getText().toString());
    form.setReligiousFrequency(religiousFrequencyInput.getText().toString());
    form.setReligiousImportance(religiousImportanceInput.getText().toString());

    Editable minAgeText = searchMinAgeInput.getText();
    Editable maxAgeText = searchMaxAgeInput.getText();

    // Empty age fields fall back to 18 and 100, so a search with no limits covers that whole
    // range.
    int minAge = 18;
    int maxAge = 100;

    if(minAgeText != null && !minAgeText.toString().equalsIgnoreCase(""))
      minAge = Integer.parseInt(minAgeText.toString());

    if(maxAgeText != null && !maxAgeText.toString().equalsIgnoreCase(""))
      maxAge = Integer.parseInt(maxAgeText.toString());

    form.setSearchMinAge(minAge);
    form.setSearchMaxAge(maxAge);
  }

  /**
   * The public View parameter matches Android's signature for layout onClick handlers.
   */
  public void submitForm(View view) {
    showProgressDialog("Salvando seus dados...", "Aguarde enquanto salvamos seu perfil");

    ProfileAPIInterface profileApi = requestBuilder.create(ProfileAPIInterface.class);

    // Must run before update is called, because the call is built with the form object as it
    // stands at that moment.
    fillForm();

    Call<AuthModel> call = profileApi.update(this.authHeader, deviceToken, this.form);

    Log.d(TAG, "submitForm: " + this.form.toString());

    call.enqueue(new Callback<AuthModel>() {
      @Override
      public void onResponse(Call<AuthModel> call, final Response<AuthModel> response) {
        // Retrofit on Android delivers callbacks on the main thread, so this Handler posts to the
        // main looper; the progress dialog stays up 3000 ms before the result is handled.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            dismissProgressDialog();

            // Any status from 300 upward is passed to the failure path, which reads the error
            // body.
            if(response.code() < 300) {
              onSubmitFormSuccess(response);
            }
            else{
              onSubmitFormFailure(response);
            }
          }
        }, 3000);
      }

      @Override
      public void onFailure(Call<AuthModel> call, Throwable t) {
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

  /**
   * Each radio handler writes only its own flag into form; the views are not touched here.
   */
  public void setChildrenYes(View v) {
    this.form.setChildren(true);
  }

  public void setChildrenNo(View v) {
    this.form.setChildren(false);
  }

  public void setWantChildrenYes(View v) {
    this.form.setWantChildren(true);
  }

  public void setWantChildrenNo(View v) {
    this.form.setWantChildren(false);
  }

  public void setSmokeYes(View v) {
    this.form.setSmoke(true);
  }

  public void setSmokeNo(View v) {
    this.form.setSmoke(false);
  }

  public void setDrinkYes(View v) {
    this.form.setDrink(true);
  }

  public void setDrinkNo(View v) {
    this.form.setDrink(false);
  }

  /**
   * Uses the same gender mapping as setupRadioFields, so picking relationship after friend
   * restores the opposite gender code.
   */
  public void setRelationshipYes(View v) {
    if(authUser.getGender() == 0) {
      this.form.setSearchGender(1);
    } else {
      this.form.setSearchGender(0);
    }
  }

  /**
   * Search gender 2 marks a friend search, which fillData maps back to the friend radio.
   */
  public void setRelationshipNo(View v) {
    this.form.setSearchGender(2);
  }

  @Override
  public void onBackPressed() {
    // When reached from sign-up, back opens the main screen and finishes this one, and the default
    // back handling still runs afterwards.
    if(this.fromSignup) {
      startActivity(new Intent(this, MainActivity.class));
      finish();
    }

    super.onBackPressed();
  }
}
