/*
 * After the views are bound, each entry gets a click listener: seven open an activity through
 * bindEntry, favourites swaps the list for a child fragment, its back button swaps them again, and
 * logout ends the session. The premium entry shows only for levels below 6. mContext is set in
 * onAttach, which runs before onCreateView, and both the level check and the click handlers rely
 * on it; onDetach clears it. FavoritesFragment lives in the child fragment manager, so it goes
 * away together with this fragment.
 */
package com.telvitec.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvitec.app.R;
import com.telvitec.app.activities.AboutMeEditActivity;
import com.telvitec.app.activities.CancelSettingsActivity;
import com.telvitec.app.activities.MainActivity;
import com.telvitec.app.activities.NearBySettingsActivity;
import com.telvitec.app.activities.PhotosActivity;
import com.telvitec.app.activities.ProfileActivity;
import com.telvitec.app.activities.ProfileEditActivity;
import com.telvitec.app.activities.SubscriptionActivity;
import com.telvitec.app.fragments.support.SupportFragment;
import com.telvitec.app.models.AuthModel;
import com.telvitec.app.support.Utils;

/**
 * A list of entries for the user's own screens. The screens open without extras, so the edit
 * screens run as edits, not as signup steps, and the profile is the user's own. Favourites show
 * in place of the list, inside this page.
 */
public class SettingsFragment extends SupportFragment {

    /**
     * The list and the favourites panel are shown one at a time; showFavorites and hideFavorites
     * each flip both views.
     */
    @BindView(R.id.settings_list)
    ScrollView settingsList;

    @BindView(R.id.settings_profile)
    AppCompatTextView profileEntry;

    @BindView(R.id.settings_profile_edit)
    AppCompatTextView profileEditEntry;

    @BindView(R.id.settings_about_me)
    AppCompatTextView aboutMeEntry;

    @BindView(R.id.settings_photos)
    AppCompatTextView photosEntry;

    @BindView(R.id.settings_search)
    AppCompatTextView searchEntry;

    @BindView(R.id.settings_favorites)
    AppCompatTextView favoritesEntry;

    @BindView(R.id.settings_premium)
    AppCompatTextView premiumEntry;

    @BindView(R.id.settings_cancel)
    AppCompatTextView cancelEntry;

    @BindView(R.id.settings_logout)
    AppCompatTextView logoutEntry;

    @BindView(R.id.settings_favorites_layout)
    LinearLayoutCompat favoritesLayout;

    @BindView(R.id.settings_favorites_back)
    AppCompatTextView favoritesBack;

    private Context mContext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        ButterKnife.bind(this, rootView);

        bindEntry(profileEntry, ProfileActivity.class);
        bindEntry(profileEditEntry, ProfileEditActivity.class);
        bindEntry(aboutMeEntry, AboutMeEditActivity.class);
        bindEntry(photosEntry, PhotosActivity.class);
        bindEntry(searchEntry, NearBySettingsActivity.class);
        bindEntry(cancelEntry, CancelSettingsActivity.class);
        // The premium entry gets its listener even when it is hidden below; a GONE view receives
        // no clicks.
        bindEntry(premiumEntry, SubscriptionActivity.class);

        // Levels below 6 are free accounts; premium users have nothing to subscribe to.
        if (new AuthModel().load(mContext).getLevel() < 6) {
            premiumEntry.setVisibility(View.VISIBLE);
        } else {
            premiumEntry.setVisibility(View.GONE);
        }

        favoritesEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFavorites();
            }
        });

        favoritesBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFavorites();
            }
        });

        logoutEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host is finished only when it is a MainActivity; with any other host only
                // the logout runs.
                if (mContext instanceof MainActivity) ((MainActivity) mContext).finish();
                Utils.logout(mContext);
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    /**
     * activityClass is final so the anonymous listener can capture it. The Intent is built at
     * click time with the mContext of that moment.
     */
    private void bindEntry(View entry, final Class<?> activityClass) {
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fragment.startActivity starts the activity through the host, so it needs the
                // fragment to be attached.
                startActivity(new Intent(mContext, activityClass));
            }
        });
    }

    /**
     * A new FavoritesFragment each time, so reopening fetches the lists again.
     */
    private void showFavorites() {
        settingsList.setVisibility(View.GONE);
        favoritesLayout.setVisibility(View.VISIBLE);
        // replace removes whatever fragment sits in the container before adding the new one.
        // commit is asynchronous, so the child appears after this method returns.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.settings_favorites_container, new FavoritesFragment())
                .commit();
    }

    private void hideFavorites() {
        // This can be null when nothing was shown, or when the commit from showFavorites has not
        // run yet. Then only the views are swapped back.
        Fragment favorites = getChildFragmentManager().findFragmentById(R.id.settings_favorites_container);
        if (favorites != null) {
            // Removing the child destroys it, so the next showFavorites builds a new one.
            getChildFragmentManager().beginTransaction().remove(favorites).commit();
        }
        favoritesLayout.setVisibility(View.GONE);
        settingsList.setVisibility(View.VISIBLE);
    }
}
