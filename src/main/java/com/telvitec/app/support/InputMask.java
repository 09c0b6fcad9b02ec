package com.telvitec.app.support;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Fills the digits typed into an EditText into a pattern where each '#' takes one digit and any
 * other character is copied as it is, for example "##/##/####" turns 01021990 into 01/02/1990.
 */
public class InputMask {

    public static TextWatcher mask(final EditText editText, final String pattern) {
        return new TextWatcher() {
            boolean isUpdating;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // setText below calls this watcher again, which must leave the text as it is.
                if (isUpdating) {
                    return;
                }

                String digits = s.toString().replaceAll("[^0-9]", "");
                StringBuilder masked = new StringBuilder();
                int next = 0;

                // Literal characters are only written while more digits follow them.
                for (int i = 0; i < pattern.length() && next < digits.length(); i++) {
                    char c = pattern.charAt(i);
                    masked.append(c == '#' ? digits.charAt(next++) : c);
                }

                isUpdating = true;
                editText.setText(masked.toString());
                editText.setSelection(masked.length());
                isUpdating = false;
            }
        };
    }
}
