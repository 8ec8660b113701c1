package com.selvofen.calendariolunarbiodinamico.astro;

import java.util.Calendar;

/**
 * Lunar age and lunation number, both counted from the true new moons: the
 * moments when the Moon's geocentric longitude equals the Sun's (Meeus,
 * Astronomical Algorithms, ch. 49 for the mean phases that start the search).
 * Dynamical time is taken as UT, an error of about a minute.
 */
public class LunarCycle {

   /** Mean length of the synodic month in days. */
   private static final double SYNODIC_MONTH = 29.530588861;

   /** The mean new moon of 2000-01-06 (JDE), lunation k = 0 (Meeus 49.1). */
   private static final double NEW_MOON_EPOCH = 2451550.09766;

   /** Brown's lunation number of k = 0; lunation 1 began on 1923-01-17. */
   private static final int BROWN_OFFSET = 953;

   /** Julian day of the Unix epoch, 1970-01-01 0h UT. */
   private static final double UNIX_EPOCH_JD = 2440587.5;

   /** Constant of aberration in radians (20.4898"), at 1 AU. */
   private static final double ABERRATION = Math.toRadians(20.4898 / 3600.0);

   /**
    * Returns the days since the last new moon at the calendar's instant.
    *
    * @param calendar The instant.
    * @return The lunar age in days, from 0 to about 29.8.
    */
   public static double getLunarAge(Calendar calendar) {
      double jd = toJulianDay(calendar);
      return jd - newMoon(lunationIndex(jd));
   }

   /**
    * Returns Brown's number of the lunation the calendar's instant lies in;
    * it grows by one at each new moon, and lunation 1 began on 1923-01-17.
    *
    * @param calendar The instant.
    * @return The lunation number.
    */
   public static int getLunationNumber(Calendar calendar) {
      return lunationIndex(toJulianDay(calendar)) + BROWN_OFFSET;
   }

   /**
    * Splits the fraction of a day into hours, minutes and seconds, to the
    * nearest second. Example: 14.3 gives {7, 12, 0}.
    *
    * @param days A number of days; the whole days are dropped.
    * @return {hours, minutes, seconds}.
    */
   public static int[] toTimeParts(double days) {
      long seconds = Math.round((days - Math.floor(days)) * 86400.0);
      if (seconds >= 86400) {
         // a fraction this close to 1 would round into the next day
         seconds = 86399;
      }
      return new int[]{(int) (seconds / 3600), (int) (seconds / 60 % 60), (int) (seconds % 60)};
   }

   private static double toJulianDay(Calendar calendar) {
      return calendar.getTimeInMillis() / 86400000.0 + UNIX_EPOCH_JD;
   }

   /**
    * Returns k of the last new moon at or before jd (k = 0 for 2000-01-06).
    */
   private static int lunationIndex(double jd) {
      int k = (int) Math.floor((jd - NEW_MOON_EPOCH) / SYNODIC_MONTH);
      if (jd < newMoon(k)) {
         return k - 1;
      }
      if (jd >= newMoon(k + 1)) {
         return k + 1;
      }
      return k;
   }

   /**
    * Returns the Julian day of new moon number k, refined from the mean new
    * moon by the secant method on the Moon's elongation from the Sun.
    */
   static double newMoon(int k) {
      double t0 = NEW_MOON_EPOCH + SYNODIC_MONTH * k;
      double f0 = elongation(t0);
      double t1 = t0 - f0 / (2.0 * Math.PI / SYNODIC_MONTH);
      for (int i = 0; i < 10 && Math.abs(t1 - t0) > 1e-6; i++) {
         double f1 = elongation(t1);
         double next = t1 - f1 * (t1 - t0) / (f1 - f0);
         t0 = t1;
         f0 = f1;
         t1 = next;
      }
      return t1;
   }

   /**
    * Returns the Moon's apparent geocentric longitude minus the Sun's, in
    * radians from -π to π. Nutation is common to both and left out.
    */
   private static double elongation(double jd) {
      double tau = AngleUtil.jdToTau(jd);
      Coordinates moon = new Coordinates();
      try {
         new MoonPosition().compute(moon, tau);
      } catch (CalcException e) {
         return 0.0;
      }
      double sun = Vsop87.computeSeries(tau, 3, 1) + Math.PI
            - ABERRATION / Vsop87.computeSeries(tau, 3, 2);
      double difference = AngleUtil.normalizeAngle(moon.getLongitude() - sun);
      return difference > Math.PI ? difference - 2.0 * Math.PI : difference;
   }
}
