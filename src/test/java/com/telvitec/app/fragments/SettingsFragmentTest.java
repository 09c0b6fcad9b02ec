/*
 * Checks the settings page at pager position 4. Seven entries and their expected screens sit in
 * parallel arrays, and each click must start its screen with no extras at all. The favourites
 * entry hides the settings list and shows FavoritesFragment in the child container, and the back
 * control restores the list. Logout starts LoginActivity, finishes Main and clears the stored
 * session. The second test checks that the premium entry is hidden for another account.
 */
package com.telvitec.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.telvitec.app.AppTest;
import com.telvitec.app.R;
import com.telvitec.app.activities.AboutMeEditActivity;
import com.telvitec.app.activities.CancelSettingsActivity;
import com.telvitec.app.activities.LoginActivity;
import com.telvitec.app.activities.MainActivity;
import com.telvitec.app.activities.NearBySettingsActivity;
import com.telvitec.app.activities.PhotosActivity;
import com.telvitec.app.activities.ProfileActivity;
import com.telvitec.app.activities.ProfileEditActivity;
import com.telvitec.app.activities.SubscriptionActivity;
import com.telvitec.app.models.AuthModel;

import org.junit.Test;

/** The settings page's entries and logout. */
public class SettingsFragmentTest extends AppTest {

    @Test
    public void entriesOpenTheirScreensWithoutExtrasAndLogoutEndsTheSession() throws Exception {
        signIn("ana@example.com");
        MainActivity main = mainOn(R.id.main_nav_settings);
        SettingsFragment settings = (SettingsFragment) main.pagerAdapter.getItem(4);
        // Entry i must open screens[i]; the two arrays have to stay in the same order.
        View[] entries = {settings.profileEntry, settings.profileEditEntry, settings.aboutMeEntry, settings.photosEntry,
                settings.searchEntry, settings.cancelEntry, settings.premiumEntry};
        Class<?>[] screens = {ProfileActivity.class, ProfileEditActivity.class, AboutMeEditActivity.class,
                PhotosActivity.class, NearBySettingsActivity.class, CancelSettingsActivity.class, SubscriptionActivity.class};
        for (int i = 0; i < entries.length; i++) {
            entries[i].performClick();
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // A null bundle means no extras were put at all, not even an empty set.
            assertNull(opened.getExtras());
        }

        settings.favoritesEntry.performClick();
        // The idle commits the child fragment transaction before the container is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, settings.settingsList.getVisibility());
        assertTrue(settings.getChildFragmentManager().findFragmentById(R.id.settings_favorites_container)
                instanceof FavoritesFragment);
        settings.favoritesBack.performClick();
        assertEquals(View.VISIBLE, settings.settingsList.getVisibility());

        settings.logoutEntry.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // After logout, loading the stored AuthModel returns null.
        assertNull(new AuthModel().load(context));
    }

    @Test
    public void premiumEntryOnlyBelowPremium() throws Exception {
        signIn("bruno@example.com");
        SettingsFragment settings = (SettingsFragment) mainOn(R.id.main_nav_settings).pagerAdapter.getItem(4);
        // For this account the entry is already hidden when the page is first laid out.
        assertEquals(View.GONE, settings.premiumEntry.getVisibility());
    }
}
