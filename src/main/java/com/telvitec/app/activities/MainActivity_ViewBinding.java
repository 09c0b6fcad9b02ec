/*
 * Fills MainActivity's four view fields by looking each id up under a root view, and clears them
 * again in unbind. Each lookup throws if the id is missing or the view has another type, and names
 * the field from the description string. One instance holds one target, and unbind can succeed
 * only once on it.
 */
package com.telvitec.app.activities;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvitec.app.R;
import com.telvitec.app.support.NavViewPager;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view holds the activity's content only after setContentView has run, so this
    // constructor must come after it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mainNav = Utils.findRequiredViewAsType(source, R.id.main_nav, "field 'mainNav'", BottomNavigationView.class);
    target.fragmentWrapper = Utils.findRequiredViewAsType(source, R.id.fragment_wrapper, "field 'fragmentWrapper'", NavViewPager.class);
    target.bannerPremium = Utils.findRequiredViewAsType(source, R.id.banner_premium, "field 'bannerPremium'", RelativeLayout.class);
    target.bannerAlreadyPremium = Utils.findRequiredViewAsType(source, R.id.banner_already_premium, "field 'bannerAlreadyPremium'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind finds the target already cleared and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainNav = null;
    target.fragmentWrapper = null;
    target.bannerPremium = null;
    target.bannerAlreadyPremium = null;
  }
}
