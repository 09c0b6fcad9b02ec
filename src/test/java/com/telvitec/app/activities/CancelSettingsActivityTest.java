/*
 * Checks that CancelSettingsActivity, started with no extras, shows the page about cancelling a
 * subscription.
 */
package com.telvitec.app.activities;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.telvitec.app.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The cancel-info page, started as the settings tab's entry starts it (no extras; see SettingsFragmentTest). */
public class CancelSettingsActivityTest extends AppTest {

    @Test
    public void settingsEntryOpensTheCancelInfoPage() throws Exception {
        signIn("ana@example.com");
        CancelSettingsActivity page = Robolectric.buildActivity(CancelSettingsActivity.class).setup().get();
        // The content root's first child holds a container whose first child is the text group:
        // the title comes first, and the group has four children in all.
        ViewGroup texts = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        texts = (ViewGroup) texts.getChildAt(0);
        assertEquals("Como cancelar sua assinatura", ((TextView) texts.getChildAt(0)).getText().toString());
        assertEquals(4, texts.getChildCount());
    }
}
