/*
 * Fills NearBySettingsActivity's six view fields, including the gender icons and texts, the age
 * slider and the location prompt, by looking each id up under a root view. unbind nulls them
 * again. Each lookup throws if the id is missing or the view is of another type, with the field
 * named from its description string. Construction therefore either sets all six fields or stops at
 * the first failing lookup, leaving the earlier ones set.
 */
package com.telvitec.app.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvitec.app.R;
import com.google.android.material.slider.RangeSlider;

public class NearBySettingsActivity_ViewBinding implements Unbinder {
  private NearBySettingsActivity target;

  @UiThread
  public NearBySettingsActivity_ViewBinding(NearBySettingsActivity target) {
    // This constructor depends on the content view being set already. NearBySettingsActivity binds
    // right after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NearBySettingsActivity_ViewBinding(NearBySettingsActivity target, View source) {
    this.target = target;

    target.femaleIcon = Utils.findRequiredViewAsType(source, R.id.search_settings_female_icon, "field 'femaleIcon'", AppCompatImageView.class);
    target.femaleTxt = Utils.findRequiredViewAsType(source, R.id.search_settings_female_text, "field 'femaleTxt'", AppCompatTextView.class);
    target.maleIcon = Utils.findRequiredViewAsType(source, R.id.search_settings_male_icon, "field 'maleIcon'", AppCompatImageView.class);
    target.maleTxt = Utils.findRequiredViewAsType(source, R.id.search_settings_male_text, "field 'maleTxt'", AppCompatTextView.class);
    target.age = Utils.findRequiredViewAsType(source, R.id.search_settings_age, "field 'age'", RangeSlider.class);
    target.locationlayout = Utils.findRequiredViewAsType(source, R.id.activateLocationLayout, "field 'locationlayout'", LinearLayoutCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NearBySettingsActivity target = this.target;
    // The target is nulled before the fields are cleared, so a second unbind on the same instance
    // throws here instead of touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.femaleIcon = null;
    target.femaleTxt = null;
    target.maleIcon = null;
    target.maleTxt = null;
    target.age = null;
    target.locationlayout = null;
  }
}
