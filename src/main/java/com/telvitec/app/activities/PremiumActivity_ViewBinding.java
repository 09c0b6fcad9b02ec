/*
 * Sets and clears the premium activity's six view fields. The constructors look each id up under a
 * root view and cast it to the field's type. unbind sets the fields back to null and throws if it
 * is called a second time.
 */
package com.telvitec.app.activities;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvitec.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class PremiumActivity_ViewBinding implements Unbinder {
  private PremiumActivity target;

  public PremiumActivity_ViewBinding(PremiumActivity target) {
    // Uses the window's decor view as root, so setContentView must have run before this binder is
    // built.
    this(target, target.getWindow().getDecorView());
  }

  public PremiumActivity_ViewBinding(PremiumActivity target, View source) {
    this.target = target;

    // A missing id or a view of another class makes the lookup throw, naming the field in the
    // exception message.
    target.layout = Utils.findRequiredViewAsType(source, R.id.premium_layout, "field 'layout'", RelativeLayout.class);
    target.messageView = Utils.findRequiredViewAsType(source, R.id.premium_message, "field 'messageView'", TextView.class);
    target.usernameView = Utils.findRequiredViewAsType(source, R.id.premium_username, "field 'usernameView'", TextView.class);
    target.buttonView = Utils.findRequiredViewAsType(source, R.id.premium_button, "field 'buttonView'", AppCompatButton.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.premium_cancel_button, "field 'cancelButton'", TextView.class);
    target.pictureView = Utils.findRequiredViewAsType(source, R.id.premium_picture, "field 'pictureView'", CircleImageView.class);
  }

  @Override
  public void unbind() {
    PremiumActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the view fields makes a repeated unbind fail the null check above.
    this.target = null;

    target.layout = null;
    target.messageView = null;
    target.usernameView = null;
    target.buttonView = null;
    target.cancelButton = null;
    target.pictureView = null;
  }
}
