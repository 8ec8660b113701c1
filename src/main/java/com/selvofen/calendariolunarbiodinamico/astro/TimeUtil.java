/*
 * Reads a Calendar's standard zone offset and daylight-saving offset in whole hours or as
 * fractions of a day, and formats a day fraction as a zero-padded HH:MM string, or "--:--" for
 * negatives.
 */
package com.selvofen.calendariolunarbiodinamico.astro;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimeUtil {

   public static double currentZoneOffsetDays() {
      return currentZoneOffsetHours() * (1.0 / 24.0);
   }

   public static int currentZoneOffsetHours() {
      return getZoneOffsetHours(new GregorianCalendar());
   }

   public static int getZoneOffsetHours(Calendar calendar) {
	   // Integer division truncates the milliseconds: a +5:30 zone yields 5, so sub-hour offsets
	   // lose their minutes.
	   return calendar.get(Calendar.ZONE_OFFSET) / (1000*60*60); // hrs
   }

   public static double getDstOffsetDays(Calendar calendar) {
      return getDstOffsetHours(calendar) * (1.0 / 24.0);
   }

   public static int getDstOffsetHours(Calendar calendar) {
      return (calendar.get(Calendar.DST_OFFSET)) / (1000*60*60); // hrs
   }

   public static String formatHoursMinutes(double dayFraction) {
      if (dayFraction >= 0) {
         // fraction of a day to minutes, rounded
         dayFraction = dayFraction * 24 * 60 + 0.5;
         return padTwoDigits((int) dayFraction / 60) + ":"
               + padTwoDigits((int) dayFraction % 60);
      } else {
         return "--:--";
      }
   }

   private static String padTwoDigits(int number) {
      return (number > 9 ? "" : "0") + number;
   }
}
