/*
 * Opens ProfileActivity for another user, given by the user_id extra, or for the signed-in user
 * when there is no extra, then checks its actions against what the API reports afterwards. The
 * open helpers wait until the name-and-age text is filled, because the profile arrives
 * asynchronously. Holding apiStore()'s monitor during setup keeps the answer from arriving before
 * the first frame. seenByAna re-reads a profile through the API to confirm that a change reached
 * it. Menu items are fired through the toolbar's menu, and result, chat and photo intents are read
 * from the activity's shadow.
 */
package com.telvitec.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.telvitec.app.AppTest;
import com.telvitec.app.R;
import com.telvitec.app.interfaces.ProfileAPIInterface;
import com.telvitec.app.models.ProfileModel;
import com.telvitec.app.support.Requests;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A profile, the other's (user_id extra, as the lists open it) or one's own. */
public class ProfileActivityTest extends AppTest {

    public static ProfileActivity open(Intent intent) {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // The helper blocks until profileNameAge has text, which shows the profile answer has been
        // applied.
        waitUntil(() -> profile.profileNameAge.getText().length() > 0);
        return profile;
    }

    ProfileActivity open(int userId) {
        // The position of 3 comes back in the result intent when the screen closes.
        return open(new Intent(context, ProfileActivity.class).putExtra("user_id", userId).putExtra("position", 3));
    }

    /**
     * Opens a profile while the stand-in holds its answers (its handlers lock its store), so the answer
     * comes after the first frame has built the menu, as over a phone's network.
     */
    ProfileActivity openAfterFirstFrame(int userId) throws Exception {
        ProfileActivity profile;
        synchronized (apiStore()) {
            profile = Robolectric.buildActivity(ProfileActivity.class,
                    new Intent(context, ProfileActivity.class).putExtra("user_id", userId)).setup().get();
        }
        waitUntil(() -> profile.profileNameAge.getText().length() > 0);
        return profile;
    }

    /** The carousel's pager, laid out as on screen. */
    static ViewPager pager(View carousel) {
        // Once the carousel is laid out, the pager is its first child.
        return (ViewPager) ((ViewGroup) laidOut(carousel)).getChildAt(0);
    }

    /** Taps the carousel's second photo (the pager adds its pages in order) and gives the screen it starts. */
    static Intent tapSecondPhoto(ProfileActivity profile) {
        pager(profile.carouselView).getChildAt(1).performClick();
        return shadowOf(profile).getNextStartedActivity();
    }

    /** The profile as the stand-in now answers it to ana. */
    ProfileModel seenByAna(int userId) {
        try {
            // The header carries ana's token directly, so the read shows ana's view of the profile
            // whoever is signed in.
            return new Requests(context).client.create(ProfileAPIInterface.class)
                    .detail("Token token-ana", null, userId).execute().body();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void menu(ProfileActivity profile, int item) {
        profile.profileToolbar.getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void othersProfileFavouriteChatPhotosAndResult() throws Exception {
        signIn("ana@example.com");
        // User 2, bruno, starts as one of ana's favourites.
        ProfileActivity profile = open(2);
        assertEquals("bruno, 31", profile.profileNameAge.getText().toString());
        assertEquals(View.VISIBLE, profile.profileActionBar.getVisibility());
        assertTrue(profile.profileFavoriteButton.isLiked());

        profile.profileFavoriteButton.performClick();
        // The favourite toggle is sent asynchronously, so the test polls the API until it reports
        // bruno as no longer a favourite.
        waitUntil(() -> !seenByAna(2).getIsFavorite());

        Intent photos = tapSecondPhoto(profile);
        assertEquals(ProfilePhotosActivity.class.getName(), photos.getComponent().getClassName());
        // The second photo opens ProfilePhotosActivity at position 1.
        assertEquals(1, photos.getIntExtra("position", -1));

        profile.profileChatButton.performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(2, chat.getIntExtra("user_id", 0));
        // The chat intent carries the partner's level as a string extra, "6" for bruno.
        assertEquals("6", chat.getStringExtra("level"));

        profile.onBackPressed();
        // Back sets result code 1 with the position passed in, 3, and the new favourite state,
        // false, so the screen that opened the profile can update that row.
        assertEquals(1, shadowOf(profile).getResultCode());
        assertEquals(3, shadowOf(profile).getResultIntent().getIntExtra("position", -1));
        assertFalse(shadowOf(profile).getResultIntent().getBooleanExtra("is_favorite", true));
    }

    @Test
    public void ownProfileHidesTheActionsAndShowsThePremiumBanner() throws Exception {
        signIn("ana@example.com");
        // With no user_id extra, the screen shows ana's own profile. The actions are hidden, the
        // premium banner shows, and the menu has no block item.
        ProfileActivity profile = open(new Intent(context, ProfileActivity.class));
        assertEquals("ana, 27", profile.profileNameAge.getText().toString());
        assertEquals(View.GONE, profile.profileActionBar.getVisibility());
        assertEquals(View.VISIBLE, profile.bannerPremium.getVisibility());
        assertNull(profile.profileToolbar.getMenu().findItem(R.id.profile_menu_block));
    }

    @Test
    public void blockAndUnblock() throws Exception {
        signIn("ana@example.com");
        ProfileActivity profile = open(2);
        // Blocking starts from the menu. The panel appears once the request returns, and the API
        // then reports bruno as blocked.
        menu(profile, R.id.profile_menu_block);
        waitUntil(() -> profile.blockPanel.getVisibility() == View.VISIBLE);
        assertEquals("Você bloqueou bruno", profile.blockTitle.getText().toString());
        assertTrue(seenByAna(2).isBlocked());

        profile.unblockButton.performClick();
        waitUntil(() -> profile.blockPanel.getVisibility() == View.GONE);
        assertFalse(seenByAna(2).isBlocked());

        // The API already reports user 8 as blocked. Opening that profile after the first frame
        // shows the block panel is also set from a late answer.
        ProfileActivity blocked = openAfterFirstFrame(8);
        assertEquals(View.VISIBLE, blocked.blockPanel.getVisibility());
    }

    @Test
    public void theMenuWaitsForTheProfile() throws Exception {
        signIn("ana@example.com");
        ProfileActivity profile;
        // While the lock holds the answer back, the report item leaves the panel hidden. After the
        // profile arrives, the same item opens the panel titled with the user's name.
        synchronized (apiStore()) {
            profile = Robolectric.buildActivity(ProfileActivity.class,
                    new Intent(context, ProfileActivity.class).putExtra("user_id", 2)).setup().get();
            menu(profile, R.id.profile_menu_report);
            assertEquals(View.GONE, profile.reportPanel.getVisibility());
        }
        waitUntil(() -> profile.profileNameAge.getText().length() > 0);
        menu(profile, R.id.profile_menu_report);
        assertEquals("Denunciar bruno", profile.reportTitle.getText().toString());
    }

    @Test
    public void aReportWithoutNetworkClosesItsLoadingDialog() throws Exception {
        signIn("ana@example.com");
        ProfileActivity profile = open(2);
        menu(profile, R.id.profile_menu_report);
        profile.reportMessage.setText("Perfil falso");
        // From here on, every request fails with an IOException, as it would with no network.
        profile.requestBuilder = answering(chain -> {
            throw new IOException("sem rede");
        });

        profile.reportButton.performClick();
        // The dialog showing right after the tap is the loading one. The test waits for a
        // different dialog, then checks that it shows the server error and that the loading dialog
        // closed.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitAdvancing(() -> ShadowDialog.getLatestDialog() != loading);
        assertEquals(context.getString(R.string.error_server), dialogContent());
        assertFalse(loading.isShowing());
    }

    @Test
    public void reportThenBlock() throws Exception {
        signIn("ana@example.com");
        ProfileActivity profile = open(2);
        menu(profile, R.id.profile_menu_report);
        assertEquals(View.VISIBLE, profile.reportPanel.getVisibility());
        assertEquals("Denunciar bruno", profile.reportTitle.getText().toString());
        // The report button is disabled while the message is empty and becomes enabled once it has
        // text.
        assertFalse(profile.reportButton.isEnabled());
        profile.reportMessage.setText("Perfil falso");
        assertTrue(profile.reportButton.isEnabled());

        profile.reportButton.performClick();
        // After a report, the report button hides and a block button appears in the same panel.
        waitAdvancing(() -> profile.reportBlockButton.getVisibility() == View.VISIBLE);
        assertEquals("Você denunciou bruno", profile.reportTitle.getText().toString());
        assertEquals(View.GONE, profile.reportButton.getVisibility());

        // Blocking from the report panel hides the report panel, shows the block panel and leaves
        // bruno blocked in the API.
        profile.reportBlockButton.performClick();
        waitUntil(() -> profile.blockPanel.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, profile.reportPanel.getVisibility());
        assertTrue(seenByAna(2).isBlocked());
    }
}
