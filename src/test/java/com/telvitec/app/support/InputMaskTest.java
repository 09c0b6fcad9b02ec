/*
 * Runs under Robolectric and checks that the listener from InputMask.mask, attached to a real
 * EditText, keeps only digits, writes each slash of ##/##/#### just ahead of a following digit,
 * and stops at eight digits.
 */
package com.telvitec.app.support;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The birthdate mask of the signup form: digits into ##/##/####. */
@RunWith(RobolectricTestRunner.class)
public class InputMaskTest {

    @Test
    public void fillsDigitsAndWritesSeparatorsOnlyBeforeDigits() {
        EditText input = new EditText(RuntimeEnvironment.getApplication());
        input.addTextChangedListener(InputMask.mask(input, "##/##/####"));

        // Two digits fill the day, but no slash follows until a third digit arrives.
        input.setText("01");
        assertEquals("01", input.getText().toString());
        input.append("0");
        assertEquals("01/0", input.getText().toString());
        // The cursor ends after the inserted slash and digit, at index 4 of "01/0".
        assertEquals(4, input.getSelectionEnd());
        input.setText("01a02-1990xyz");
        assertEquals("01/02/1990", input.getText().toString());
        // The ninth and tenth digits find no # left in the pattern, so they are dropped.
        input.setText("0102199012");
        assertEquals("01/02/1990", input.getText().toString());

        // Deleting the digit after a separator drops the separator too.
        input.setText("01/02/1");
        input.getText().delete(6, 7);
        assertEquals("01/02", input.getText().toString());
        input.setText("");
        assertEquals("", input.getText().toString());
    }
}
