/*
 * Stand-in for Google Play services' LocationRequest (play-services-location): the parameters of a
 * location update request, as read by the FusedLocationProviderClient stand-in.
 */
package com.google.android.gms.location;

/**
 * Interval, fastest interval and priority of location updates. The setters return this for
 * chaining.
 */
public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /** One hour, ten minutes and balanced power (102) until set. */
    private long interval = 60 * 60 * 1000;
    private long fastestInterval = 10 * 60 * 1000;
    private int priority = 102;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /** Wanted time between updates, in milliseconds. */
    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    /** Shortest time between updates, in milliseconds. */
    public LocationRequest setFastestInterval(long millis) {
        this.fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }

    public int getPriority() {
        return priority;
    }
}
