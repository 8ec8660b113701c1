/*
 * JUnit tests pin the astro classes to fixed numbers. They check Moon, Sun and Pluto positions
 * against Meeus examples, Julian days, and lunar age and lunation count around known new moons.
 * They also check rise, set and twilight times at two places, and time formatting. Angles come
 * back in radians and are compared in degrees. Times of day are fractions of a day after 0h UT,
 * the origin being the noon Julian day of the date minus 0.5.
 */
package com.selvofen.calendariolunarbiodinamico.astro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;

/**
 * Checks the astro classes against worked examples of Meeus, Astronomical
 * Algorithms (2nd ed.), and against known times of the Sun and new moons.
 */
public class AstroTest {

   /**
    * Builds an instant in UTC from a 1-based month, hence month - 1 for Calendar's 0-based field.
    * clear() first zeroes every field, milliseconds included, so the instant is exact to the
    * minute whenever the test runs.
    */
   private static Calendar utc(int year, int month, int day, int hour, int minute) {
      Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
      c.clear();
      c.set(year, month - 1, day, hour, minute, 0);
      return c;
   }

   /** Meeus 47.a: the Moon on 1992-04-12 0h TD, geometric longitude. */
   @Test
   public void moonPositionMatchesMeeus47a() throws CalcException {
      Coordinates moon = new Coordinates();
      // MoonPosition takes its time through AngleUtil.jdToTau rather than as a Julian day. It
      // fills the passed Coordinates in place, with angles in radians and the radius in
      // kilometres.
      new MoonPosition().compute(moon, AngleUtil.jdToTau(2448724.5));
      // A tolerance of 1e-5 degrees is about 0.04 arcseconds.
      assertEquals(133.162655, Math.toDegrees(moon.getLongitude()), 1e-5);
      assertEquals(-3.229126, Math.toDegrees(moon.getLatitude()), 1e-5);
      assertEquals(368409.7, moon.getRadius(), 0.1);
   }

   /** Meeus 25.b: the Earth's VSOP87 position, and so the Sun, on 1992-10-13 0h TD. */
   @Test
   public void sunPositionMatchesMeeus25b() {
      double tau = AngleUtil.jdToTau(2448908.5);
      // The raw series for body 3 with index 0 and index 2 give Meeus's Earth latitude in radians
      // and radius in AU for this instant.
      assertEquals(-0.00000312, Vsop87.computeSeries(tau, 3, 0), 1e-8);
      assertEquals(0.99760775, Vsop87.computeSeries(tau, 3, 2), 1e-8);

      PlanetPosition position = new PlanetPosition();
      // The Sun seen from the Earth is the Earth's heliocentric position turned around. Meeus's
      // Earth longitude of -43.63484796 rad normalizes to 19.907372 degrees, and adding 180 gives
      // 199.907372. The latitude of -0.00000312 rad flips sign to +0.000179 degrees, while the
      // radius stays 0.99760775.
      double longitude = position.computePosition(3, 2448908.5, null);
      assertEquals(199.907372, Math.toDegrees(AngleUtil.normalizeAngle(longitude)), 1e-5);
      assertEquals(0.000179, Math.toDegrees(position.helioVector.getLatitude()), 1e-6);
      assertEquals(0.99760775, position.helioVector.getRadius(), 1e-8);
   }

   /**
    * Meeus 37.a: Pluto on 1992-10-13 0h TD. The book prints 232.74009 for the
    * longitude, but its own table sums to 232.74071 (2" more).
    */
   @Test
   public void plutoMatchesMeeus37a() {
      double[] pluto = new double[3];
      // Unlike MoonPosition, PlutoSeries takes the Julian day itself. It writes longitude and
      // latitude in radians and the distance in AU into the three slots of the array.
      PlutoSeries.computeEcliptic(2448908.5, pluto);
      assertEquals(232.74071, Math.toDegrees(pluto[0]), 1e-5);
      assertEquals(14.58782, Math.toDegrees(pluto[1]), 1e-5);
      assertEquals(29.711111, pluto[2], 1e-6);
   }

   /**
    * getJulianDay drops the time of day and answers the Julian day of noon on the calendar date,
    * so 23:59 on 2000-01-01 still gives 2451545.0. Month 9 is October because Calendar months
    * count from 0.
    */
   @Test
   public void julianDayIsNoonOfTheDate() {
      assertEquals(2451545.0, JulianDate.getJulianDay(new GregorianCalendar(2000, 0, 1, 23, 59)), 0);
      assertEquals(2448909.0, JulianDate.getJulianDay(new GregorianCalendar(1992, 9, 13)), 0);
   }

   /** The new moon of 2026-12-09 00:53 UT starts lunation 1286. */
   @Test
   public void lunarAgeAndLunationChangeAtNewMoon() {
      // These instants are three minutes either side of the 00:53 new moon, so the lunation number
      // and the age must both switch within that window.
      Calendar before = utc(2026, 12, 9, 0, 50);
      Calendar after = utc(2026, 12, 9, 0, 56);
      assertEquals(1285, LunarCycle.getLunationNumber(before));
      assertEquals(1286, LunarCycle.getLunationNumber(after));
      assertEquals(29.5, LunarCycle.getLunarAge(before), 0.3);
      // Right after the new moon the age restarts near zero; the tolerance 3/1440 is three minutes
      // of a day.
      assertEquals(0.0, LunarCycle.getLunarAge(after), 3.0 / 1440);

      // This instant is 7 days 11 h 07 min after 00:53 on the 9th: 7 + 11.117/24 = 7.46 days.
      assertEquals(7.46, LunarCycle.getLunarAge(utc(2026, 12, 16, 12, 0)), 0.01);
      assertEquals(22.83, LunarCycle.getLunarAge(utc(2027, 3, 1, 12, 0)), 0.01);
   }

   /** Brown's lunation 1 began with the new moon of 1923-01-17 02:41 UT. */
   @Test
   public void brownLunationOneBeganOn1923January17() {
      // 02:30 lies before the 02:41 new moon, so it still counts as lunation 0; the numbering is
      // anchored on that new moon.
      assertEquals(0, LunarCycle.getLunationNumber(utc(1923, 1, 17, 2, 30)));
      assertEquals(1, LunarCycle.getLunationNumber(utc(1923, 1, 17, 3, 0)));
      // Noon of Feb 15 is still before the next new moon, so lunation 1 holds across almost the
      // whole month.
      assertEquals(1, LunarCycle.getLunationNumber(utc(1923, 2, 15, 12, 0)));
   }

   @Test
   public void timePartsOfTheDayFraction() {
      // Only the fraction of the day is split: 0.3 day is 7.2 hours, that is 7 h 12 min 0 s, and a
      // whole number gives all zeros.
      assertArrayEquals(new int[]{7, 12, 0}, LunarCycle.toTimeParts(14.3));
      assertArrayEquals(new int[]{0, 0, 0}, LunarCycle.toTimeParts(3.0));
   }

   /** Greenwich, 2024-12-21 (UT): sunrise 08:04, sunset 15:53, within 3 minutes. */
   @Test
   public void sunriseAndTwilightsAtGreenwich() {
      // Noon Julian day minus 0.5 is 0h UT of the date (month 11 is December), the origin from
      // which the rise and set fractions are measured.
      double midnight = JulianDate.getJulianDay(new GregorianCalendar(2024, 11, 21)) - 0.5;
      GeoPosition greenwich = new GeoPosition(new Longitude(0.0), new Latitude(51.4769));
      double minute = 1.0 / 1440;

      // Body code 0 gives the Sun's rise and set as day fractions after the given midnight, so
      // 08:04 is 8/24 + 4/1440.
      EventTimes sun = RiseSetFinder.findRiseAndSet(0, midnight, greenwich, new PlanetPosition());
      assertEquals(8 / 24.0 + 4 * minute, sun.rise, 3 * minute);
      assertEquals(15 / 24.0 + 53 * minute, sun.set, 3 * minute);

      // Codes 2, 3 and 4 are the civil, nautical and astronomical twilights, and each call gets a
      // fresh PlanetPosition.
      double civil = RiseSetFinder.findRiseAndSet(2, midnight, greenwich, new PlanetPosition()).rise;
      double nautical = RiseSetFinder.findRiseAndSet(3, midnight, greenwich, new PlanetPosition()).rise;
      double astronomical = RiseSetFinder.findRiseAndSet(4, midnight, greenwich, new PlanetPosition()).rise;
      // Deeper twilights begin earlier, so the morning times must increase strictly from
      // astronomical to sunrise. The earliest must still fall after midnight of the same day.
      assertTrue(astronomical > 0);
      assertTrue(astronomical < nautical);
      assertTrue(nautical < civil);
      assertTrue(civil < sun.rise);
   }

   /** Lisbon (UTC+0) on 2027-03-01: moonrise 02:57, moonset 11:56. */
   @Test
   public void moonriseAndMoonsetAtLisbon() {
      // The date is March 1, 2027 (month 2), and Lisbon is on UTC then, so the expected local
      // times are UT fractions directly; the western longitude is negative.
      double midnight = JulianDate.getJulianDay(new GregorianCalendar(2027, 2, 1)) - 0.5;
      GeoPosition lisbon = new GeoPosition(new Longitude(-9.1393), new Latitude(38.7223));
      // Code 1 is the Moon, checked with five minutes of tolerance against the three allowed for
      // the Sun.
      EventTimes moon = RiseSetFinder.findRiseAndSet(1, midnight, lisbon, new PlanetPosition());
      assertEquals((2 * 60 + 57) / 1440.0, moon.rise, 5.0 / 1440);
      assertEquals((11 * 60 + 56) / 1440.0, moon.set, 5.0 / 1440);
   }

   /** The obliquity is the one of the date asked, on a first call as on a repeat. */
   @Test
   public void aFirstCalculationMatchesARepeatedOne() throws CalcException {
      GeoPosition lisbon = new GeoPosition(new Longitude(-9.1393), new Latitude(38.7223));
      PlanetPosition position = new PlanetPosition();
      // The same PlanetPosition object computes the same body, date and place twice. The first
      // call must agree with the repeat to 1e-12, so any state the object keeps between calls must
      // not change the result.
      position.calculate(10, 2461390.5, lisbon);
      double first = position.getEclipticLatitude();
      position.calculate(10, 2461390.5, lisbon);
      assertEquals(first, position.getEclipticLatitude(), 1e-12);
   }

   @Test
   public void formatHoursMinutes() {
      // A negative fraction means no event and prints as dashes; 0.75 of a day is 18 h.
      assertEquals("--:--", TimeUtil.formatHoursMinutes(-1.0));
      assertEquals("18:00", TimeUtil.formatHoursMinutes(0.75));
      assertEquals("00:00", TimeUtil.formatHoursMinutes(0.0));
      // 10:29:40 rounds up to 10:30
      assertEquals("10:30", TimeUtil.formatHoursMinutes((10 * 3600 + 29 * 60 + 40) / 86400.0));
   }
}
