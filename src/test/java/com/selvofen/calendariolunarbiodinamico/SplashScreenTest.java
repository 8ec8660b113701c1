/*
 * Exercises the splash activity under Robolectric: the location permission request and its
 * rationale, GPS update requests, the coordinates handed to MainActivity, saved coordinate
 * preferences, the countdown and back-press text, and the static caches of moon frames, plant
 * pictures and descriptions that it fills. A test that must inspect the splash mid-run holds its
 * monitor, which keeps the synchronized loading from completing; it then releases the monitor and
 * lets AppLauncher.runUntilFinished drive the splash to its end. setUp empties the four static
 * maps first, so content loaded by one test cannot satisfy another test's checks.
 */
package com.selvofen.calendariolunarbiodinamico;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static com.google.android.material.R.id.snackbar_action;
import static com.google.android.material.R.id.snackbar_text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

/** loadAssets is synchronized on the splash: while a test holds the splash, it keeps loading. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    private Application app;
    /**
     * Shadow of the location manager, used to feed simulated fixes and to inspect requests and
     * registered listeners.
     */
    private ShadowLocationManager device;
    /**
     * Default shared preferences, where the splash keeps coordinates as strings and reads the
     * automatic_coordinate and defaultHemisphere settings.
     */
    private SharedPreferences preferences;

    /** A splash whose lua/ yields no frame. */
    static class NoFramesSplash extends SplashScreen {
        @Override
        synchronized void loadMoonImages(String[] moonImageFileNames) {
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        device = shadowOf(app.getSystemService(LocationManager.class));
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
        SplashScreen.moonImages.clear();
        SplashScreen.moonDescriptions.clear();
        SplashScreen.plantImages.clear();
        SplashScreen.plantDescriptions.clear();
    }

    /** A GPS fix at the given second (fixes closer than the fastest interval are dropped). */
    private static Location fix(double latitude, double longitude, long second) {
        Location location = new Location(GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Wall time and elapsed time both come from the same second, so second 10 gives 10000 ms
        // and 10000000000 ns; fixes at 10 and 12 are 2 s apart, above the 1 s minimum interval.
        location.setTime(second * 1000);
        location.setElapsedRealtimeNanos(second * 1000000000L);
        return location;
    }

    private static void assertCoordinates(String expected, Intent main) {
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Missing extras read as 0, so a start without any location shows as "0.0;0.0".
        assertEquals(expected, main.getDoubleExtra("latitude", 0) + ";" + main.getDoubleExtra("longitude", 0));
    }

    private void assertSaved(String expected) {
        // An absent key prints as "null", so a test can tell "never saved" apart from saved
        // values.
        assertEquals(expected, preferences.getString("pref_latitude", null) + ";" + preferences.getString("pref_longitude", null));
    }

    private static TextView snackbarView(SplashScreen splash, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return splash.findViewById(id);
    }

    private void assertMoonFrames(boolean reversed) throws Exception {
        String[] frames = app.getAssets().list("lua");
        assertEquals(frames.length, SplashScreen.moonImages.size());
        for (int i = 0; i < frames.length; i++) {
            // With reversed set, frame i sits at index length-1-i; with three frames, frame 0 is
            // at index 2.
            assertTrue(frames[i], SplashScreen.moonImages.get(reversed ? frames.length - 1 - i : i)
                    .sameAs(BitmapFactory.decodeStream(app.getAssets().open("lua/" + frames[i]))));
        }
    }

    @Test
    public void updatesWhileLoadingMoveTheCoordinatesUntilPause() throws Exception {
        AppLauncher.prepareDevice(38.7223, -9.1393);
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class);
        // Holding the splash's monitor keeps loading from finishing, so the activity stays open
        // while fixes arrive.
        synchronized (splash.get()) {
            splash.setup();
            LocationRequest request = device.getLocationRequests(GPS_PROVIDER).get(0);
            // Updates are asked every 5000 ms at high accuracy, and none are taken closer together
            // than 1000 ms.
            assertEquals(5000, request.getIntervalMillis());
            assertEquals(1000, request.getMinUpdateIntervalMillis());
            assertEquals(LocationRequest.QUALITY_HIGH_ACCURACY, request.getQuality());
            device.simulateLocation(fix(40.4168, -3.7038, 10));
            device.simulateLocation(fix(41.1579, -8.6291, 12));
            shadowOf(Looper.getMainLooper()).idle();
            // Pausing must unregister the listener, so the fix at second 14 is ignored and the one
            // at second 12 is the last that counts.
            splash.pause();
            assertTrue(device.getLocationUpdateListeners().isEmpty());
            device.simulateLocation(fix(48.8566, 2.3522, 14));
            shadowOf(Looper.getMainLooper()).idle();
        }
        AppLauncher.runUntilFinished(splash.get());
        assertCoordinates("41.1579;-8.6291", shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void theDeviceLocationReachesMainAndIsSavedForAStartWithoutOne() throws Exception {
        AppLauncher.prepareDevice(-23.5505, -46.6333);
        assertCoordinates("-23.5505;-46.6333", AppLauncher.runSplash());
        assertSaved("-23.5505;-46.6333");

        device.setLastKnownLocation(GPS_PROVIDER, null);
        // With the last-known fix cleared, the second run still reports the coordinates that the
        // first run saved.
        assertCoordinates("-23.5505;-46.6333", AppLauncher.runSplash());
    }

    @Test
    public void withoutPermissionItAsksAndADenialPointsToTheAppSettings() throws Exception {
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class);
        SplashScreen splash = controller.get();
        synchronized (splash) {
            controller.setup();
            String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
            assertEquals(14, shadowOf(splash).getLastRequestedPermission().requestCode);
            // Request code 14 asks for coarse location only.
            assertEquals(ACCESS_COARSE_LOCATION, String.join(",", asked));

            // Empty grant results, as from a cancelled request, must not bring up a snackbar.
            splash.onRequestPermissionsResult(14, asked, new int[0]);
            assertNull(snackbarView(splash, snackbar_text));

            splash.onRequestPermissionsResult(14, asked, new int[]{PackageManager.PERMISSION_DENIED});
            assertEquals(app.getString(R.string.permission_denied_explanation), snackbarView(splash, snackbar_text).getText().toString());
            TextView settings = snackbarView(splash, snackbar_action);
            assertEquals(app.getString(R.string.action_settings), settings.getText().toString());
            // The settings action opens the app-details screen for this package's URI.
            settings.performClick();
            Intent opened = shadowOf(splash).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
            assertEquals("package:com.selvofen.calendariolunarbiodinamico", opened.getDataString());
        }
        // Releasing the monitor lets the held-up loading run to the end, so the activity does not
        // leak into later tests.
        AppLauncher.runUntilFinished(splash);
    }

    @Test
    public void itLoadsTheAssetsWhileTheCountdownTicksThenOpensMain() throws Exception {
        AppLauncher.prepareDevice(38.7223, -9.1393);
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class);
        SplashScreen splash = controller.get();
        synchronized (splash) {
            controller.setup();
            TextView text = splash.findViewById(R.id.uploadingDataForUIText);
            String prefix = app.getString(R.string.loading_app_text) + "\n";
            String suffix = " " + app.getResources().getStringArray(R.array.time_names_array_single)[6] + ".";
            String shown = text.getText().toString();
            // The number between prefix and suffix is parsed from whatever the countdown shows;
            // one second of looper time must lower it by 10, for example 30 to 20.
            int tenths = Integer.parseInt(shown.substring(prefix.length(), shown.length() - suffix.length()));
            assertEquals(prefix + tenths + suffix, shown);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(prefix + (tenths - 10) + suffix, text.getText().toString());

            splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // A single back press, down and up, shows the press-again text in red-orange and does
            // not finish the splash.
            splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertEquals(app.getString(R.string.press_back_again_text), text.getText().toString());
            assertEquals(Color.parseColor("#e33d1b"), text.getCurrentTextColor());
            assertFalse(splash.isFinishing());
        }
        AppLauncher.runUntilFinished(splash);
        assertTrue(splash.isFinishing());
        assertCoordinates("38.7223;-9.1393", shadowOf(splash).getNextStartedActivity());
        // With no hemisphere preference set, the frames keep the order in which lua/ lists them.
        assertMoonFrames(false);
        // Plant pictures are keyed by their file names in plantas/, and one key exists for each
        // file.
        assertEquals(new HashSet<>(Arrays.asList(app.getAssets().list("plantas"))), SplashScreen.plantImages.keySet());
        assertTrue(SplashScreen.plantDescriptions.get("alface").startsWith("<div class=\"alface\">"));
        assertTrue(SplashScreen.moonDescriptions.get("FULL MOON").startsWith("<div class=\"fullmoon\">"));
    }

    @Test
    public void withoutMoonFramesItSaysSoAndStartsNothing() throws Exception {
        AppLauncher.prepareDevice(38.7223, -9.1393);
        NoFramesSplash splash = Robolectric.buildActivity(NoFramesSplash.class).setup().get();
        AppLauncher.runUntilFinished(splash);
        assertTrue(splash.isFinishing());
        // Without frames the splash finishes with a toast and no MainActivity is started.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(app.getString(R.string.cant_load_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDueRationaleIsShownFirstAndItsOkAsksAgain() throws Exception {
        // When a rationale is due, it is shown before any permission request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_COARSE_LOCATION, true);
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class);
        SplashScreen splash = controller.get();
        synchronized (splash) {
            controller.setup();
            assertNull(shadowOf(splash).getLastRequestedPermission());
            assertEquals(app.getString(R.string.permission_rationale), snackbarView(splash, snackbar_text).getText().toString());
            TextView ok = snackbarView(splash, snackbar_action);
            assertEquals(app.getString(android.R.string.ok), ok.getText().toString());
            ok.performClick();
            // Only the OK action sends the request, using the same code 14.
            assertEquals(14, shadowOf(splash).getLastRequestedPermission().requestCode);
        }
        AppLauncher.runUntilFinished(splash);
    }

    @Test
    public void savedCoordinatesFillInAndAreReplacedOnlyWhenAutomatic() throws Exception {
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION);
        // Permission is granted but the device has no fix and nothing is saved, so MainActivity
        // gets zeros and no coordinates are stored.
        assertCoordinates("0.0;0.0", AppLauncher.runSplash());
        assertFalse(preferences.contains("pref_latitude"));

        preferences.edit().putString("pref_latitude", "51.5074").putString("pref_longitude", "-0.1278").commit();
        AppLauncher.prepareDevice(35.6762, 139.6503);
        assertCoordinates("35.6762;139.6503", AppLauncher.runSplash());
        // A fresh fix reaches MainActivity, but the saved values stay unless automatic coordinates
        // are turned on.
        assertSaved("51.5074;-0.1278");

        preferences.edit().putBoolean("automatic_coordinate", true).commit();
        AppLauncher.prepareDevice(-33.8688, 151.2093);
        assertCoordinates("-33.8688;151.2093", AppLauncher.runSplash());
        // With automatic_coordinate true, the new fix overwrites the saved pair.
        assertSaved("-33.8688;151.2093");
    }

    @Test
    public void theDescriptionParsersSplitSectionsAtTheSeparator() throws Exception {
        AppLauncher.prepareDevice(38.7223, -9.1393);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        AppLauncher.runUntilFinished(splash);
        // The maps are emptied after a full run so the parsers below are checked on their own
        // output.
        SplashScreen.moonDescriptions.clear();
        SplashScreen.plantDescriptions.clear();

        splash.loadMoonDescriptions("en");
        String newMoon = SplashScreen.moonDescriptions.get("NEW MOON");
        assertTrue(newMoon, newMoon.startsWith("<div class=\"newmoon\"><h3>New Moon</h3><p>") && newMoon.endsWith("</p></div>"));
        // The English moon file splits into four sections, each keyed by its phase name in
        // capitals and wrapped in a classed div with an h3 title.
        assertEquals(4, SplashScreen.moonDescriptions.size());

        splash.loadPlantDescriptions("en");
        String lettuce = SplashScreen.plantDescriptions.get("alface");
        assertTrue(lettuce, lettuce.startsWith("<div class=\"alface\"><p>") && lettuce.endsWith("</p></div>"));
    }

    @Test
    public void outsideTheSouthTheMoonFramesLoadInReverse() throws Exception {
        preferences.edit().putString("defaultHemisphere", "N").commit();
        AppLauncher.prepareDevice(38.7223, -9.1393);
        // The hemisphere preference is passed to MainActivity as an extra, and with "N" the frames
        // load in reverse order.
        assertEquals("N", AppLauncher.runSplash().getCharSequenceExtra("hemisphere"));
        assertMoonFrames(true);
    }
}
