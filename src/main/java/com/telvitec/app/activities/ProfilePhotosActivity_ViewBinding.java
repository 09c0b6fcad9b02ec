/*
 * Binds the carousel and its enclosing layout into ProfilePhotosActivity by id, searching the
 * decor view or a given source, and clears both fields on unbind. A lookup throws if its view is
 * missing or of another class. unbind throws if called a second time, because the target is nulled
 * on the first call.
 */
package com.telvitec.app.activities;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvitec.app.R;
import com.synnapps.carouselview.CarouselView;

public class ProfilePhotosActivity_ViewBinding implements Unbinder {

  private ProfilePhotosActivity target;

  public ProfilePhotosActivity_ViewBinding(ProfilePhotosActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProfilePhotosActivity_ViewBinding(ProfilePhotosActivity target, View source) {

    this.target = target;

    target.carouselView = Utils.findRequiredViewAsType(source, R.id.profile_carousel_pics_full, "field 'carouselView'", CarouselView.class);
    target.carouselLayout = Utils.findRequiredViewAsType(source, R.id.profile_photos_layout, "field 'carouselLayout'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    ProfilePhotosActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.carouselView = null;
    target.carouselLayout = null;
  }
}
