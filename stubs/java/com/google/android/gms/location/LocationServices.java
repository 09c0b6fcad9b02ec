// Stand-in for Google Play services location (play-services-location), which binds to the Google Play
// services app that this device lacks; its client answers from the platform LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
