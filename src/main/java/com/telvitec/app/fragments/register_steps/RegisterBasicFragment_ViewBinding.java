/*
 * Fills a RegisterBasicFragment's state spinner and birthdate layout and input fields with views
 * found under a given root view. unbind nulls them again, and it may run only once per binding.
 */
package com.telvitec.app.fragments.register_steps;

import android.view.View;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvitec.app.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class RegisterBasicFragment_ViewBinding implements Unbinder {
  private RegisterBasicFragment target;

  public RegisterBasicFragment_ViewBinding(RegisterBasicFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field in its message, when the id is absent or the view has
    // another type.
    target.stateInput = Utils.findRequiredViewAsType(source, R.id.register_state, "field 'stateInput'", AppCompatSpinner.class);
    target.birthdateField = Utils.findRequiredViewAsType(source, R.id.register_birthdate_field, "field 'birthdateField'", TextInputLayout.class);
    target.birthdateInput = Utils.findRequiredViewAsType(source, R.id.register_birthdate_input, "field 'birthdateInput'", TextInputEditText.class);
  }

  @Override
  public void unbind() {
    RegisterBasicFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stateInput = null;
    target.birthdateField = null;
    target.birthdateInput = null;
  }
}
