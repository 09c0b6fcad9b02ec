/*
 * Checks the near-by grid at main pager position 0 in two modes. titles reads each row's title, or
 * null for positions with no bound holder, and assertShows waits until that list equals the
 * expected one exactly, which checks both content and order. The first test grants location,
 * enables GPS with a last-known fix, and expects the nearest user first and the fix stored in
 * AuthModel. It then expects a favourite set on the opened profile to come back into the grid
 * through the activity result. The second test runs without location and checks that
 * pull-to-refresh reads the filters as they are stored at that moment.
 */
package com.telvitec.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.like.LikeButton;
import com.telvitec.app.AppTest;
import com.telvitec.app.R;
import com.telvitec.app.activities.MainActivity;
import com.telvitec.app.activities.ProfileActivity;
import com.telvitec.app.activities.ProfileActivityTest;
import com.telvitec.app.models.AuthModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** The near-by grid, by last location or by the plain search with the stored filters. */
public class NearByFragmentTest extends AppTest {

    /** The titles the grid's rows show. */
    static List<String> titles(RecyclerView grid) {
        List<String> titles = new ArrayList<>();
        // A grid with no adapter yet yields an empty list rather than throwing, so the wait in
        // assertShows simply keeps polling.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = grid.findViewHolderForAdapterPosition(i);
            // Null entries for unbound rows keep the list the adapter's size, so a grid that is
            // only partly laid out never matches the expected titles.
            titles.add(row == null ? null : ((TextView) row.itemView.findViewById(R.id.item_search_title)).getText().toString());
        }
        return titles;
    }

    /** Waits until the grid shows these titles. */
    public static void assertShows(RecyclerView grid, String... expected) {
        waitUntil(() -> titles(grid).equals(List.of(expected)));
    }

    static NearByFragment nearBy(MainActivity main) {
        return (NearByFragment) main.pagerAdapter.getItem(0);
    }

    @Test
    public void locationGridNearestFirstOpensProfileAndTakesBackTheFavourite() throws Exception {
        signIn("ana@example.com");
        grantLocation();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-23.55);
        here.setLongitude(-46.63);
        LocationManager locations = context.getSystemService(LocationManager.class);
        // The provider and the last-known fix are both set before Main is built, so the fragment
        // finds the fix on its first load.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = nearBy(main).recyclerView;
        assertShows(grid, "bruno, 31", "diego, 45");
        // The stored latitude matches the fix, within 1e-9, which shows the fragment saved the
        // location it used.
        assertEquals(-23.55, new AuthModel().load(context).getLocationLat(context), 1e-9);

        // Opening the second row passes user id 4 and position 1; row 1 is the one checked after
        // the result comes back.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(4, opened.getIntExtra("user_id", 0));
        assertEquals(1, opened.getIntExtra("position", -1));

        ProfileActivity profile = ProfileActivityTest.open(opened);
        profile.findViewById(R.id.profile_action_bar_favorite_button).performClick();
        profile.onBackPressed();
        // Robolectric does not pass results between activities on its own, so the profile's result
        // code and intent are handed to Main by hand.
        shadowOf(main).receiveResult(opened, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
        waitUntil(() -> grid.findViewHolderForAdapterPosition(1) != null);

        // Both the fragment's model list and the bound LikeButton must reflect the favourite.
        assertTrue(nearBy(main).list.get(1).getIsFavorite());
        assertTrue(((LikeButton) grid.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.search_action_bar_favorite_button)).isLiked());
    }

    /** Without location: new profiles by the stored gender and ages; a pull repeats it with the filters stored now. */
    @Test
    public void withoutLocationPlainSearchAndPullToRefreshUseStoredFilters() throws Exception {
        AuthModel ana = signIn("ana@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NearByFragment page = nearBy(main);
        assertShows(page.recyclerView, "bruno, 31");

        // The stored filters change after the first load, so a different single result after the
        // pull shows that the refresh reread them.
        ana.setGenderSearch(0);
        ana.setMinAgeSearch(18);
        ana.save(context);
        // SwipeRefreshLayout keeps its listener in the private field mListener; calling onRefresh
        // on it directly stands in for the pull gesture without any touch events.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(page.nearByLayout, "mListener");
        pull.onRefresh();
        assertShows(page.recyclerView, "carla, 24");
    }
}
