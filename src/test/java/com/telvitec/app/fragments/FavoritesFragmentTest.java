/*
 * Drives the favourites fragment, which the settings page hosts in a child container. open clicks
 * the settings entry at pager position 4, idles the main looper so the child transaction commits,
 * and then looks the fragment up by container id. The first test checks the favourites tab's row
 * actions, confirms that unfavouriting also reaches the server by polling the API through
 * Requests, and then switches to the second tab, which lists the users who favoured the signed-in
 * user. The second test empties the favourites on the server first and checks the placeholder
 * while the tab bar stays usable.
 */
package com.telvitec.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvitec.app.AppTest;
import com.telvitec.app.R;
import com.telvitec.app.activities.ChatActivity;
import com.telvitec.app.activities.MainActivity;
import com.telvitec.app.activities.ProfileActivity;
import com.telvitec.app.interfaces.ProfileAPIInterface;
import com.telvitec.app.support.Requests;

import org.junit.Test;

/** Favourites, hosted from the settings page. */
public class FavoritesFragmentTest extends AppTest {

    static FavoritesFragment open(MainActivity main) {
        SettingsFragment settings = (SettingsFragment) main.pagerAdapter.getItem(4);
        settings.favoritesEntry.performClick();
        // Without the idle the child fragment transaction has not run, and findFragmentById would
        // return null.
        shadowOf(Looper.getMainLooper()).idle();
        return (FavoritesFragment) settings.getChildFragmentManager().findFragmentById(R.id.settings_favorites_container);
    }

    static String username(RecyclerView list, int position) {
        // Callers must first wait until this position has a bound holder; otherwise
        // findViewHolderForAdapterPosition returns null and this throws.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.item_favorite_username)).getText().toString();
    }

    @Test
    public void tabsListFavouritesAndFavouredWithChatProfileAndUnfavourite() throws Exception {
        signIn("ana@example.com");
        MainActivity main = mainOn(R.id.main_nav_settings);
        FavoritesFragment favorites = open(main);
        RecyclerView list = favorites.recyclerView;
        // Waits for a bound first row, not only for the adapter, so that username can read it.
        waitUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("bruno", username(list, 0));
        View row = list.findViewHolderForAdapterPosition(0).itemView;

        // The row body opens the profile, while the chat button below opens ChatActivity with the
        // same user id and the level as a string.
        row.performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(2, profile.getIntExtra("user_id", 0));
        row.findViewById(R.id.item_favorite_chat_button).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(2, chat.getIntExtra("user_id", 0));
        assertEquals("6", chat.getStringExtra("level"));

        row.findViewById(R.id.item_favorite_fav_button).performClick();
        // The count drops at once on the tap, before the server has answered, so the server-side
        // removal is checked separately below.
        assertEquals(0, list.getAdapter().getItemCount());
        Requests requests = new Requests(context);
        // Asks the favourites endpoint with the stored auth header and device token until it
        // returns an empty list; an IOException fails the test rather than being retried.
        waitUntil(() -> {
            try {
                return requests.client.create(ProfileAPIInterface.class)
                        .favorites(requests.authHeader, requests.deviceToken).execute().body().isEmpty();
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });

        // Tab 1 reuses the same RecyclerView; its rows hide the favourite button.
        favorites.tabLayout.getTabAt(1).select();
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("bruno", username(list, 0));
        assertEquals("diego", username(list, 1));
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.item_favorite_fav_button).getVisibility());
    }

    @Test
    public void noFavouritesShowsThePlaceholderAndTheFavouredTabStaysReachable() throws Exception {
        signIn("ana@example.com");
        Requests requests = new Requests(context);
        // Removes user 2 on the server before the page opens, so the favourites tab loads empty;
        // execute blocks until the response arrives.
        requests.client.create(ProfileAPIInterface.class).removeFavorite(requests.authHeader, requests.deviceToken, 2).execute();
        FavoritesFragment favorites = open(mainOn(R.id.main_nav_settings));
        waitUntil(() -> favorites.emptyLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, favorites.tabLayout.getVisibility());
        // The tab bar stays visible while the list layout is hidden, so the second tab can still
        // be reached; selecting it swaps the placeholder for a two-row list.
        assertEquals(View.GONE, favorites.layout.getVisibility());

        favorites.tabLayout.getTabAt(1).select();
        waitUntil(() -> favorites.layout.getVisibility() == View.VISIBLE && favorites.recyclerView.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, favorites.emptyLayout.getVisibility());
    }
}
