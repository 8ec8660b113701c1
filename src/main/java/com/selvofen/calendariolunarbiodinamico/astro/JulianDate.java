package com.selvofen.calendariolunarbiodinamico.astro;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Julian day numbers of calendar dates (Meeus, Astronomical Algorithms, ch. 7).
 */
public class JulianDate {

   /**
    * Returns the Julian day at noon UT of the calendar's date; only the year,
    * month and day fields are read, so the time of day and zone are ignored.
    * Example: 2000-01-01 gives 2451545.0. Subtracting 0.5 gives the date's
    * midnight UT. Dates before 1582-10-15 are taken in the Julian calendar,
    * as GregorianCalendar itself does.
    *
    * @param calendar The date.
    * @return The Julian day number of the date.
    */
   public static double getJulianDay(GregorianCalendar calendar) {
      int year = calendar.get(Calendar.YEAR);
      if (calendar.get(Calendar.ERA) == GregorianCalendar.BC) {
         year = 1 - year;
      }
      int month = calendar.get(Calendar.MONTH) + 1;
      int day = calendar.get(Calendar.DAY_OF_MONTH);
      boolean gregorian = year * 10000L + month * 100 + day >= 15821015L;
      if (month <= 2) {
         year--;
         month += 12;
      }
      int b = 0;
      if (gregorian) {
         int a = year / 100;
         b = 2 - a + a / 4;
      }
      // Meeus 7.1 gives the Julian day at 0h; noon is half a day later.
      return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1))
            + day + b - 1524.5 + 0.5;
   }
}
