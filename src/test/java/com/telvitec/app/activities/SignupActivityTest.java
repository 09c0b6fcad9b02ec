/*
 * Tests SignupActivity from an empty form through submit. fill types the fields and picks the
 * state from its drop-down, leaving gender for each test to click. shownDialogTexts collects the
 * content of every dialog shown so far, and validWithBirth reruns isValid with a given birthdate.
 * The cases are a successful signup that opens PhotosActivity, the username check's suggestion,
 * server errors placed on fields, and the client rules for email, gender and age.
 */
package com.telvitec.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ArrayAdapter;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telvitec.app.AppTest;
import com.telvitec.app.R;
import com.telvitec.app.models.AuthModel;
import com.telvitec.app.models.ProfileModel;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Signup form, username check, validation and the server's form errors. */
public class SignupActivityTest extends AppTest {

    static SignupActivity open() {
        return Robolectric.buildActivity(SignupActivity.class).setup().get();
    }

    /** Fills the form as typed; the state is picked from its drop-down list, the gender left unset. */
    static void fill(SignupActivity a, String email, String username, String birthDigits) {
        a.emailInput.setText(email);
        a.passwordInput.setText(PASSWORD);
        a.usernameInput.setText(username);
        a.birthdateInput.setText(birthDigits);
        // The drop-down must be shown and the main looper idled before setListSelection and
        // performCompletion can pick an entry, so the value comes from the list as a user would
        // choose it.
        a.stateInput.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // The position is looked up by its label, so the pick does not depend on where the state
        // sits in the list.
        a.stateInput.setListSelection(((ArrayAdapter<String>) a.stateInput.getAdapter()).getPosition("São Paulo"));
        a.stateInput.performCompletion();
    }

    static List<String> shownDialogTexts() {
        // Every shown dialog is cast to MaterialDialog, so a dialog of any other type would throw
        // here.
        return ShadowDialog.getShownDialogs().stream()
                .map(d -> ((MaterialDialog) d).getContentView().getText().toString())
                .collect(Collectors.toList());
    }

    @Test
    public void submitSavesTheUserAndOpensPhotos() throws Exception {
        SignupActivity a = open();
        // The state list holds 27 entries, and submit starts disabled.
        assertEquals(27, a.stateInput.getAdapter().getCount());
        assertFalse(a.signupButton.isEnabled());
        fill(a, "nova@example.com", "nova", "15061990");
        a.findViewById(R.id.signup_gender_female).performClick();
        // Eight typed digits are shown as dd/MM/yyyy, so 15061990 becomes 15/06/1990.
        assertEquals("15/06/1990", a.birthdateInput.getText().toString());
        assertEquals("São Paulo", a.stateInput.getText().toString());
        assertTrue(a.signupButton.isEnabled());

        a.signupButton.performClick();
        Intent photos = started(a);
        assertEquals(PhotosActivity.class.getName(), photos.getComponent().getClassName());
        assertTrue(photos.getBooleanExtra("fromSignup", false));
        AuthModel saved = new AuthModel().load(a);
        assertEquals("nova@example.com", saved.getEmail());
        assertEquals("São Paulo", saved.getState());
        // Female is stored as gender 0, and flagRegistering 1 marks the account as still
        // registering; ProfileEditActivity later clears it to 0.
        assertEquals(0, saved.getGender().intValue());
        assertEquals(1, saved.getFlagRegistering().intValue());
        // The stand-in keeps the new account: its email and password log in.
        assertEquals(saved.getToken(), signIn("nova@example.com").getToken());
    }

    @Test
    public void usernameCheckSuggestsAFreeNameWhenTaken() {
        SignupActivity a = open();
        a.usernameInput.setText("ana");
        a.usernameInput.requestFocus();
        // Moving focus from the username field to the email field is what triggers the username
        // check.
        a.emailInput.requestFocus();
        waitUntil(() -> a.usernameField.isEndIconVisible());
        assertEquals("Que pena...", dialogTitle());
        // For a taken name the suggestion is both offered in the dialog and written into the
        // field, so ana becomes ana1.
        assertTrue(dialogContent().contains("ana1?"));
        assertEquals("ana1", a.usernameInput.getText().toString());

        // Clears the recorded dialogs so the check below sees only what the second lookup shows.
        ShadowDialog.reset();
        a.usernameInput.setText("livre");
        a.usernameInput.requestFocus();
        a.emailInput.requestFocus();
        // The end icon is hidden while the check runs and appears again when it answers; a free
        // name brings no dialog.
        assertFalse(a.usernameField.isEndIconVisible());
        waitUntil(() -> a.usernameField.isEndIconVisible());
        assertEquals("livre", a.usernameInput.getText().toString());
        assertFalse(dialog().isShowing());
    }

    @Test
    public void serverFormErrorsLandOnTheirFields() {
        SignupActivity a = open();
        fill(a, "ana@example.com", "bruno", "15061990");
        a.findViewById(R.id.signup_gender_male).performClick();
        a.signupButton.performClick();

        // Email and username are both taken, and each error lands on its own field from one
        // answer, while the password field stays clear.
        waitUntil(() -> a.emailField.getError() != null);
        assertEquals("Este email já está cadastrado", a.emailField.getError().toString());
        assertEquals("Este apelido já está em uso", a.usernameField.getError().toString());
        assertNull(a.passwordField.getError());
        assertEquals("Por favor, corrija os seguintes erros:", dialogTitle());
        // Typing into a field clears its server error at once, and no screen is started after a
        // rejected signup.
        a.emailInput.setText("outra@example.com");
        assertNull(a.emailField.getError());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Types the birthdate and validates the form as the submit button does. */
    static boolean validWithBirth(SignupActivity a, LocalDate date) {
        // ddMMyyyy gives the eight digits the field expects; for example, 2000-03-07 is typed as
        // 07032000.
        a.birthdateInput.setText(date.format(DateTimeFormatter.ofPattern("ddMMyyyy")));
        return a.isValid();
    }

    @Test
    public void validationDialogsAndAgeRule() {
        SignupActivity a = open();
        fill(a, "sem-arroba", "nova", "15061990");
        a.signupButton.performClick();
        // Each problem found gets its own dialog, in order: first the email with no @, then the
        // missing gender.
        assertEquals(List.of("Endereço de email inválido", "Escolha se é homem ou mulher"), shownDialogTexts());
        assertEquals("Endereço de email inválido", a.emailField.getError().toString());

        a.emailInput.setText("nova@example.com");
        a.findViewById(R.id.signup_gender_male).performClick();
        LocalDate today = LocalDate.now();
        assertTrue("18 today", validWithBirth(a, today.minusYears(18)));
        // A valid date is also kept in ISO yyyy-MM-dd form in birthdateFormatted.
        assertEquals(today.minusYears(18).toString(), a.birthdateFormatted);
        // The age rule is exact to the day: a birthdate one day short of 18 years is rejected with
        // the age dialog and a date field error.
        assertFalse("17, 18 tomorrow", validWithBirth(a, today.minusYears(18).plusDays(1)));
        assertEquals("Você precisa ter 18 anos para se cadastrar", dialogContent());
        assertEquals("Data de nascimento inválida", a.birthdateField.getError().toString());
        // At the upper end, today minus 90 years plus one day passes, while today minus 91 years
        // fails.
        assertTrue("89", validWithBirth(a, today.minusYears(90).plusDays(1)));
        assertFalse("91", validWithBirth(a, today.minusYears(91)));
        // Four digits make an incomplete date; formBirthdateToAPI gives null for the partial
        // 15/06, and validation reports an invalid date.
        a.birthdateInput.setText("1506");
        assertFalse(a.isValid());
        assertEquals("Data de nascimento inválida", dialogContent());
        assertNull(ProfileModel.formBirthdateToAPI("15/06"));
    }
}
