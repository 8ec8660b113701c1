/*
 * Stand-in for Google Play services' LocationResult (play-services-location): the batch of fixes
 * handed to a LocationCallback.
 */
package com.google.android.gms.location;

import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The locations of one update, oldest first.
 */
public class LocationResult {
    private final List<Location> locations;

    private LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    /**
     * Copies the list, so later changes to it do not reach the result. Null gives an empty result.
     */
    public static LocationResult create(List<Location> locations) {
        List<Location> copy = locations == null ? new ArrayList<>() : new ArrayList<>(locations);
        return new LocationResult(Collections.unmodifiableList(copy));
    }

    public List<Location> getLocations() {
        return locations;
    }
}
