/*
 * Fills LoginActivity's view fields from a view tree and clears them again through the Unbinder
 * contract. The one-argument constructor uses the activity window's decor view as the root. The
 * other looks up each id in source and casts it to the field's type, quoting the field name in the
 * error ButterKnife raises when a view is missing or of the wrong type. unbind nulls every field
 * and the target, so a second call throws IllegalStateException.
 */
package com.telvitec.app.activities;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvitec.app.R;
import com.google.android.material.textfield.TextInputEditText;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    // The target is kept only so unbind can null the same fields later.
    this.target = target;

    target.submitButton = Utils.findRequiredViewAsType(source, R.id.login_submit_button, "field 'submitButton'", AppCompatButton.class);
    target.emailInput = Utils.findRequiredViewAsType(source, R.id.login_email_input, "field 'emailInput'", TextInputEditText.class);
    target.passwordInput = Utils.findRequiredViewAsType(source, R.id.login_password_input, "field 'passwordInput'", TextInputEditText.class);
    target.loadingBg = Utils.findRequiredViewAsType(source, R.id.login_loading_bg, "field 'loadingBg'", AppCompatImageView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.login_loading, "field 'loading'", LinearLayoutCompat.class);
    target.registerLayout = Utils.findRequiredViewAsType(source, R.id.login_register_layout, "field 'registerLayout'", LinearLayoutCompat.class);
    target.forgotPassword = Utils.findRequiredViewAsType(source, R.id.login_forgot_password, "field 'forgotPassword'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.submitButton = null;
    target.emailInput = null;
    target.passwordInput = null;
    target.loadingBg = null;
    target.loading = null;
    target.registerLayout = null;
    target.forgotPassword = null;
  }
}
