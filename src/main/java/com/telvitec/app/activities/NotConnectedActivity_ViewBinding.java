/*
 * Fills NotConnectedActivity's status TextView from its id and clears it in unbind. The lookup
 * throws if the id is missing or the view is not a TextView. unbind throws on a second call,
 * because it nulls the stored target first.
 */
package com.telvitec.app.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvitec.app.R;

public class NotConnectedActivity_ViewBinding implements Unbinder {
  private NotConnectedActivity target;

  @UiThread
  public NotConnectedActivity_ViewBinding(NotConnectedActivity target) {
    // This works only after setContentView, because the view is looked up under the window's decor
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotConnectedActivity_ViewBinding(NotConnectedActivity target, View source) {
    this.target = target;

    target.connectionSatus = Utils.findRequiredViewAsType(source, R.id.connection_status, "field 'connectionSatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotConnectedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.connectionSatus = null;
  }
}
