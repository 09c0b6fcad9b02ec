/*
 * Covers the search form at pager position 1 and SearchResultActivity. The form test checks the
 * default choices, sets the age slider and the new-profiles switch, and reads the extras of the
 * started intent. It then builds the result activity from that same intent, so the grid shows what
 * those extras select. grid builds a result activity from a hand-made intent. The other tests
 * check near-by ordering from a stored place, and check that a recycled row bound again is fully
 * reset.
 */
package com.telvitec.app.fragments;

import static com.telvitec.app.fragments.NearByFragmentTest.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telvitec.app.AppTest;
import com.telvitec.app.R;
import com.telvitec.app.activities.MainActivity;
import com.telvitec.app.activities.ProfileActivity;
import com.telvitec.app.activities.SearchResultActivity;
import com.telvitec.app.activities.SubscriptionActivity;
import com.telvitec.app.holders.SearchResultItemHolder;
import com.telvitec.app.models.AuthModel;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The search form and its results. */
public class SearchFragmentTest extends AppTest {

    /**
     * Sets up a result activity from the given intent and returns only its grid.
     */
    static RecyclerView grid(Intent search) {
        return Robolectric.buildActivity(SearchResultActivity.class, search).setup().get()
                .findViewById(R.id.searchResultRecyclerView);
    }

    @Test
    public void formOpensResultsGridWithBannerAndTapOpensProfile() throws Exception {
        signIn("ana@example.com");
        MainActivity main = mainOn(R.id.main_nav_search);
        SearchFragment form = (SearchFragment) main.pagerAdapter.getItem(1);
        assertTrue(form.maleOption.isChecked());
        assertEquals("De 25 a 50 anos", form.ageText.getText().toString());

        // The slider values 30 and 40 come out as the int extras fromAge 30 and toAge 40.
        form.age.setValues(30f, 40f);
        form.newProfilesSwitch.setChecked(true);
        form.searchButton.performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(30, search.getIntExtra("fromAge", 0));
        assertEquals(40, search.getIntExtra("toAge", 0));
        // The checked male option is sent as gender 1.
        assertEquals(1, search.getIntExtra("gender", -1));
        // Passing true as the default shows that nearBy is actually present in the intent and
        // false.
        assertFalse(search.getBooleanExtra("nearBy", true));
        assertTrue(search.getBooleanExtra("newProfiles", false));

        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, search).setup().get();
        RecyclerView grid = result.findViewById(R.id.searchResultRecyclerView);
        assertShows(grid, "bruno, 31");
        // The premium banner is shown on the results for this account and opens the subscription
        // screen.
        assertEquals(View.VISIBLE, result.findViewById(R.id.banner_premium).getVisibility());
        result.findViewById(R.id.banner_premium).performClick();
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent profile = shadowOf(result).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(2, profile.getIntExtra("user_id", 0));
    }

    /** Near-by results come from the location search at the stored place: nearest first, not newest first. */
    @Test
    public void nearByResultsSortByTheStoredPlace() throws Exception {
        signIn("ana@example.com");
        Location santos = new Location(LocationManager.GPS_PROVIDER);
        santos.setLatitude(-23.96);
        santos.setLongitude(-46.33);
        // The place is saved through AuthModel and GPS is enabled without a last-known fix, so the
        // order can come only from the stored place.
        new AuthModel().saveLocation(context, santos);
        shadowOf(context.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // Unlike the form test, this intent sets no newProfiles extra and sets nearBy to true.
        Intent women = new Intent(context, SearchResultActivity.class).putExtra("gender", 0).putExtra("fromAge", 18)
                .putExtra("toAge", 90).putExtra("nearBy", true);
        // Expected order is nearest to the stored place first.
        assertShows(grid(women), "eduarda, 35", "carla, 24");
    }

    /** Rows are recycled: a row bound again to another profile shows that profile's heart and counters. */
    @Test
    public void recycledRowsShowTheirOwnHeartAndCounters() throws Exception {
        signIn("carla@example.com");
        RecyclerView grid = grid(new Intent(context, SearchResultActivity.class).putExtra("gender", 1)
                .putExtra("fromAge", 18).putExtra("toAge", 90));
        waitUntil(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(0) != null);
        SearchResultItemHolder row = (SearchResultItemHolder) grid.findViewHolderForAdapterPosition(0);
        assertEquals("bruno, 31", row.title.getText().toString());
        assertTrue(row.favoriteButton.isLiked());

        // Rebinds the same holder to positions 1 and then 2, as recycling would, so any view state
        // left by an earlier bind shows up in the assertions.
        grid.getAdapter().bindViewHolder(row, 1);
        assertEquals("henrique, 38", row.title.getText().toString());
        assertFalse(row.favoriteButton.isLiked());
        // Position 1 hides photos and common, and position 2 shows them again, so binding has to
        // set visibility in both directions.
        assertEquals(View.GONE, row.photos.getVisibility());
        assertEquals(View.GONE, row.common.getVisibility());
        grid.getAdapter().bindViewHolder(row, 2);
        assertEquals("diego, 45", row.title.getText().toString());
        assertEquals(View.VISIBLE, row.photos.getVisibility());
        assertEquals(View.VISIBLE, row.common.getVisibility());
    }
}
