package com.selvofen.calendariolunarbiodinamico;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app here as a phone would (mvn -q test -Dtest=RunApp [-Dlat=.. -Dlon=..]) and prints
 * what the main screen shows. Surefire's default pattern does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        double latitude = Double.parseDouble(System.getProperty("lat", "38.7223"));
        double longitude = Double.parseDouble(System.getProperty("lon", "-9.1393"));
        MainActivity main = AppLauncher.launch(latitude, longitude).get();
        TextView text = main.findViewById(R.id.moon_info_text);
        System.out.println("== Main screen at " + latitude + ";" + longitude + " ==");
        System.out.println(text.getText());
    }
}
