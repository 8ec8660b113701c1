package com.selvofen.calendariolunarbiodinamico.astro;

/**
 * Time and angle helpers: Julian centuries, sidereal time, obliquity and
 * angle wrapping (Meeus, Astronomical Algorithms, ch. 12 and 22).
 */
public class AngleUtil {

   private static final double TWO_PI = 2.0 * Math.PI;

   /**
    * Converts a Julian day to Julian centuries from J2000.0.
    *
    * @param jd The Julian day.
    * @return (jd - 2451545) / 36525.
    */
   public static double jdToTau(double jd) {
      return (jd - 2451545.0) / 36525.0;
   }

   /**
    * Converts hours to days.
    *
    * @param hours A number of hours.
    * @return The same span in days.
    */
   public static double hoursToDays(double hours) {
      return hours / 24.0;
   }

   /**
    * Returns the Greenwich mean sidereal time at the given instant (Meeus 12.4).
    *
    * @param jd The Julian day (UT).
    * @return The sidereal time in radians, from 0 to 2π.
    */
   public static double greenwichSiderealTime(double jd) {
      double t = jdToTau(jd);
      double degrees = 280.46061837 + 360.98564736629 * (jd - 2451545.0)
            + t * t * (0.000387933 - t / 38710000.0);
      degrees %= 360.0;
      if (degrees < 0) {
         degrees += 360.0;
      }
      return Math.toRadians(degrees);
   }

   /**
    * Returns the mean obliquity of the ecliptic (Meeus 22.2).
    *
    * @param tau Julian centuries from J2000.0.
    * @return The obliquity in radians.
    */
   public static double meanObliquity(double tau) {
      double seconds = 21.448 - tau * (46.8150 + tau * (0.00059 - tau * 0.001813));
      return Math.toRadians(23.0 + 26.0 / 60.0 + seconds / 3600.0);
   }

   /**
    * Wraps an angle into the range 0 to 2π.
    *
    * @param angle An angle in radians.
    * @return The same direction as an angle from 0 (inclusive) to 2π (exclusive).
    */
   public static double normalizeAngle(double angle) {
      double wrapped = angle % TWO_PI;
      if (wrapped < 0) {
         wrapped += TWO_PI;
      }
      // -1e-17 % 2π + 2π rounds to 2π itself
      return wrapped >= TWO_PI ? 0.0 : wrapped;
   }
}
