/*
 * Fills the photo screen activity's view fields from its layout and clears them again. Either
 * constructor looks up fifteen required views by id under a root view, casts each to the declared
 * field type and stores it on the activity. unbind later sets the same fields back to null and
 * marks the binding spent, so it can run only once per binder.
 */
package com.telvitec.app.activities;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvitec.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class PhotosActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields get set; it becomes null once unbind has run, which is how a second
   * unbind call is detected.
   */
  private PhotosActivity target;

  /**
   * Searches the whole window by using its decor view as root, so the activity's content view must
   * already be set or the required lookups fail.
   */
  public PhotosActivity_ViewBinding(PhotosActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PhotosActivity_ViewBinding(PhotosActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent under source or the view is not of the given class;
    // the quoted field name goes into that exception's message.
    target.submitButton = Utils.findRequiredViewAsType(source, R.id.photos_submit_button, "field 'submitButton'", Button.class);
    target.profilePicture = Utils.findRequiredViewAsType(source, R.id.photos_profile_picture, "field 'profilePicture'", CircleImageView.class);
    target.profilePictureText = Utils.findRequiredViewAsType(source, R.id.photos_profile_picture_text, "field 'profilePictureText'", TextView.class);
    target.extraPicture1 = Utils.findRequiredViewAsType(source, R.id.photos_extra_1_picture, "field 'extraPicture1'", ImageView.class);
    target.extraPicture2 = Utils.findRequiredViewAsType(source, R.id.photos_extra_2_picture, "field 'extraPicture2'", ImageView.class);
    target.extraPicture3 = Utils.findRequiredViewAsType(source, R.id.photos_extra_3_picture, "field 'extraPicture3'", ImageView.class);
    target.extraPicture4 = Utils.findRequiredViewAsType(source, R.id.photos_extra_4_picture, "field 'extraPicture4'", ImageView.class);
    target.extraHelper = Utils.findRequiredViewAsType(source, R.id.photos_extra_helper, "field 'extraHelper'", TextView.class);
    target.chooseSourceLayout = Utils.findRequiredViewAsType(source, R.id.photos_choose_source, "field 'chooseSourceLayout'", LinearLayoutCompat.class);
    target.backgroundOverlay = Utils.findRequiredViewAsType(source, R.id.photos_overlay, "field 'backgroundOverlay'", FrameLayout.class);
    target.galleryButton = Utils.findRequiredViewAsType(source, R.id.photos_gallery_button, "field 'galleryButton'", LinearLayoutCompat.class);
    target.cameraButton = Utils.findRequiredViewAsType(source, R.id.photos_camera_button, "field 'cameraButton'", LinearLayoutCompat.class);
    target.cancelLink = Utils.findRequiredViewAsType(source, R.id.photos_cancel_link, "field 'cancelLink'", TextView.class);
    target.approvalLayout = Utils.findRequiredViewAsType(source, R.id.photos_approval, "field 'approvalLayout'", LinearLayoutCompat.class);
    target.helperText = Utils.findRequiredViewAsType(source, R.id.photos_helper_text, "field 'helperText'", TextView.class);
  }

  @Override
  public void unbind() {
    // The reference is copied to a local and the field cleared before the view fields, so any
    // later unbind call hits the null check and throws.
    PhotosActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference means the activity no longer keeps its views reachable through
    // these fields.
    target.submitButton = null;
    target.profilePicture = null;
    target.profilePictureText = null;
    target.extraPicture1 = null;
    target.extraPicture2 = null;
    target.extraPicture3 = null;
    target.extraPicture4 = null;
    target.extraHelper = null;
    target.chooseSourceLayout = null;
    target.backgroundOverlay = null;
    target.galleryButton = null;
    target.cameraButton = null;
    target.cancelLink = null;
    target.approvalLayout = null;
    target.helperText = null;
  }
}
