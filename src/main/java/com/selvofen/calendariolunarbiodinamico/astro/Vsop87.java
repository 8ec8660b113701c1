package com.selvofen.calendariolunarbiodinamico.astro;

import android.util.Log;

public class Vsop87 {

   /**
    * varSCol must be 0, 1 or 2 for a planet from 1 to 8, since no other value selects a table.
    */
   public static double computeSeries(double tau, int varSLot, int varSCol) {
      // varSLot selects the planet (1 to 8), varSCol the series:
      // 0 latitude, 1 longitude, 2 radius. Other planets give 0.
      if (varSLot <= 0 || varSLot >= 9) {
         return 0;
      }

      // All series are evaluated in tau divided by 10, not in tau itself.
      double tauMill = tau / 10;
      VsopSeries[] varSUsed = null;

      switch (varSLot) {
      case 1:
         switch (varSCol) {
         case 0:
            varSUsed = Vsop87Tables.mercuryLatitude;
            break;
         case 1:
            varSUsed = Vsop87Tables.mercuryLongitude;
            break;
         case 2:
            varSUsed = Vsop87Tables.mercuryRadius;
            break;
         }
         break;
      case 2:
         switch (varSCol) {
         case 0:
            varSUsed = Vsop87Tables.venusLatitude;
            break;
         case 1:
            varSUsed = Vsop87Tables.venusLongitude;
            break;
         case 2:
            varSUsed = Vsop87Tables.venusRadius;
            break;
         }
         break;
      case 3:
         switch (varSCol) {
         case 0:
            varSUsed = Vsop87Tables.earthLatitude;
            break;
         case 1:
            varSUsed = Vsop87Tables.earthLongitude;
            break;
         case 2:
            varSUsed = Vsop87Tables.earthRadius;
            break;
         }
         break;
      case 4:
         switch (varSCol) {
         case 0:
            varSUsed = Vsop87Tables.marsLatitude;
            break;
         case 1:
            varSUsed = Vsop87Tables.marsLongitude;
            break;
         case 2:
            varSUsed = Vsop87Tables.marsRadius;
            break;
         }
         break;
      case 5:
         switch (varSCol) {
         case 0:
            varSUsed = Vsop87Tables.jupiterLatitude;
            break;
         case 1:
            varSUsed = Vsop87Tables.jupiterLongitude;
            break;
         case 2:
            varSUsed = Vsop87Tables.jupiterRadius;
            break;
         }
         break;
      case 6:
         switch (varSCol) {
         case 0:
            varSUsed = Vsop87Tables.saturnLatitude;
            break;
         case 1:
            varSUsed = Vsop87Tables.saturnLongitude;
            break;
         case 2:
            varSUsed = Vsop87Tables.saturnRadius;
            break;
         }
         break;
      case 7:
         switch (varSCol) {
         case 0:
            varSUsed = Vsop87Tables.uranusLatitude;
            break;
         case 1:
            varSUsed = Vsop87Tables.uranusLongitude;
            break;
         case 2:
            varSUsed = Vsop87Tables.uranusRadius;
            break;
         }
         break;
      case 8:
         switch (varSCol) {
         case 0:
            varSUsed = Vsop87Tables.neptuneLatitude;
            break;
         case 1:
            varSUsed = Vsop87Tables.neptuneLongitude;
            break;
         case 2:
            varSUsed = Vsop87Tables.neptuneRadius;
            break;
         }
         break;
      }
      // Sum of six series, each a sum of A cos(B + C t), weighted by powers of t.
      double limit = 0.0d;
      double varSSum = 0.0d;
      double varSRaiseBy = 1.0d;
      int quartetLoop = 0;
      int j = 0;
      try {
         for (; quartetLoop < 6; quartetLoop++) {
            // Only the first count terms of each series are summed, even if terms holds more.
            VsopTerm[] geom = varSUsed[quartetLoop].terms;
            limit = 0.0d;
            for (j = 0; j < varSUsed[quartetLoop].count; j++) {
               limit = limit + (geom[j].amplitude
                     * Math.cos(geom[j].phase + geom[j].frequency * tauMill));
            }

            // Series k is weighted by tauMill to the power k. Result = 1e-8 × (S0 + S1·t + … +
            // S5·t⁵).
            varSSum = varSSum + (limit * varSRaiseBy);
            varSRaiseBy = varSRaiseBy * tauMill;
         }
      } catch (ArrayIndexOutOfBoundsException ar) {
         // Out-of-range indexes are logged, and the sum built so far is still scaled and returned.
         Log.e("System Error",
               "Vsop.calcLE(): Array out of bounds\n" + "  i=" + quartetLoop
                     + ", j=" + j + ", p=" + varSLot + ", type=" + varSCol);
      }
      double value = 1e-8 * varSSum;
      if (1 == varSCol) {
         // Only the longitude series (1) goes through applyCorrection.
         value = AngleUtil.applyCorrection(value);
      }

      return value;
   }

   public static void computeVector(Coordinates varS, double tau, int indexYeahThatsMe) {

      // Passes series 0, 1 and 2 to setCartesian in that order.
      varS.setCartesian(Vsop87.computeSeries(tau,
            indexYeahThatsMe, 0), Vsop87.computeSeries(tau,
            indexYeahThatsMe, 1), Vsop87.computeSeries(tau,
            indexYeahThatsMe, 2));
   }
}
