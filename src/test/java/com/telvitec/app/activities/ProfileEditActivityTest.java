/*
 * Drives ProfileEditActivity under Robolectric in both modes that the fromSignup extra selects,
 * with the API reached through Requests. Each test signs a user in or signs one up, opens the
 * screen through open and waits until the asynchronous load has filled the form. It then edits
 * fields, presses the action button and checks the result on screen and through stored, which
 * reads back what the server now holds. Edit mode ends in a confirmation dialog, while signup mode
 * starts AboutMeEditActivity and finishes.
 */
package com.telvitec.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.telvitec.app.AppTest;
import com.telvitec.app.interfaces.AuthAPIInterface;
import com.telvitec.app.interfaces.ProfileAPIInterface;
import com.telvitec.app.models.AuthModel;
import com.telvitec.app.models.ProfileEditModel;
import com.telvitec.app.models.SignupModel;
import com.telvitec.app.support.Requests;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The profile form, in signup and as an edit. */
public class ProfileEditActivityTest extends AppTest {

    /**
     * Edit mode is an intent with no extra at all, because the extra is only added when fromSignup
     * is true; setup() takes the activity through create, start and resume before it is returned.
     */
    ProfileEditActivity open(boolean fromSignup) {
        Intent intent = new Intent(context, ProfileEditActivity.class);
        if (fromSignup) intent.putExtra("fromSignup", true);
        return Robolectric.buildActivity(ProfileEditActivity.class, intent).setup().get();
    }

    /**
     * Reads the profile back from the API with the signed-in user's auth header and null for both
     * other editData arguments, so the assertions check what was saved rather than what the form
     * shows.
     */
    ProfileEditModel stored(AuthModel user) throws Exception {
        return new Requests(context).client.create(ProfileAPIInterface.class)
                .editData(user.getAuthHeader(context), null, null).execute().body();
    }

    @Test
    public void editLoadsTheFormWithItsListsAndSaves() throws Exception {
        AuthModel user = signIn("ana@example.com");
        ProfileEditActivity activity = open(false);
        // The form is filled asynchronously after setup, so waiting on the name field keeps the
        // assertions below from racing the load.
        waitUntil(() -> activity.nameInput.getText().toString().equals("Ana"));

        assertEquals("Souza", activity.lastNameInput.getText().toString());
        assertEquals("São Paulo", activity.cityInput.getText().toString());
        assertEquals(4, activity.cityInput.getAdapter().getCount());
        assertEquals("Solteira", activity.civilStatInput.getText().toString());
        // The pick lists come from the same load, so their contents are checked too: height items
        // are strings with two decimals starting at 1.40, and weight items are integers starting
        // at 40.
        assertEquals("Solteira", activity.civilStatInput.getAdapter().getItem(0));
        assertEquals("1.65", activity.heightInput.getText().toString());
        assertEquals("1.40", activity.heightInput.getAdapter().getItem(0));
        assertEquals("1.41", activity.heightInput.getAdapter().getItem(1));
        assertEquals(40, activity.weightInput.getAdapter().getItem(0));
        assertEquals("58", activity.weightInput.getText().toString());
        assertTrue(activity.childrenInputNo.isChecked());
        assertTrue(activity.wantChildrenInputYes.isChecked());
        assertTrue(activity.drinkInputYes.isChecked());
        assertEquals("25", activity.searchMinAgeInput.getText().toString());
        assertTrue(activity.actionButton.isEnabled());

        // Height is typed in metres but saved in centimetres, so 1.72 comes back as 172 from
        // stored below.
        activity.heightInput.setText("1.72");
        activity.weightInput.setText("61");
        activity.smokeInputYes.performClick();
        activity.actionButton.performClick();
        waitAdvancing(() -> dialogTitle().equals("Tudo certo!"));

        // City was never touched, so it must come back unchanged after the save.
        ProfileEditModel saved = stored(user);
        assertEquals(172, (int) saved.getHeight());
        assertEquals(61, (int) saved.getWeight());
        assertTrue(saved.getSmoke());
        assertEquals("São Paulo", saved.getCity());
    }

    /** A premium man: "Relacionamento" searches women, "Amizade" friends; the age lists stay whole; the level stays. */
    @Test
    public void relationshipChoiceAgeListsAndPremiumLevelSurviveAnEdit() throws Exception {
        AuthModel user = signIn("bruno@example.com");
        ProfileEditActivity activity = open(false);
        waitUntil(() -> activity.nameInput.getText().toString().equals("Bruno"));
        // For this user the min-age list holds 80 entries and the max-age list holds 82.
        assertTrue(activity.targetFriend.isChecked());
        assertEquals(80, activity.searchMinAgeInput.getAdapter().getCount());
        assertEquals(82, activity.searchMaxAgeInput.getAdapter().getCount());

        activity.targetRelationship.performClick();
        activity.actionButton.performClick();
        waitAdvancing(() -> dialogTitle().equals("Tudo certo!"));
        // Choosing the relationship target saves searchGender 0, while switching back to friends
        // afterwards only sets the in-memory form value to 2, with no save.
        assertEquals(0, (int) stored(user).getSearchGender());
        // The level stored on the device is still 6 after the save, so editing the profile must
        // not overwrite it.
        assertEquals(6, (int) new AuthModel().load(context).getLevel());

        activity.targetFriend.performClick();
        assertEquals(2, (int) activity.form.getSearchGender());
    }

    @Test
    public void registeringLoadsOnlyTheCitiesAndGoesOnToAboutMe() throws Exception {
        AuthAPIInterface auth = new Requests(context).client.create(AuthAPIInterface.class);
        // The account is created through the API directly, not through the signup screen, and
        // saved locally so that the activity finds a session.
        AuthModel user = auth.signup(new SignupModel("nova@example.com", "nova", PASSWORD, "1995-05-10", 0,
                "Bahia", null, null)).execute().body();
        user.save(context);
        ProfileEditActivity activity = open(true);
        // In signup mode the name starts empty, so the test waits on the city adapter instead of
        // on a filled field.
        waitUntil(() -> activity.cityInput.getAdapter() != null);

        assertEquals("Próximo", activity.actionButton.getText().toString());
        // Only three cities are offered here, for the state given at signup, starting with
        // Salvador, against four in edit mode.
        assertEquals(3, activity.cityInput.getAdapter().getCount());
        assertEquals("Salvador", activity.cityInput.getAdapter().getItem(0));
        assertEquals("", activity.nameInput.getText().toString());
        // The button stays disabled on the empty form and becomes enabled once the ten fields
        // below are filled.
        assertFalse(activity.actionButton.isEnabled());

        activity.nameInput.setText("Nova");
        activity.lastNameInput.setText("Silva");
        activity.cityInput.setText("Salvador");
        activity.civilStatInput.setText("Solteira");
        activity.heightInput.setText("1.60");
        activity.weightInput.setText("55");
        activity.religionInput.setText("Católica");
        activity.religiousStyleInput.setText("Moderado");
        activity.religiousFrequencyInput.setText("Raramente");
        activity.religiousImportanceInput.setText("Importante");
        assertTrue(activity.actionButton.isEnabled());
        activity.actionButton.performClick();

        // Signup mode starts AboutMeEditActivity with fromSignup carried along and finishes
        // itself, with no success dialog.
        Intent next = started(activity);
        assertEquals(AboutMeEditActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromSignup", false));
        assertTrue(activity.isFinishing());
        AuthModel saved = new AuthModel().load(context);
        // Completing this step clears flagRegistering on both the device and the server, and the
        // stored level reads 4.
        assertEquals(0, (int) saved.getFlagRegistering());
        assertEquals(4, (int) saved.getLevel());
        AuthModel server = onServer(user);
        assertEquals(0, (int) server.getFlagRegistering());
        assertEquals("Salvador", server.getCity());
        assertEquals(160, (int) stored(user).getHeight());
    }

    @Test
    public void requiredFieldsAndServerErrorsLandOnTheirFields() throws Exception {
        AuthModel user = signIn("ana@example.com");
        ProfileEditActivity activity = open(false);
        waitUntil(() -> activity.nameInput.getText().toString().equals("Ana"));

        // Clearing a required field disables the button and shows the error area at once, without
        // a submit; refilling it hides the area again.
        activity.nameInput.setText("");
        assertFalse(activity.actionButton.isEnabled());
        assertEquals(View.VISIBLE, activity.errorsLayout.getVisibility());
        activity.nameInput.setText("Ana");
        assertTrue(activity.actionButton.isEnabled());
        assertEquals(View.GONE, activity.errorsLayout.getVisibility());

        // The button is enabled with these values, so the city that is not in the list and the
        // reversed age range are only reported after submit, each on its own field.
        activity.cityInput.setText("Atlântida");
        activity.searchMinAgeInput.setText("50");
        activity.searchMaxAgeInput.setText("30");
        activity.actionButton.performClick();
        waitAdvancing(() -> dialogTitle().equals("Por favor, corrija os seguintes erros:"));

        assertEquals("Escolha uma cidade da lista", activity.cityField.getError().toString());
        assertEquals("A idade mínima deve ser menor que a máxima", activity.searchMinAgeField.getError().toString());
        assertNull(activity.nameField.getError());
        // The rejected save leaves the stored city unchanged.
        assertEquals("São Paulo", stored(user).getCity());
        // Typing a new city clears that field's error straight away.
        activity.cityInput.setText("Campinas");
        assertNull(activity.cityField.getError());
    }
}
