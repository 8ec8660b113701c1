/*
 * Robolectric tests drive MoonCalculator with 0-based months, so 11 is December. Before each test
 * the default time zone is set to UTC, and it is restored after, because the results follow the
 * JVM default zone. The tests check getMoonInfo's map entries (rise, set, age, zodiac sign,
 * fishing status) against fixed values, the lunar group boundaries, and the new moon, lunation and
 * phase searches. Those searches return {year, month, day} arrays or text.
 */
package com.selvofen.calendariolunarbiodinamico.lunar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selvofen.calendariolunarbiodinamico.astro.LunarCycle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Moon data of MoonCalculator against independent references, its search calls, and the rules
 * they rest on. getMoonInfo takes the age at the wall-clock time of day on the given date, so
 * age checks allow the whole local day.
 */
@RunWith(RobolectricTestRunner.class)
public class MoonCalculatorTest {

    /**
     * Splits the "ageasdays" text into hours, minutes and seconds; each optional s accepts both
     * singular and plural units.
     */
    private static final Pattern AGE_PARTS =
            Pattern.compile("Day - (\\d+) hours?, (\\d+) minutes? and (\\d+) seconds?");

    /**
     * Read when JUnit builds the instance for each test, before setUp changes the default, so
     * restoreZone puts back the zone the run started with.
     */
    private final TimeZone savedZone = TimeZone.getDefault();
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // UTC makes the default-zone calendars, and getMoonInfo's times, line up with the UT
        // instants named in the test comments.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    /**
     * Turns "HH:MM" into minutes after midnight, so "11:30" gives 690. "--:--" would fail to
     * parse, so callers test for it first.
     */
    private static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
    }

    /**
     * The calendar starts at the current instant and set changes only the date, so the lunation is
     * taken at the run's time of day on that date. date holds {year, 0-based month, day}.
     */
    private static int lunationAtThisTimeOfDay(int[] date) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.set(date[0], date[1], date[2]);
        return LunarCycle.getLunationNumber(calendar);
    }

    /**
     * 2026-12-16 in each place's zone: rise and set within 5 minutes of another library's, and
     * the age within the local day after the new moon of 2026-12-09 00:53 UT.
     */
    @Test
    public void riseSetAndAgeAtEachPlace() {
        // Columns are zone, latitude, longitude, expected rise and set, and UTC offset in hours;
        // Lisbon has no moonset that day.
        Object[][] places = {
                {"America/Sao_Paulo", -23.5505, -46.6333, "11:30", "23:56", -3},
                {"Asia/Tokyo", 35.6762, 139.6503, "11:07", "22:59", 9},
                {"Europe/Lisbon", 38.7223, -9.1393, "12:13", "--:--", 0},
        };
        for (Object[] place : places) {
            TimeZone.setDefault(TimeZone.getTimeZone((String) place[0]));
            // getMoonInfo takes longitude before latitude, the reverse of the table's column
            // order.
            HashMap<String, String> info = MoonCalculator.getMoonInfo(context, 2026, 11, 16,
                    (Double) place[2], (Double) place[1]);
            String where = place[0] + " " + info;

            assertEquals(where, minutes((String) place[3]), minutes(info.get("rise")), 5);
            if (place[4].equals("--:--")) {
                assertEquals(where, "--:--", info.get("set"));
            } else {
                assertEquals(where, minutes((String) place[4]), minutes(info.get("set")), 5);
            }

            Matcher parts = AGE_PARTS.matcher(info.get("ageasdays"));
            assertTrue(where, parts.matches());
            // Whole days from "age" plus the parts of "ageasdays" give the age in minutes.
            double ageMinutes = Integer.parseInt(info.get("age")) * 1440.0
                    + Integer.parseInt(parts.group(1)) * 60 + Integer.parseInt(parts.group(2))
                    + Integer.parseInt(parts.group(3)) / 60.0;
            // Local midnight opening Dec 16 is 7 days after Dec 9 00:00 UT, less the 53 minutes to
            // the new moon and the zone's offset. Tokyo (+9) gives 10080 - 53 - 540 = 9487
            // minutes, and São Paulo (-3) gives 10207.
            double atLocalMidnight = 7 * 1440 - 53 - (Integer) place[5] * 60;
            // The age must lie within that local day, with five minutes of slack each side,
            // whatever time of day the test runs.
            assertTrue(where, ageMinutes > atLocalMidnight - 5);
            assertTrue(where, ageMinutes < atLocalMidnight + 1440 + 5);
        }
    }

    /** Through reflection: getMoonInfo's age carries the time of day of the run. */
    @Test
    public void ageAsDaysTakesTheSingularOnlyForOne() throws Exception {
        // formatAgeAsDays is private and static, so it is reached by reflection and invoked with a
        // null receiver.
        Method format = MoonCalculator.class.getDeclaredMethod("formatAgeAsDays", Context.class, double.class);
        format.setAccessible(true);
        // Only the fraction of the day is spelled out: 3661 s is 1 h 1 min 1 s, each unit
        // singular, and the 7 whole days do not appear.
        assertEquals("Day - 1 hour, 1 minute and 1 second",
                format.invoke(null, context, 7 + 3661 / 86400.0));
        // Zero takes the plural, as does 2, so the singular is kept for exactly 1.
        assertEquals("Day - 0 hours, 2 minutes and 0 seconds",
                format.invoke(null, context, 7 + 120 / 86400.0));
    }

    @Test
    public void lunarGroupEdges() {
        // Tested edges: below 6.5 is group 0 even when negative, 6.5 through 13.5 is group 1, and
        // just above 13.5 through 20.5 is group 2. Just above 20.5 up to 27.99 is group 3, and 28
        // wraps back to 0.
        assertEquals(0, MoonCalculator.getLunarGroup(-0.5));
        assertEquals(0, MoonCalculator.getLunarGroup(6.49));
        assertEquals(1, MoonCalculator.getLunarGroup(6.5));
        assertEquals(1, MoonCalculator.getLunarGroup(13.5));
        assertEquals(2, MoonCalculator.getLunarGroup(13.51));
        assertEquals(2, MoonCalculator.getLunarGroup(20.5));
        assertEquals(3, MoonCalculator.getLunarGroup(20.51));
        assertEquals(3, MoonCalculator.getLunarGroup(27.99));
        assertEquals(0, MoonCalculator.getLunarGroup(28));
    }

    @Test
    public void zodiacSignChangesOnJanuary21AndDecember23() {
        // Latitude and longitude are 0 here. The sign turns on a fixed calendar day: Capricorn up
        // to Jan 20 and again from Dec 23.
        assertEquals("Capricorn : \u2651", MoonCalculator.getMoonInfo(context, 2027, 0, 20, 0, 0).get("zodiacsign"));
        assertEquals("Aquarius : \u2652", MoonCalculator.getMoonInfo(context, 2027, 0, 21, 0, 0).get("zodiacsign"));
        assertEquals("Sagittarius : \u2650", MoonCalculator.getMoonInfo(context, 2026, 11, 22, 0, 0).get("zodiacsign"));
        assertEquals("Capricorn : \u2651", MoonCalculator.getMoonInfo(context, 2026, 11, 23, 0, 0).get("zodiacsign"));
    }

    /** Days 1 "2;5;9", 2 "2;6;null" and 8 "2;null;18" of month_fishery_status_array. */
    @Test
    public void fishingStatusWithBothHoursStartOnlyOrNoStart() {
        // Both hours give a from-to range, and only a start gives "from" alone. A missing start
        // gives the whole day even though day 8 has an end hour.
        assertEquals("Good for fishing  from 05:00 to 09:00 h",
                MoonCalculator.getMoonInfo(context, 2026, 11, 1, 0, 0).get("fisherystatus"));
        assertEquals("Good for fishing  from 06:00 h",
                MoonCalculator.getMoonInfo(context, 2026, 11, 2, 0, 0).get("fisherystatus"));
        assertEquals("Good for fishing  at any hour of the day ",
                MoonCalculator.getMoonInfo(context, 2026, 11, 8, 0, 0).get("fisherystatus"));
    }

    /** New moons 2026-01-18 19:52 UT and 2027-08-31: group 0 from 2026-01-18 and 2027-09-01. */
    @Test
    public void findNewMoonDayGivesTheFirstDayOfTheMonthInTheNewMoonGroup() {
        // The new moon of Jan 18 falls inside January, so that day is returned. August 2027's
        // falls on the 31st, so September's answer is its first day, already in group 0.
        assertArrayEquals(new int[]{2026, 0, 18}, MoonCalculator.findNewMoonDay(2026, 0));
        assertArrayEquals(new int[]{2027, 8, 1}, MoonCalculator.findNewMoonDay(2027, 8));
    }

    /** 2026-12-06 lies in lunation 1285 and 2026-11-07 in 1284: the ones after and before. */
    @Test
    public void findDateByLunationGivesADayOfTheAskedLunation() {
        // One search goes forward from Dec 6 (lunation 1285) to 1286, the other back from Nov 7
        // (lunation 1284) to 1283. Each answer is checked at the run's time of day.
        assertEquals(1286, lunationAtThisTimeOfDay(MoonCalculator.findDateByLunation(2026, 11, 6, 1286)));
        assertEquals(1283, lunationAtThisTimeOfDay(MoonCalculator.findDateByLunation(2026, 10, 7, 1283)));
    }

    /** Ages at midnight UT from 2026-12-09 to 12-16: -0.04 (group 0), 0.96, ... 6.96 (group 1). */
    @Test
    public void findNearestPhaseDateGivesTheFirstDayOfTheAskedGroupInTheWeekUpToTheDate() {
        // Dec 9 is the first group 0 day within the seven days back from the 16th, and the 16th
        // itself is where group 1 starts. Group 2 does not occur in that span, giving all zeros.
        assertArrayEquals(new int[]{2026, 11, 9}, MoonCalculator.findNearestPhaseDate(0, new int[]{2026, 11, 16}));
        assertArrayEquals(new int[]{2026, 11, 16}, MoonCalculator.findNearestPhaseDate(1, new int[]{2026, 11, 16}));
        assertArrayEquals(new int[]{0, 0, 0}, MoonCalculator.findNearestPhaseDate(2, new int[]{2026, 11, 16}));
    }

    /**
     * Lunation 1286 began 2026-12-09 00:53 UT, so that day counts from then on. Before it, the
     * given date comes back.
     */
    @Test
    public void getLunationDateGivesTheDayTheLunationBegan() {
        String began = MoonCalculator.getLunationDate(2026, 11, 16);
        // The text is year-month-day with a 0-based month and no padding. Either the 9th or the
        // 10th is accepted, since the 9th belongs to the lunation only after 00:53 UT.
        assertTrue(began, began.equals("2026-11-9") || began.equals("2026-11-10"));
        assertEquals("2026-11-8", MoonCalculator.getLunationDate(2026, 11, 8));
    }
}
