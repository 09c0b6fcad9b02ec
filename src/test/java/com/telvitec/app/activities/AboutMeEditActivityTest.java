/*
 * Tests the about-me editor in both of its modes, chosen by the fromSignup extra. In edit mode it
 * loads the three texts from the API, hides the cancel link and stays open after saving. In signup
 * mode it starts empty with its button disabled, and once the fields are filled it saves and opens
 * Main; its cancel link opens the location permission screen instead. Saved values are checked by
 * reading them back from the API with the user's token.
 */
package com.telvitec.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.telvitec.app.AppTest;
import com.telvitec.app.interfaces.ProfileAPIInterface;
import com.telvitec.app.models.AboutMeModel;
import com.telvitec.app.models.AuthModel;
import com.telvitec.app.support.Requests;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The about-me texts, as an edit and as a signup step. */
public class AboutMeEditActivityTest extends AppTest {

    /**
     * The extra is added only when true, so edit mode is tested with no extra at all.
     */
    AboutMeEditActivity open(boolean fromSignup) {
        Intent intent = new Intent(context, AboutMeEditActivity.class);
        if (fromSignup) intent.putExtra("fromSignup", true);
        return Robolectric.buildActivity(AboutMeEditActivity.class, intent).setup().get();
    }

    /**
     * Uses a client of its own and the user's token, so the asserts see what the server stored
     * rather than what the screen shows.
     */
    AboutMeModel stored(AuthModel user) throws Exception {
        return new Requests(context).client.create(ProfileAPIInterface.class)
                .aboutMe(user.getAuthHeader(context), null).execute().body();
    }

    @Test
    public void editLoadsAndSaves() throws Exception {
        AuthModel user = signIn("ana@example.com");
        AboutMeEditActivity activity = open(false);
        // The load answers asynchronously, and waiting on the first field makes sure it has been
        // applied before the other fields are checked.
        waitUntil(() -> activity.aboutInput.getText().toString().equals("Gosto de viajar, de cinema e de um bom café."));
        assertEquals("Alguém com fé e bom humor.", activity.searchInput.getText().toString());
        assertEquals("Cinema, Viagens, Música, Culinária", activity.hobbiesInput.getText().toString());
        assertEquals(View.GONE, activity.cancelLink.getVisibility());

        activity.hobbiesInput.setText("Cinema, Dança");
        activity.actionButton.performClick();
        // Saving shows a dialog that closes when the request answers, so the stored values are
        // read only after that.
        waitUntil(() -> !dialog().isShowing());

        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Only the hobbies were changed, and the next assert shows the untouched search text was
        // sent along and not cleared.
        assertEquals("Cinema, Dança", stored(user).getHobbies());
        assertEquals("Alguém com fé e bom humor.", stored(user).getAboutSearch());
    }

    @Test
    public void signupSavesAndOpensMainOrLaterOpensLocationPermission() throws Exception {
        AuthModel user = signIn("bruno@example.com");
        AboutMeEditActivity activity = open(true);
        assertEquals(View.VISIBLE, activity.cancelLink.getVisibility());
        assertEquals("Próximo", activity.actionButton.getText().toString());
        assertEquals("", activity.aboutInput.getText().toString());
        // Disabled while the fields are empty, and enabled once all three hold text.
        assertFalse(activity.actionButton.isEnabled());

        activity.aboutInput.setText("Sou novo por aqui.");
        activity.searchInput.setText("Alguém gentil.");
        activity.hobbiesInput.setText("Leitura");
        assertTrue(activity.actionButton.isEnabled());
        activity.actionButton.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
        assertEquals("Sou novo por aqui.", stored(user).getAboutMe());

        // A second signup instance, which skips the form through the cancel link.
        AboutMeEditActivity later = open(true);
        later.cancelLink.performClick();
        assertEquals(LocationPermissionActivity.class.getName(), nextStarted(later));
        assertTrue(later.isFinishing());
    }
}
