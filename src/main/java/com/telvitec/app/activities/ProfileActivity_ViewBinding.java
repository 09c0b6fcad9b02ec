/*
 * Looks up each view that a profile screen needs in an inflated view tree and stores it in the
 * matching field of a ProfileActivity, then later clears those fields again. The constructor does
 * every lookup in one pass, so the layout must already be in place when it runs. unbind releases
 * the references and may run only once, because the binder's own target field turns null on the
 * first call.
 */
package com.telvitec.app.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvitec.app.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.like.LikeButton;
import com.synnapps.carouselview.CarouselView;

/**
 * Implementing Unbinder lets the caller keep this object as its only handle for undoing every
 * assignment made in the constructor.
 */
public class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and reset to null by unbind, so it is non-null only while bindings are
   * live; unbind relies on this to reject a second call.
   */
  private ProfileActivity target;

  /**
   * Searches from the window's decor view, so it should run after the activity has set its content
   * view. Before that the ids below are not in the tree and the first lookup throws.
   */
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Any view that contains all listed ids can serve as source. Each lookup throws
   * IllegalStateException when an id is absent or the view is not of the requested class, so a
   * partly matching layout fails at the first bad id and leaves the fields bound before it already
   * set.
   */
  public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
    this.target = target;

    // The quoted text names the target field and only goes into the error message when the lookup
    // fails.
    target.profileToolbar = Utils.findRequiredViewAsType(source, R.id.profile_toolbar, "field 'profileToolbar'", Toolbar.class);
    target.carouselView = Utils.findRequiredViewAsType(source, R.id.profile_carousel_pics, "field 'carouselView'", CarouselView.class);
    target.profileNameAge = Utils.findRequiredViewAsType(source, R.id.profile_name_age, "field 'profileNameAge'", TextView.class);
    target.profileProfession = Utils.findRequiredViewAsType(source, R.id.profile_profession, "field 'profileProfession'", TextView.class);
    target.profileReligion = Utils.findRequiredViewAsType(source, R.id.profile_religion, "field 'profileReligion'", TextView.class);
    target.profileCityIcon = Utils.findRequiredViewAsType(source, R.id.profile_city_icon, "field 'profileCityIcon'", ImageView.class);
    target.profileCity = Utils.findRequiredViewAsType(source, R.id.profile_city, "field 'profileCity'", TextView.class);
    target.profileDistance = Utils.findRequiredViewAsType(source, R.id.profile_distance, "field 'profileDistance'", TextView.class);
    target.profileAffinityList = Utils.findRequiredViewAsType(source, R.id.profile_affinity_list, "field 'profileAffinityList'", LinearLayoutCompat.class);
    // Both dividers are fetched without a type, so any View is accepted and no cast can fail.
    target.profileAffinityListDivider = Utils.findRequiredView(source, R.id.profile_affinity_list_divider, "field 'profileAffinityListDivider'");
    target.profileAffinityListUpperDivider = Utils.findRequiredView(source, R.id.profile_affinity_list_upper_divider, "field 'profileAffinityListUpperDivider'");
    // Only the view is located here; this class sets no adapter or layout manager on it.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.profileAffinityListRecyclerView, "field 'recyclerView'", RecyclerView.class);
    target.bannerAlreadyPremium = Utils.findRequiredViewAsType(source, R.id.banner_already_premium, "field 'bannerAlreadyPremium'", RelativeLayout.class);
    target.bannerPremium = Utils.findRequiredViewAsType(source, R.id.banner_premium, "field 'bannerPremium'", RelativeLayout.class);
    target.profileAboutMeTitle = Utils.findRequiredViewAsType(source, R.id.profile_about_me_title, "field 'profileAboutMeTitle'", TextView.class);
    target.profileAboutMeText = Utils.findRequiredViewAsType(source, R.id.profile_about_me_text, "field 'profileAboutMeText'", TextView.class);
    target.profileAboutSearchTitle = Utils.findRequiredViewAsType(source, R.id.profile_about_search_title, "field 'profileAboutSearchTitle'", TextView.class);
    target.profileAboutSearchText = Utils.findRequiredViewAsType(source, R.id.profile_about_search_text, "field 'profileAboutSearchText'", TextView.class);
    target.profileMoreTitle = Utils.findRequiredViewAsType(source, R.id.profile_more_title, "field 'profileMoreTitle'", TextView.class);
    target.profileMoreCivilStat = Utils.findRequiredViewAsType(source, R.id.profile_more_civil_stat, "field 'profileMoreCivilStat'", TextView.class);
    target.profileMoreHeight = Utils.findRequiredViewAsType(source, R.id.profile_more_height, "field 'profileMoreHeight'", TextView.class);
    target.profileMoreEducation = Utils.findRequiredViewAsType(source, R.id.profile_more_education, "field 'profileMoreEducation'", TextView.class);
    target.profileMoreProfession = Utils.findRequiredViewAsType(source, R.id.profile_more_profession, "field 'profileMoreProfession'", TextView.class);
    target.profileMoreParent = Utils.findRequiredViewAsType(source, R.id.profile_more_parent, "field 'profileMoreParent'", TextView.class);
    target.profileMoreWantChildren = Utils.findRequiredViewAsType(source, R.id.profile_more_want_children, "field 'profileMoreWantChildren'", TextView.class);
    target.profileMoreSmoke = Utils.findRequiredViewAsType(source, R.id.profile_more_smoke, "field 'profileMoreSmoke'", TextView.class);
    target.profileMoreDrink = Utils.findRequiredViewAsType(source, R.id.profile_more_drink, "field 'profileMoreDrink'", TextView.class);
    target.profileMoreReligion = Utils.findRequiredViewAsType(source, R.id.profile_more_religion, "field 'profileMoreReligion'", TextView.class);
    target.profileMoreReligiousStyle = Utils.findRequiredViewAsType(source, R.id.profile_more_religious_style, "field 'profileMoreReligiousStyle'", TextView.class);
    target.profileActionBar = Utils.findRequiredViewAsType(source, R.id.profile_action_bar, "field 'profileActionBar'", LinearLayoutCompat.class);
    // The buttons are looked up from source by their own ids, not through profileActionBar, so
    // they are found wherever they sit in the tree.
    target.profileChatButton = Utils.findRequiredViewAsType(source, R.id.profile_action_bar_chat_button, "field 'profileChatButton'", AppCompatImageButton.class);
    target.profileFavoriteButton = Utils.findRequiredViewAsType(source, R.id.profile_action_bar_favorite_button, "field 'profileFavoriteButton'", LikeButton.class);
    target.overlay = Utils.findRequiredViewAsType(source, R.id.profile_overlay, "field 'overlay'", FrameLayout.class);
    target.blockPanel = Utils.findRequiredViewAsType(source, R.id.profile_block_panel, "field 'blockPanel'", LinearLayoutCompat.class);
    target.blockTitle = Utils.findRequiredViewAsType(source, R.id.profile_block_title, "field 'blockTitle'", TextView.class);
    target.blockSubtitle = Utils.findRequiredViewAsType(source, R.id.profile_block_subtitle, "field 'blockSubtitle'", TextView.class);
    target.unblockButton = Utils.findRequiredViewAsType(source, R.id.profile_unblock_button, "field 'unblockButton'", AppCompatButton.class);
    target.reportPanel = Utils.findRequiredViewAsType(source, R.id.profile_report_panel, "field 'reportPanel'", LinearLayoutCompat.class);
    target.reportTitle = Utils.findRequiredViewAsType(source, R.id.profile_report_title, "field 'reportTitle'", TextView.class);
    target.reportSubtitle = Utils.findRequiredViewAsType(source, R.id.profile_report_subtitle, "field 'reportSubtitle'", TextView.class);
    // The text input itself and its surrounding TextInputLayout go into separate fields:
    // reportMessage holds the editable text, while reportMessageField holds the wrapper where the
    // Material library shows hints and errors.
    target.reportMessage = Utils.findRequiredViewAsType(source, R.id.profile_report_message_input, "field 'reportMessage'", TextInputEditText.class);
    target.reportMessageField = Utils.findRequiredViewAsType(source, R.id.profile_report_message, "field 'reportMessageField'", TextInputLayout.class);
    target.reportButton = Utils.findRequiredViewAsType(source, R.id.profile_report_button, "field 'reportButton'", AppCompatButton.class);
    // Any new field bound in this constructor also needs a matching null assignment in unbind, or
    // the activity keeps that view after unbinding.
    target.reportBlockButton = Utils.findRequiredViewAsType(source, R.id.profile_report_block_button, "field 'reportBlockButton'", AppCompatButton.class);
  }

  @Override
  public void unbind() {
    // Reads the field into a local so that the check and the clearing below still have the
    // activity after this.target is set to null.
    ProfileActivity target = this.target;
    // A second call finds target null and throws, so each binder must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binder drops its reference to the activity and any later
    // unbind call is rejected.
    this.target = null;

    // Every field set in the constructor is reset to null, so views of a torn-down layout can be
    // garbage collected, and a later use of a field fails with a NullPointerException instead of
    // touching a stale view.
    target.profileToolbar = null;
    target.carouselView = null;
    target.profileNameAge = null;
    target.profileProfession = null;
    target.profileReligion = null;
    target.profileCityIcon = null;
    target.profileCity = null;
    target.profileDistance = null;
    target.profileAffinityList = null;
    target.profileAffinityListDivider = null;
    target.profileAffinityListUpperDivider = null;
    target.recyclerView = null;
    target.bannerAlreadyPremium = null;
    target.bannerPremium = null;
    target.profileAboutMeTitle = null;
    target.profileAboutMeText = null;
    target.profileAboutSearchTitle = null;
    target.profileAboutSearchText = null;
    target.profileMoreTitle = null;
    target.profileMoreCivilStat = null;
    target.profileMoreHeight = null;
    target.profileMoreEducation = null;
    target.profileMoreProfession = null;
    target.profileMoreParent = null;
    target.profileMoreWantChildren = null;
    target.profileMoreSmoke = null;
    target.profileMoreDrink = null;
    target.profileMoreReligion = null;
    target.profileMoreReligiousStyle = null;
    target.profileActionBar = null;
    target.profileChatButton = null;
    target.profileFavoriteButton = null;
    target.overlay = null;
    target.blockPanel = null;
    target.blockTitle = null;
    target.blockSubtitle = null;
    target.unblockButton = null;
    target.reportPanel = null;
    target.reportTitle = null;
    target.reportSubtitle = null;
    target.reportMessage = null;
    target.reportMessageField = null;
    target.reportButton = null;
    // After this the activity holds none of the views bound above; binding them again needs a new
    // binder instance.
    target.reportBlockButton = null;
  }
}
