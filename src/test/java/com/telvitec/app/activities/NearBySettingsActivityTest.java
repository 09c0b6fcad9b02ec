/*
 * Checks NearBySettingsActivity's search filters. Gender and age-range edits are written to the
 * locally stored AuthModel as soon as they change. The values read back through onServer change
 * only after the form's save button is tapped. The save button is reached as the last child of the
 * age slider's parent, and the closing of its saving dialog marks the end of the request. A token
 * the server rejects turns the save into a start of LoginActivity. The location row is visible
 * when location has not been granted.
 */
package com.telvitec.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telvitec.app.AppTest;
import com.telvitec.app.R;
import com.telvitec.app.models.AuthModel;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Search settings kept on the phone at once and sent on save; the location prompt. */
public class NearBySettingsActivityTest extends AppTest {

    NearBySettingsActivity open() {
        return Robolectric.buildActivity(NearBySettingsActivity.class).setup().get();
    }

    @Test
    public void genderAndAgesAreKeptAtOnceAndSentOnSave() throws Exception {
        grantLocation();
        AuthModel user = signIn("ana@example.com");
        NearBySettingsActivity activity = open();
        // The primary colour marks the selected gender option, so selection is read by comparing
        // text colours.
        int selected = context.getColor(R.color.colorPrimary);
        assertEquals(View.GONE, activity.locationlayout.getVisibility());
        // The age range before any edit is 25 to 50.
        assertEquals(Arrays.asList(25f, 50f), activity.age.getValues());
        assertEquals(selected, activity.maleTxt.getCurrentTextColor());

        ((View) activity.femaleTxt.getParent()).performClick();
        // The female option was tapped through its parent row, not the TextView itself.
        activity.age.setValues(30f, 40f);
        assertEquals(selected, activity.femaleTxt.getCurrentTextColor());
        AuthModel local = new AuthModel().load(context);
        // The local gender is 0 right after the tap, while onServer still reads 1 below. So the
        // store changed at once and the server was left for the save.
        assertEquals(0, (int) local.getGenderSearch());
        assertEquals(30, (int) local.getMinAgeSearch());
        assertEquals(40, (int) local.getMaxAgeSearch());
        assertEquals(1, (int) onServer(user).getGenderSearch());

        ViewGroup form = (ViewGroup) activity.age.getParent();
        // The save button is the form's last child, so the test depends on that layout order.
        form.getChildAt(form.getChildCount() - 1).performClick();
        MaterialDialog saving = dialog();
        // The saving dialog closes once the request completes, and only then are the server values
        // read.
        waitAdvancing(() -> !saving.isShowing());
        AuthModel server = onServer(user);
        assertEquals(0, (int) server.getGenderSearch());
        assertEquals(30, (int) server.getMinAgeSearch());
        assertEquals(40, (int) server.getMaxAgeSearch());
    }

    @Test
    public void anExpiredSessionOnSaveLogsOut() throws Exception {
        AuthModel user = signIn("ana@example.com");
        // The saved token is one the server rejects, so the save answers as an expired session.
        user.setToken("sessao-encerrada");
        user.save(context);
        NearBySettingsActivity activity = open();

        ViewGroup form = (ViewGroup) activity.age.getParent();
        form.getChildAt(form.getChildCount() - 1).performClick();
        Intent login = started(activity);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries the expired-session title as toastTitle. LoginTokenTest shows
        // LoginActivity turning that extra, together with a body, into a dialog.
        assertEquals("Sua sessão expirou", login.getStringExtra("toastTitle"));
    }

    @Test
    public void locationPromptShowsWhileNotGrantedAndOpensThePermissionScreen() throws Exception {
        signIn("ana@example.com");
        NearBySettingsActivity activity = open();
        // Location has not been granted in this test, so the prompt row shows.
        assertEquals(View.VISIBLE, activity.locationlayout.getVisibility());

        activity.locationlayout.performClick();
        assertEquals(LocationPermissionActivity.class.getName(), nextStarted(activity));
        // Handing over to the permission screen also finishes the settings screen.
        assertTrue(activity.isFinishing());
    }
}
