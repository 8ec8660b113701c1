/*
 * Stand-in for Google Play services' LocationCallback (play-services-location): what a caller
 * subclasses to receive location updates from the FusedLocationProviderClient stand-in.
 */
package com.google.android.gms.location;

/**
 * Receives location updates. Subclasses override onLocationResult; the default does nothing.
 */
public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
