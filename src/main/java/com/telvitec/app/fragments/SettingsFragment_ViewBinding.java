/*
 * The constructor looks up twelve views of the settings layout by id and stores them in the
 * fragment's package-private fields: the scroll list, nine text entries, the favourites panel and
 * its back entry. unbind clears the same twelve fields and drops the fragment. The fragment's
 * onCreateView calls ButterKnife.bind right after inflating, before any of these fields is read.
 * The fragment should therefore not touch them once unbind has run.
 */
package com.telvitec.app.fragments;

import android.view.View;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvitec.app.R;

/**
 * ButterKnife binding for SettingsFragment. It looks up the entries and the favourites panel by id
 * and nulls them on unbind.
 */
public class SettingsFragment_ViewBinding implements Unbinder {
    /**
     * Null only after unbind, which makes a second call throw.
     */
    private SettingsFragment target;

    public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or has another type.
        target.settingsList = Utils.findRequiredViewAsType(source, R.id.settings_list, "field 'settingsList'", ScrollView.class);
        // Each lookup is typed to the field's class, so changing a view's type in the layout or in
        // the fragment without the other makes this constructor throw.
        target.profileEntry = Utils.findRequiredViewAsType(source, R.id.settings_profile, "field 'profileEntry'", AppCompatTextView.class);
        target.profileEditEntry = Utils.findRequiredViewAsType(source, R.id.settings_profile_edit, "field 'profileEditEntry'", AppCompatTextView.class);
        target.aboutMeEntry = Utils.findRequiredViewAsType(source, R.id.settings_about_me, "field 'aboutMeEntry'", AppCompatTextView.class);
        target.photosEntry = Utils.findRequiredViewAsType(source, R.id.settings_photos, "field 'photosEntry'", AppCompatTextView.class);
        target.searchEntry = Utils.findRequiredViewAsType(source, R.id.settings_search, "field 'searchEntry'", AppCompatTextView.class);
        target.favoritesEntry = Utils.findRequiredViewAsType(source, R.id.settings_favorites, "field 'favoritesEntry'", AppCompatTextView.class);
        target.premiumEntry = Utils.findRequiredViewAsType(source, R.id.settings_premium, "field 'premiumEntry'", AppCompatTextView.class);
        target.cancelEntry = Utils.findRequiredViewAsType(source, R.id.settings_cancel, "field 'cancelEntry'", AppCompatTextView.class);
        target.logoutEntry = Utils.findRequiredViewAsType(source, R.id.settings_logout, "field 'logoutEntry'", AppCompatTextView.class);
        // The favourites panel and settingsList are bound separately, because the fragment toggles
        // their visibility against each other.
        target.favoritesLayout = Utils.findRequiredViewAsType(source, R.id.settings_favorites_layout, "field 'favoritesLayout'", LinearLayoutCompat.class);
        target.favoritesBack = Utils.findRequiredViewAsType(source, R.id.settings_favorites_back, "field 'favoritesBack'", AppCompatTextView.class);
    }

    @Override
    public void unbind() {
        SettingsFragment target = this.target;
        // A second unbind throws because the target is already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once these are nulled, a click listener set in onCreateView that still fires would find
        // its views gone.
        target.settingsList = null;
        target.profileEntry = null;
        target.profileEditEntry = null;
        target.aboutMeEntry = null;
        target.photosEntry = null;
        target.searchEntry = null;
        target.favoritesEntry = null;
        target.premiumEntry = null;
        target.cancelEntry = null;
        target.logoutEntry = null;
        target.favoritesLayout = null;
        target.favoritesBack = null;
    }
}
