package com.telvitec.app.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvitec.app.AppTest;
import com.telvitec.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J26: the cancel-info page, reached from the settings tab. */
public class CancelSettingsActivityTest extends AppTest {

    @Test
    public void settingsEntryOpensTheCancelInfoPage() throws Exception {
        grantLocation();
        signIn("ana@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mainNav.setSelectedItemId(R.id.main_nav_settings);
        waitUntil(() -> main.findViewById(R.id.settings_cancel) != null);
        shadowOf(main).clearNextStartedActivities();

        main.findViewById(R.id.settings_cancel).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CancelSettingsActivity.class.getName(), intent.getComponent().getClassName());

        CancelSettingsActivity page = Robolectric.buildActivity(CancelSettingsActivity.class, intent).setup().get();
        ViewGroup texts = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        texts = (ViewGroup) texts.getChildAt(0);
        assertEquals("Como cancelar sua assinatura", ((TextView) texts.getChildAt(0)).getText().toString());
        assertEquals(4, texts.getChildCount());
    }
}
