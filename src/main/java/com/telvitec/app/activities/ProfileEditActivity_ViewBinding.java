/*
 * Wires the profile-edit screen's views into the fields of ProfileEditActivity and later detaches
 * them, following ButterKnife's Unbinder contract. The constructor looks up each view by id under
 * a source view and assigns it to the matching activity field, so every field is set before the
 * activity uses it. unbind then drops the activity reference and sets the same fields back to
 * null. The two must run in that order, and unbind only once, because a second call throws. Each
 * view appears once in each method, so adding a view to the form means adding a line in both.
 */
package com.telvitec.app.activities;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvitec.app.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class ProfileEditActivity_ViewBinding implements Unbinder {

  /**
   * Activity whose fields are filled; it is null after unbind, which is how a repeated unbind is
   * detected.
   */
  private ProfileEditActivity target;

  /**
   * Uses the window's decor view as the search root, so the content must already be set on the
   * activity, or the required lookups below find nothing and throw.
   */
  public ProfileEditActivity_ViewBinding(ProfileEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Looks up each view under source and stores it in the target; the field-name string is passed
   * only so a failure can name the field that could not be bound. findRequiredViewAsType throws if
   * the id is absent or the view is not of the given class, so a layout change that drops or
   * retypes any of these views fails here rather than later in the activity.
   */
  public ProfileEditActivity_ViewBinding(ProfileEditActivity target, View source) {

    // Stored first so that unbind can later reach the activity and null its fields.
    this.target = target;

    // Container for the personal-data inputs, bound as a LinearLayoutCompat.
    target.personalData = Utils.findRequiredViewAsType(source, R.id.profile_edit_personal_data, "field 'personalData'", LinearLayoutCompat.class);
    // From here the form mostly comes in pairs: a TextInputLayout wrapper, the one named Field,
    // and the view inside it, the one named Input; both halves are bound so the activity can reach
    // either the wrapper or the editable view.
    target.nameField = Utils.findRequiredViewAsType(source, R.id.profile_edit_name_field, "field 'nameField'", TextInputLayout.class);
    target.nameInput = Utils.findRequiredViewAsType(source, R.id.profile_edit_name_input, "field 'nameInput'", TextInputEditText.class);
    target.lastNameField = Utils.findRequiredViewAsType(source, R.id.profile_edit_last_name_field, "field 'lastNameField'", TextInputLayout.class);
    target.lastNameInput = Utils.findRequiredViewAsType(source, R.id.profile_edit_last_name_input, "field 'lastNameInput'", TextInputEditText.class);
    target.cityField = Utils.findRequiredViewAsType(source, R.id.profile_edit_city_field, "field 'cityField'", TextInputLayout.class);
    // From city onward the inner views are AutoCompleteTextView rather than TextInputEditText, so
    // a layout that used another class for them would throw here.
    target.cityInput = Utils.findRequiredViewAsType(source, R.id.profile_edit_city_input, "field 'cityInput'", AutoCompleteTextView.class);
    target.civilStatField = Utils.findRequiredViewAsType(source, R.id.profile_edit_civil_stat_field, "field 'civilStatField'", TextInputLayout.class);
    target.civilStatInput = Utils.findRequiredViewAsType(source, R.id.profile_edit_civil_stat_input, "field 'civilStatInput'", AutoCompleteTextView.class);
    target.heightField = Utils.findRequiredViewAsType(source, R.id.profile_edit_height_field, "field 'heightField'", TextInputLayout.class);
    target.heightInput = Utils.findRequiredViewAsType(source, R.id.profile_edit_height_input, "field 'heightInput'", AutoCompleteTextView.class);
    target.weightField = Utils.findRequiredViewAsType(source, R.id.profile_edit_weight_field, "field 'weightField'", TextInputLayout.class);
    target.weightInput = Utils.findRequiredViewAsType(source, R.id.profile_edit_weight_input, "field 'weightInput'", AutoCompleteTextView.class);
    target.skinField = Utils.findRequiredViewAsType(source, R.id.profile_edit_skin_field, "field 'skinField'", TextInputLayout.class);
    target.skinInput = Utils.findRequiredViewAsType(source, R.id.profile_edit_skin_input, "field 'skinInput'", AutoCompleteTextView.class);
    target.educationField = Utils.findRequiredViewAsType(source, R.id.profile_edit_education_field, "field 'educationField'", TextInputLayout.class);
    target.educationInput = Utils.findRequiredViewAsType(source, R.id.profile_edit_education_input, "field 'educationInput'", AutoCompleteTextView.class);
    target.professionField = Utils.findRequiredViewAsType(source, R.id.profile_edit_profession_field, "field 'professionField'", TextInputLayout.class);
    target.professionInput = Utils.findRequiredViewAsType(source, R.id.profile_edit_profession_input, "field 'professionInput'", AutoCompleteTextView.class);
    target.religionField = Utils.findRequiredViewAsType(source, R.id.profile_edit_religion_field, "field 'religionField'", TextInputLayout.class);
    target.religionInput = Utils.findRequiredViewAsType(source, R.id.profile_edit_religion_input, "field 'religionInput'", AutoCompleteTextView.class);
    target.religiousStyleField = Utils.findRequiredViewAsType(source, R.id.profile_edit_religious_style_field, "field 'religiousStyleField'", TextInputLayout.class);
    target.religiousStyleInput = Utils.findRequiredViewAsType(source, R.id.profile_edit_religious_style_input, "field 'religiousStyleInput'", AutoCompleteTextView.class);
    target.religiousFrequencyField = Utils.findRequiredViewAsType(source, R.id.profile_edit_religious_frequency_field, "field 'religiousFrequencyField'", TextInputLayout.class);
    target.religiousFrequencyInput = Utils.findRequiredViewAsType(source, R.id.profile_edit_religious_frequency_input, "field 'religiousFrequencyInput'", AutoCompleteTextView.class);
    target.religiousImportanceField = Utils.findRequiredViewAsType(source, R.id.profile_edit_religious_importance_field, "field 'religiousImportanceField'", TextInputLayout.class);
    target.religiousImportanceInput = Utils.findRequiredViewAsType(source, R.id.profile_edit_religious_importance_input, "field 'religiousImportanceInput'", AutoCompleteTextView.class);
    // The search target is a pair of radio buttons, relationship or friend, followed by the
    // minimum and maximum age field and input pairs.
    target.targetRelationship = Utils.findRequiredViewAsType(source, R.id.profile_edit_search_target_relationship, "field 'targetRelationship'", RadioButton.class);
    target.targetFriend = Utils.findRequiredViewAsType(source, R.id.profile_edit_search_target_friend, "field 'targetFriend'", RadioButton.class);
    target.searchMinAgeField = Utils.findRequiredViewAsType(source, R.id.profile_edit_search_target_min_age_field, "field 'searchMinAgeField'", TextInputLayout.class);
    target.searchMinAgeInput = Utils.findRequiredViewAsType(source, R.id.profile_edit_search_target_min_age_input, "field 'searchMinAgeInput'", AutoCompleteTextView.class);
    target.searchMaxAgeField = Utils.findRequiredViewAsType(source, R.id.profile_edit_search_target_max_age_field, "field 'searchMaxAgeField'", TextInputLayout.class);
    target.searchMaxAgeInput = Utils.findRequiredViewAsType(source, R.id.profile_edit_search_target_max_age_input, "field 'searchMaxAgeInput'", AutoCompleteTextView.class);
    // Layout bound for the form's error area, separate from the personal-data container.
    target.errorsLayout = Utils.findRequiredViewAsType(source, R.id.profile_edit_errors, "field 'errorsLayout'", LinearLayoutCompat.class);
    // Each yes/no question is bound as two separate RadioButton fields, No first and then Yes, for
    // having children, wanting children, smoking and drinking.
    target.childrenInputNo = Utils.findRequiredViewAsType(source, R.id.profile_edit_children_no, "field 'childrenInputNo'", RadioButton.class);
    target.childrenInputYes = Utils.findRequiredViewAsType(source, R.id.profile_edit_children_yes, "field 'childrenInputYes'", RadioButton.class);
    target.wantChildrenInputNo = Utils.findRequiredViewAsType(source, R.id.profile_edit_want_children_no, "field 'wantChildrenInputNo'", RadioButton.class);
    target.wantChildrenInputYes = Utils.findRequiredViewAsType(source, R.id.profile_edit_want_children_yes, "field 'wantChildrenInputYes'", RadioButton.class);
    target.smokeInputNo = Utils.findRequiredViewAsType(source, R.id.profile_edit_smoke_no, "field 'smokeInputNo'", RadioButton.class);
    target.smokeInputYes = Utils.findRequiredViewAsType(source, R.id.profile_edit_smoke_yes, "field 'smokeInputYes'", RadioButton.class);
    target.drinkInputNo = Utils.findRequiredViewAsType(source, R.id.profile_edit_drink_no, "field 'drinkInputNo'", RadioButton.class);
    target.drinkInputYes = Utils.findRequiredViewAsType(source, R.id.profile_edit_drink_yes, "field 'drinkInputYes'", RadioButton.class);
    // Last bound view: the screen's action button.
    target.actionButton = Utils.findRequiredViewAsType(source, R.id.profile_edit_action_button, "field 'actionButton'", Button.class);
  }

  @Override
  public void unbind() {
    // Reads the target into a local so the fields can still be cleared after the member is nulled.
    ProfileEditActivity target = this.target;
    // A null member means unbind already ran; the exception makes a double unbind visible instead
    // of letting it pass silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields so this binding stops holding the activity.
    this.target = null;

    // Each bound field is nulled in the order it was assigned, so the activity keeps no references
    // to these views; a field added to the constructor needs a matching line here.
    target.personalData = null;
    target.nameField = null;
    target.nameInput = null;
    target.lastNameField = null;
    target.lastNameInput = null;
    target.cityField = null;
    target.cityInput = null;
    target.civilStatField = null;
    target.civilStatInput = null;
    target.heightField = null;
    target.heightInput = null;
    target.weightField = null;
    target.weightInput = null;
    target.skinField = null;
    target.skinInput = null;
    target.educationField = null;
    target.educationInput = null;
    target.professionField = null;
    target.professionInput = null;
    target.religionField = null;
    target.religionInput = null;
    target.religiousStyleField = null;
    target.religiousStyleInput = null;
    target.religiousFrequencyField = null;
    target.religiousFrequencyInput = null;
    target.religiousImportanceField = null;
    target.religiousImportanceInput = null;
    target.targetRelationship = null;
    target.targetFriend = null;
    target.searchMinAgeField = null;
    target.searchMinAgeInput = null;
    target.searchMaxAgeField = null;
    target.searchMaxAgeInput = null;
    target.errorsLayout = null;
    target.childrenInputNo = null;
    target.childrenInputYes = null;
    target.wantChildrenInputNo = null;
    target.wantChildrenInputYes = null;
    target.smokeInputNo = null;
    target.smokeInputYes = null;
    target.drinkInputNo = null;
    target.drinkInputYes = null;
    target.actionButton = null;
  }
}
