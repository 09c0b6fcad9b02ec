/*
 * Assigns SubscriptionActivity's two bound view fields from views found by id, and clears them
 * again. The one-argument constructor searches the activity's decor view, and
 * findRequiredViewAsType fails when an id is missing or has the wrong type. unbind nulls both
 * fields and the target, so a second call throws IllegalStateException.
 */
package com.telvitec.app.activities;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvitec.app.R;

public class SubscriptionActivity_ViewBinding implements Unbinder {
  private SubscriptionActivity target;

  public SubscriptionActivity_ViewBinding(SubscriptionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SubscriptionActivity_ViewBinding(SubscriptionActivity target, View source) {
    this.target = target;

    target.backButton = Utils.findRequiredViewAsType(source, R.id.plans_back_button, "field 'backButton'", TextView.class);
    target.plansContainer = Utils.findRequiredViewAsType(source, R.id.plans_container, "field 'plansContainer'", LinearLayoutCompat.class);
  }

  @Override
  public void unbind() {
    SubscriptionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backButton = null;
    target.plansContainer = null;
  }
}
