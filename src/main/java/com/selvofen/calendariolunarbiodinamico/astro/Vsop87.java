/*
 * Evaluates position series from Vsop87Tables and stores the results into Coordinates.
 * computeSeries picks one table by body 1 to 8 and series index, sums six sub-series of cosine
 * terms each weighted by a power of time, scales by 1e-8 and normalises longitudes. computeVector
 * calls it once per series for the same tau, so each component is computed independently.
 */
package com.selvofen.calendariolunarbiodinamico.astro;

import android.util.Log;

public class Vsop87 {

   /**
    * The series must be 0, 1 or 2 for a planet from 1 to 8, since no other value selects a table.
    */
   public static double computeSeries(double tau, int planet, int series) {
      // The planet is 1 to 8, the series:
      // 0 latitude, 1 longitude, 2 radius. Other planets give 0.
      if (planet <= 0 || planet >= 9) {
         return 0;
      }

      // Both the cosine argument and the power weights use tau divided by ten, not tau itself.
      double tauMill = tau / 10;
      // Stays null for a series outside 0 to 2; the table[power] access then throws
      // NullPointerException, which the ArrayIndexOutOfBoundsException catch below does not
      // handle.
      VsopSeries[] table = null;

      switch (planet) {
      case 1:
         switch (series) {
         case 0:
            table = Vsop87Tables.mercuryLatitude;
            break;
         case 1:
            table = Vsop87Tables.mercuryLongitude;
            break;
         case 2:
            table = Vsop87Tables.mercuryRadius;
            break;
         }
         break;
      case 2:
         switch (series) {
         case 0:
            table = Vsop87Tables.venusLatitude;
            break;
         case 1:
            table = Vsop87Tables.venusLongitude;
            break;
         case 2:
            table = Vsop87Tables.venusRadius;
            break;
         }
         break;
      case 3:
         switch (series) {
         case 0:
            table = Vsop87Tables.earthLatitude;
            break;
         case 1:
            table = Vsop87Tables.earthLongitude;
            break;
         case 2:
            table = Vsop87Tables.earthRadius;
            break;
         }
         break;
      case 4:
         switch (series) {
         case 0:
            table = Vsop87Tables.marsLatitude;
            break;
         case 1:
            table = Vsop87Tables.marsLongitude;
            break;
         case 2:
            table = Vsop87Tables.marsRadius;
            break;
         }
         break;
      case 5:
         switch (series) {
         case 0:
            table = Vsop87Tables.jupiterLatitude;
            break;
         case 1:
            table = Vsop87Tables.jupiterLongitude;
            break;
         case 2:
            table = Vsop87Tables.jupiterRadius;
            break;
         }
         break;
      case 6:
         switch (series) {
         case 0:
            table = Vsop87Tables.saturnLatitude;
            break;
         case 1:
            table = Vsop87Tables.saturnLongitude;
            break;
         case 2:
            table = Vsop87Tables.saturnRadius;
            break;
         }
         break;
      case 7:
         switch (series) {
         case 0:
            table = Vsop87Tables.uranusLatitude;
            break;
         case 1:
            table = Vsop87Tables.uranusLongitude;
            break;
         case 2:
            table = Vsop87Tables.uranusRadius;
            break;
         }
         break;
      case 8:
         switch (series) {
         case 0:
            table = Vsop87Tables.neptuneLatitude;
            break;
         case 1:
            table = Vsop87Tables.neptuneLongitude;
            break;
         case 2:
            table = Vsop87Tables.neptuneRadius;
            break;
         }
         break;
      }
      // Sum of six series, each a sum of A cos(B + C t), weighted by powers of t.
      double seriesSum = 0.0d;
      double sum = 0.0d;
      double tauPower = 1.0d;
      int power = 0;
      int j = 0;
      try {
         // Each table needs at least six entries, indices 0 to 5; a shorter one ends the loop in
         // the catch, keeping only the powers already summed.
         for (; power < 6; power++) {
            VsopTerm[] terms = table[power].terms;
            seriesSum = 0.0d;
            // count, not terms.length, bounds the inner loop, so a count larger than the array
            // also lands in the catch.
            for (j = 0; j < table[power].count; j++) {
               seriesSum = seriesSum + (terms[j].amplitude
                     * Math.cos(terms[j].phase + terms[j].frequency * tauMill));
            }

            sum = sum + (seriesSum * tauPower);
            // Sub-series p ends up weighted by tauMill to the power p: with tauMill = 0.1 the
            // first three get 1, 0.1 and 0.01.
            tauPower = tauPower * tauMill;
         }
      } catch (ArrayIndexOutOfBoundsException ar) {
         // After logging the indices where it stopped, the method does not rethrow and still
         // returns the partial sum.
         Log.e("System Error",
               "Vsop87.computeSeries(): Array out of bounds\n" + "  i=" + power
                     + ", j=" + j + ", p=" + planet + ", type=" + series);
      }
      // Scales the raw sum by 1e-8: a summed 3.5e8 becomes 3.5.
      double value = 1e-8 * sum;
      if (1 == series) {
         // Only the longitude series (1) goes through normalizeAngle.
         value = AngleUtil.normalizeAngle(value);
      }

      return value;
   }

   /**
    * Computes all three series for the same tau and planet; for planets outside 1 to 8 each is 0.
    */
   public static void computeVector(Coordinates coordinates, double tau, int planet) {

      // Passes series 0, 1 and 2 to setSpherical in that order.
      coordinates.setSpherical(Vsop87.computeSeries(tau,
            planet, 0), Vsop87.computeSeries(tau,
            planet, 1), Vsop87.computeSeries(tau,
            planet, 2));
   }
}
