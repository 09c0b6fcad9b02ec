/*
 * Connects SignupActivity's view fields to the views in its layout: a constructor looks each
 * field's view up by ID under a root view and assigns it, and unbind later clears them all. The
 * one-argument constructor uses the activity window's decor view as that root, so the content view
 * must already be set.
 */
package com.telvitec.app.activities;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvitec.app.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class SignupActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks bindings already released.
   */
  private SignupActivity target;

  public SignupActivity_ViewBinding(SignupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SignupActivity_ViewBinding(SignupActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is absent or the view has another type, using the
    // quoted field description in the message; the fields are package-private so this class can
    // assign them directly.
    target.birthdateField = Utils.findRequiredViewAsType(source, R.id.signup_birthdate_field, "field 'birthdateField'", TextInputLayout.class);
    target.birthdateInput = Utils.findRequiredViewAsType(source, R.id.signup_birthdate_input, "field 'birthdateInput'", TextInputEditText.class);
    target.stateField = Utils.findRequiredViewAsType(source, R.id.signup_state_field, "field 'stateField'", TextInputLayout.class);
    target.stateInput = Utils.findRequiredViewAsType(source, R.id.signup_state_input, "field 'stateInput'", AutoCompleteTextView.class);
    target.usernameField = Utils.findRequiredViewAsType(source, R.id.signup_username_field, "field 'usernameField'", TextInputLayout.class);
    target.usernameInput = Utils.findRequiredViewAsType(source, R.id.signup_username_input, "field 'usernameInput'", TextInputEditText.class);
    target.emailField = Utils.findRequiredViewAsType(source, R.id.signup_email_field, "field 'emailField'", TextInputLayout.class);
    target.emailInput = Utils.findRequiredViewAsType(source, R.id.signup_email_input, "field 'emailInput'", TextInputEditText.class);
    target.passwordField = Utils.findRequiredViewAsType(source, R.id.signup_password_field, "field 'passwordField'", TextInputLayout.class);
    target.passwordInput = Utils.findRequiredViewAsType(source, R.id.signup_password_input, "field 'passwordInput'", TextInputEditText.class);
    target.signupButton = Utils.findRequiredViewAsType(source, R.id.signup_button, "field 'signupButton'", Button.class);
    target.policyHelper = Utils.findRequiredViewAsType(source, R.id.policy_helper, "field 'policyHelper'", TextView.class);
  }

  @Override
  public void unbind() {
    SignupActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views.
    target.birthdateField = null;
    target.birthdateInput = null;
    target.stateField = null;
    target.stateInput = null;
    target.usernameField = null;
    target.usernameInput = null;
    target.emailField = null;
    target.emailInput = null;
    target.passwordField = null;
    target.passwordInput = null;
    target.signupButton = null;
    target.policyHelper = null;
  }
}
