/*
 * Stand-in for Google Play services' LocationServices (play-services-location), which needs the
 * Play services app and cannot run here. Only the client factory the app calls is provided.
 */
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;

/**
 * Entry point to the fused location client.
 */
public class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
