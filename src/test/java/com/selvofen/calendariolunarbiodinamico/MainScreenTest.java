/*
 * Drives the main screen through its buttons, its date picker, the moon description and the rate
 * dialog. Each test launches MainActivity through AppLauncher at fixed coordinates. The picker and
 * the description are fragments placed in webview_containter, so the fragment found there tells
 * which one is open, and null means the main screen alone. Expected dates and moon data are
 * computed with MoonCalculator and compared with the text of moon_info_text. Its first line is the
 * date, its third the moon name, and its last line is Lunation: N. The rate tests rebuild
 * MainActivity from one splash intent to count launches and adjust the stored first-launch time.
 */
package com.selvofen.calendariolunarbiodinamico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvofen.calendariolunarbiodinamico.lunar.MoonCalculator;
import com.selvofen.calendariolunarbiodinamico.screens.DatePickerFragment;
import com.selvofen.calendariolunarbiodinamico.screens.DescriptionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private static final double LAT = 38.72;
    private static final double LON = -9.14;
    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void datePickerOpensOnTheShownDateAndTheMainScreenShowsTheReportedOne() throws Exception {
        MainActivity main = AppLauncher.launch(LAT, LON).get();
        String[] shown = shown(main).split("\n");
        View picker = openPicker(main);
        assertTrue(top(main) instanceof DatePickerFragment);
        assertEquals(shown[0], fieldsDate(picker));
        // The picker's lunation field must match the lunation on the main screen's last line.
        assertEquals(shown[shown.length - 1], "Lunation: " + text(picker, R.id.oneLunationEdit));

        click(picker, R.id.smv_btnYearRiht);
        String[] ymd = shown[0].split("-");
        int year = Integer.parseInt(ymd[0]) + 1;
        // The year right arrow raises only the year field by one.
        assertEquals(String.valueOf(year), text(picker, R.id.oneYearEdit));
        click(picker, R.id.yearButtom);
        // Applying the year closes the picker.
        assertNull(top(main));
        // MoonCalculator wants a 0-based month, longitude and then latitude.
        HashMap<String, String> info = MoonCalculator.getMoonInfo(main, year,
                Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]), LON, LAT);
        String text = shown(main);
        assertTrue(text, text.startsWith(year + "-" + ymd[1] + "-" + ymd[2] + "\n"));
        assertTrue(text, text.contains(info.get("realname")) && text.endsWith("Lunation: " + info.get("lunation")));
        ImageView image = main.findViewById(R.id.moon_image);
        // assertSame demands the very bitmap SplashScreen cached for that moon age, not an equal
        // copy.
        assertSame(SplashScreen.moonImages.get(Integer.parseInt(info.get("age"))), ((BitmapDrawable) image.getDrawable()).getBitmap());

        // The OK button returns the main screen to today's date.
        click(openPicker(main), R.id.ok_click);
        assertNull(top(main));
        Calendar today = Calendar.getInstance();
        assertShows(main, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE));

        picker = openPicker(main);
        type(picker, R.id.oneYearEdit, "2031");
        type(picker, R.id.oneMonthEdit, "7");
        type(picker, R.id.oneDayEdit, "4");
        click(picker, R.id.dayButtom);
        assertNull(top(main));
        // The typed month 7 is July, and assertShows takes months 0-based, so 6 is passed.
        assertShows(main, 2031, 6, 4);
    }

    @Test
    public void pickerArrowsWrapMonthAndDayWithFebruaryByLeapYear() throws Exception {
        MainActivity main = AppLauncher.launch(LAT, LON).get();
        // {year, month 0-based, day, the day the right arrow gives}
        int[][] days = {{2024, 1, 28, 29}, {2024, 1, 29, 1}, {2023, 1, 28, 1}, {2023, 3, 30, 1}, {2023, 0, 30, 31}};
        // Cases: 2024 is a leap year, so February 28 goes to 29 and 29 wraps to 1. In 2023
        // February 28 wraps to 1. April 30 wraps to 1, and January 30 goes to 31.
        for (int[] c : days) {
            View picker = pickerOn(main, c[0], c[1], c[2]);
            click(picker, R.id.smv_btnDayRight);
            assertEquals(c[0] + "-" + (c[1] + 1) + "-" + c[2], String.valueOf(c[3]), text(picker, R.id.oneDayEdit));
        }
        View picker = pickerOn(main, 2024, 1, 2);
        click(picker, R.id.smv_btnDayLeft);
        click(picker, R.id.smv_btnDayLeft);
        // From day 2, two left taps leave 1: the left arrow stops at 1 instead of wrapping.
        assertEquals("1", text(picker, R.id.oneDayEdit));
        click(picker, R.id.smv_btnDayRight);
        click(picker, R.id.dayButtom);
        assertShows(main, 2024, 1, 2);

        picker = pickerOn(main, 2026, 11, 16);
        click(picker, R.id.smv_btnMonthRight);
        // The month right arrow on December moves to January and raises the year: 2026-12-16
        // becomes 2027-1-16.
        assertEquals("2027-1-16", fieldsDate(picker));
        click(picker, R.id.smv_btnMonthLeft);
        assertEquals("2026-12-16", fieldsDate(picker));
        click(picker, R.id.smv_btnYearLeft);
        click(picker, R.id.smv_btnMonthRight);
        // Year left gives 2025-12-16, then month right gives 2026-1-16, which monthButtom applies
        // as month 0.
        click(picker, R.id.monthButtom);
        assertShows(main, 2026, 0, 16);

        picker = pickerOn(main, 1923, 0, 20);
        assertEquals("1", text(picker, R.id.oneLunationEdit));
        click(picker, R.id.smv_btnLunationLeft);
        // At 1923-01-20 the lunation is 1, and the left arrow does not take it below 1.
        assertEquals("1", text(picker, R.id.oneLunationEdit));
    }

    @Test
    public void lunationButtonShowsTheDateFindDateByLunationGives() throws Exception {
        MainActivity main = AppLauncher.launch(LAT, LON).get();
        View picker = pickerOn(main, 2026, 11, 16);
        int lunation = Integer.parseInt(text(picker, R.id.oneLunationEdit)) + 1;
        click(picker, R.id.smv_btnLunationRiht);
        click(picker, R.id.lunationButtom);
        // findDateByLunation returns {year, 0-based month, day}, the form assertShows expects.
        int[] date = MoonCalculator.findDateByLunation(2026, 11, 16, lunation);
        assertShows(main, date[0], date[1], date[2]);
        assertTrue(shown(main).endsWith("Lunation: " + lunation));
    }

    @Test
    public void moonButtonShowsTheCurrentMoonsDescriptionAndOkClosesIt() throws Exception {
        MainActivity main = AppLauncher.launch(LAT, LON).get();
        // The third line of the main text is the moon name in upper case.
        String name = shown(main).split("\n")[2];
        String[] sections = asset(main, "html/moons/moondescriptions_en.html")
                .split("<div style=\"display:none\"><p>----------------</p></div>");
        String[] names = main.getResources().getStringArray(R.array.moon_and_names);
        // The asset must hold one section per moon_and_names entry, in the same order, each headed
        // by its name in an h3.
        assertEquals(names.length, sections.length);
        String section = null;
        for (int i = 0; i < names.length; i++) {
            assertTrue(sections[i], sections[i].contains("<h3>" + names[i] + "</h3>"));
            // Trimmed and with newlines removed, because the search below is on the data the
            // screen loaded.
            if (names[i].toUpperCase().equals(name)) section = sections[i].trim().replace("\n", "");
        }

        click(main.findViewById(android.R.id.content), R.id.btn_moon);
        Fragment description = top(main);
        assertTrue(description instanceof DescriptionFragment);
        View view = description.getView();
        assertEquals(name, text(view, R.id.descrview_label));
        WebView web = view.findViewById(R.id.webview_descrition);
        // The web view's last loadDataWithBaseURL data must contain that moon's section.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(section));

        click(view, R.id.descrview_okbutton);
        // The OK button removes the fragment.
        assertFalse(description.isAdded());
    }

    @Test
    public void rateDialogOpensTheStorePageOnASecondLaunchADayLater() throws Exception {
        AppLauncher.prepareDevice(LAT, LON);
        Intent start = AppLauncher.runSplash();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Sets the first launch to a day and a minute ago, before any MainActivity has run.
        prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - DAY - 60000).commit();
        mainFrom(start);
        // One launch alone does not open the dialog, even with the old date.
        assertNull(ShadowDialog.getLatestDialog());
        MainActivity main = mainFrom(start);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View decor = dialog.getWindow().getDecorView();
        // Once shown, the dialog's window must have no background.
        assertNull(decor.getBackground());

        click(decor, R.id.buttom_rate);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.selvofen.calendariolunarbiodinamico", store.getDataString());
        // The rate button opens the store page with ACTION_VIEW and dismisses the dialog.
        assertFalse(dialog.isShowing());

        // The OnShowListener, set before the first show, runs on each show (a wrong cast throws here).
        decor.setBackgroundColor(Color.RED);
        dialog.show();
        idle();
        // The background set above is cleared again, so the show listener ran on this second show
        // as well.
        assertNull(decor.getBackground());
    }

    @Test
    public void rateDialogKeepsTheFirstLaunchWaitsADayAndNoThanksStopsIt() throws Exception {
        AppLauncher.prepareDevice(LAT, LON);
        Intent start = AppLauncher.runSplash();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        long before = System.currentTimeMillis();
        mainFrom(start);
        mainFrom(start);
        long first = prefs.getLong("date_firstlaunch", 0);
        // The first launch time is recorded during these launches and stays within the test's time
        // span.
        assertTrue(first >= before && first <= System.currentTimeMillis());
        assertEquals(2, prefs.getLong("launch_count", 0));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // Exactly one day ago is enough for the next launch to show the dialog.
        prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - DAY).commit();
        mainFrom(start);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.button_remind);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Remind closes the dialog without setting continue_rate_app.
        assertFalse(prefs.getBoolean("continue_rate_app", false));

        mainFrom(start);
        // After Remind, the next launch shows the dialog again, making two in all.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.buttom_nothtnaks);
        // No Thanks sets continue_rate_app, and from then on no launch shows the dialog.
        assertTrue(prefs.getBoolean("continue_rate_app", false));
        mainFrom(start);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals(4, prefs.getLong("launch_count", 0));
    }

    private static MainActivity mainFrom(Intent start) {
        // Each call builds a new MainActivity from the same splash intent, which counts as one
        // more launch.
        return Robolectric.buildActivity(MainActivity.class, start).setup().get();
    }

    /** Shows the date on the main screen, as the picker's buttons do, and opens the picker on it. */
    private static View pickerOn(MainActivity main, int year, int month, int day) {
        // month is 0-based, as Calendar counts it.
        main.onDateSet(year, month, day);
        return openPicker(main);
    }

    private static View openPicker(MainActivity main) {
        click(main.findViewById(android.R.id.content), R.id.btn_date);
        // The view of the fragment the date button placed in the container.
        return top(main).getView();
    }

    private static Fragment top(MainActivity main) {
        // Null when no fragment occupies the container.
        return main.getSupportFragmentManager().findFragmentById(R.id.webview_containter);
    }

    private static void assertShows(MainActivity main, int year, int month, int day) {
        String text = shown(main);
        // The first line is year-MM-dd with the month made 1-based and padded: (2031, 6, 4) gives
        // 2031-07-04.
        String date = year + "-" + MoonCalculator.padTwoDigits(month + 1) + "-" + MoonCalculator.padTwoDigits(day);
        assertTrue(date + " / " + text, text.startsWith(date + "\n"));
    }

    private static String fieldsDate(View picker) {
        // Joins the field texts as they stand, with no padding.
        return text(picker, R.id.oneYearEdit) + "-" + text(picker, R.id.oneMonthEdit)
                + "-" + text(picker, R.id.oneDayEdit);
    }

    private static String shown(MainActivity main) {
        return text(main.findViewById(android.R.id.content), R.id.moon_info_text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the field and types the digits over what it holds, as a user with a keyboard does. */
    private static void type(View root, int id, String digits) {
        TextView field = root.findViewById(id);
        // The field must take focus and be a text editor, or key events would not edit it.
        assertTrue(field.requestFocus() && field.onCheckIsTextEditor());
        // Moves the cursor to the end so that DEL removes every character.
        press(field, KeyEvent.KEYCODE_MOVE_END);
        while (field.length() > 0) press(field, KeyEvent.KEYCODE_DEL);
        // The key codes for 0 to 9 are consecutive, so each digit's offset from '0' picks its key.
        for (char digit : digits.toCharArray()) press(field, KeyEvent.KEYCODE_0 + digit - '0');
        assertEquals(digits, field.getText().toString());
    }

    private static void press(View view, int key) {
        // A key press is a down event followed by an up event.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idles the main looper after each click so that posted fragment changes are done.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String asset(MainActivity main, String path) throws Exception {
        try (InputStream in = main.getAssets().open(path); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes next() return the whole stream as one token.
            return scanner.useDelimiter("\\A").next();
        }
    }
}
