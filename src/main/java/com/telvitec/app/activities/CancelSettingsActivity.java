/*
 * Shows the cancel-settings layout, binds its views and hides the action bar, and adds nothing
 * else to its authenticated base activity.
 */
package com.telvitec.app.activities;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.telvitec.app.R;
import com.telvitec.app.activities.support.SupportAuthActivity;

public class CancelSettingsActivity extends SupportAuthActivity {

    protected static final String TAG = "CancelSettingsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_settings);
        ButterKnife.bind(this);
        // The action bar is hidden only when one exists, so a theme without one does not fail
        // here.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }
}
