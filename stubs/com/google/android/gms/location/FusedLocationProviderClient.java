/*
 * Stand-in for Google Play services' FusedLocationProviderClient (play-services-location). There
 * is no fused provider here, so every call hands on to the platform android.location.LocationManager
 * (on Robolectric, its shadow plays the device). The Tasks returned are real ones from
 * play-services-tasks.
 */
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Gives the last known location and periodic updates from the platform providers. Like the real
 * client, getLastLocation and requestLocationUpdates throw SecurityException unless
 * ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION is granted.
 */
public class FusedLocationProviderClient {
    private final Context context;
    private final LocationManager locationManager;
    /** The platform listener registered for each callback, so it can be unregistered. */
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Answers with the newest (by Location.getTime) last known location among all platform
     * providers (gps, network, fused, passive where present), or null when none has one. The task
     * is already complete when returned.
     */
    public Task<Location> getLastLocation() {
        checkPermission();
        Location newest = null;
        for (String provider : locationManager.getAllProviders()) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return Tasks.forResult(newest);
    }

    /**
     * Registers a platform listener on GPS_PROVIDER and NETWORK_PROVIDER, each only when enabled.
     * From Android 12 (S) the platform request carries the request's interval, fastest interval
     * (as its minimum update interval) and priority (the fused priorities 100, 102 and 104 are the
     * platform qualities of the same values); before that, the interval is the minimum time. There
     * is no minimum distance. Every fix reaches the callback as a one-location LocationResult on
     * the given looper, or on the main looper when it is null. A callback registered before is
     * unregistered first.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        checkPermission();
        removeLocationUpdates(callback);
        LocationListener listener = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        Looper deliveryLooper = looper != null ? looper : Looper.getMainLooper();
        Handler handler = new Handler(deliveryLooper);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!locationManager.isProviderEnabled(provider)) {
                continue;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                android.location.LocationRequest platformRequest = new android.location.LocationRequest.Builder(request.getInterval())
                        .setMinUpdateIntervalMillis(request.getFastestInterval())
                        .setQuality(request.getPriority())
                        .build();
                locationManager.requestLocationUpdates(provider, platformRequest, handler::post, listener);
            } else {
                locationManager.requestLocationUpdates(provider, request.getInterval(), 0f, listener, deliveryLooper);
            }
        }
        listeners.put(callback, listener);
        return Tasks.forResult(null);
    }

    /**
     * Unregisters the platform listener of the callback. An unknown callback is ignored.
     */
    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }

    private void checkPermission() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission");
        }
    }
}
