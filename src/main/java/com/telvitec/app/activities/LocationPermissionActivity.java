/*
 * The screen hides its action bar. requestLocation takes a View as a click handler does, and asks
 * for fine and coarse location together under one request code. The callback for that code moves
 * on to MainActivity and closes this screen.
 */
package com.telvitec.app.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.telvitec.app.R;

/**
 * Asks for fine and coarse location, then opens MainActivity whatever the answer, since the
 * near-by list falls back to the plain search without a location.
 */
public class LocationPermissionActivity extends AppCompatActivity {
    static final int LOCATION_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_permission);

        // getSupportActionBar returns null when the theme has no action bar, so hide is only
        // called when there is one.
        if(getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    public void requestLocation(View view) {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        }, LOCATION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // grantResults is not read, so a denial leads to MainActivity too. Results for other
        // request codes are ignored.
        if (requestCode == LOCATION_REQUEST_CODE) {
            startActivity(new Intent(this, MainActivity.class));
            // finish removes this screen from the back stack, so back from MainActivity does not
            // return here.
            finish();
        }
    }
}
