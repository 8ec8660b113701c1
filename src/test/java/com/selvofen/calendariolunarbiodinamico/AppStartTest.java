/*
 * Checks the start path end to end. AppLauncher places the device at fixed coordinates, and the
 * splash must pass those coordinates to MainActivity in its intent. The main screen's moon text
 * must then agree with MoonCalculator.getMoonInfo for today at that place.
 */
package com.selvofen.calendariolunarbiodinamico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.selvofen.calendariolunarbiodinamico.lunar.MoonCalculator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashOpensMainScreenWithTheMoonOfTheDevicePlace() throws Exception {
        AppLauncher.prepareDevice(35.6762, 139.6503);
        Intent next = AppLauncher.runSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(35.6762, next.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(139.6503, next.getDoubleExtra("longitude", 0), 1e-9);

        MainActivity main = org.robolectric.Robolectric.buildActivity(MainActivity.class, next).setup().get();
        String text = ((TextView) main.findViewById(R.id.moon_info_text)).getText().toString();
        Calendar today = Calendar.getInstance();
        // getMoonInfo takes longitude before latitude, and its month is the 0-based value that
        // Calendar.MONTH gives.
        HashMap<String, String> info = MoonCalculator.getMoonInfo(main, today.get(Calendar.YEAR),
                today.get(Calendar.MONTH), today.get(Calendar.DATE), 139.6503, 35.6762);
        String[] phases = main.getResources().getStringArray(R.array.phase_names_array);
        assertTrue(Arrays.asList(phases).contains(info.get("phasename")));
        assertTrue(text, text.contains(info.get("phasename")));
        assertTrue(text, text.contains("Rise: " + info.get("rise") + "  Set: " + info.get("set")));
        // Rise and set are each either a clock time such as 07:45 or --:--, and the pattern needs
        // exactly two such values joined with nothing between them.
        assertTrue(info.get("rise") + info.get("set"), (info.get("rise") + info.get("set")).matches("(\\d\\d:\\d\\d|--:--){2}"));
    }
}
