package com.selvofen.calendariolunarbiodinamico;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Plays the phone's part for the tests and RunApp: grants the location permission, gives the
 * device a last known location, starts SplashScreen, lets it load and follows it into MainActivity.
 */
public class AppLauncher {

    /** Grants coarse and fine location and sets the device's last known location. */
    public static void prepareDevice(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Runs the main looper (clock included) until the activity finishes, for up to a minute. */
    public static void runUntilFinished(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Starts SplashScreen as the launcher does and returns the intent it started, or null. */
    public static Intent runSplash() throws InterruptedException {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        runUntilFinished(splash.get());
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    /** Device at the given place, splash run, and the MainActivity it starts, set up. */
    public static ActivityController<MainActivity> launch(double latitude, double longitude) throws InterruptedException {
        prepareDevice(latitude, longitude);
        return Robolectric.buildActivity(MainActivity.class, runSplash()).setup();
    }
}
