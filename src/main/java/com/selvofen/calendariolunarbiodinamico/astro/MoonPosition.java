package com.selvofen.calendariolunarbiodinamico.astro;

/**
 * The Moon's geocentric position from the series of LunarSeries (Meeus,
 * Astronomical Algorithms, ch. 47). Accuracy is about 10" in longitude and
 * 4" in latitude.
 */
public class MoonPosition {

   /**
    * Computes the Moon's geometric geocentric ecliptic coordinates, referred
    * to the mean equinox of the date (no nutation).
    *
    * @param out Receives the longitude and latitude in radians and the
    *            distance in kilometres.
    * @param tau Julian centuries (TD) from J2000.0.
    * @throws CalcException If tau is not a finite number.
    */
   public void compute(Coordinates out, double tau) throws CalcException {
      if (Double.isNaN(tau) || Double.isInfinite(tau)) {
         throw new CalcException("MoonPosition.compute(): invalid time " + tau);
      }
      double meanLongitude = polynomial(LunarSeries.lunarLongitudeCoeffs, tau);
      double d = Math.toRadians(polynomial(LunarSeries.elongationCoeffs, tau));
      double m = Math.toRadians(polynomial(LunarSeries.sunAnomalyCoeffs, tau));
      double mPrime = Math.toRadians(polynomial(LunarSeries.moonAnomalyCoeffs, tau));
      double f = Math.toRadians(polynomial(LunarSeries.nodeCoeffs, tau));
      double lPrime = Math.toRadians(meanLongitude);

      double a1 = Math.toRadians(119.75 + 131.849 * tau);
      double a2 = Math.toRadians(53.09 + 479264.290 * tau);
      double a3 = Math.toRadians(313.45 + 481266.484 * tau);
      // Terms in M shrink with the decreasing eccentricity of the Earth's orbit.
      double e = 1.0 - tau * (0.002516 + tau * 0.0000074);

      double sumL = 0.0;
      double sumR = 0.0;
      for (LunarTerm term : LunarSeries.lunarTerms) {
         double arg = term.d * d + term.m * m + term.mPrime * mPrime + term.f * f;
         double factor = eccentricityFactor(term.m, e);
         sumL += factor * term.sumL * Math.sin(arg);
         sumR += factor * term.sumR * Math.cos(arg);
      }
      double sumB = 0.0;
      for (LatitudeTerm term : LunarSeries.latitudeTerms) {
         double arg = term.d * d + term.m * m + term.mPrime * mPrime + term.f * f;
         sumB += eccentricityFactor(term.m, e) * term.sumB * Math.sin(arg);
      }

      // additive terms for Venus (A1), Jupiter (A2) and the flattening of the Earth
      sumL += 3958.0 * Math.sin(a1) + 1962.0 * Math.sin(lPrime - f)
            + 318.0 * Math.sin(a2);
      sumB += -2235.0 * Math.sin(lPrime) + 382.0 * Math.sin(a3)
            + 175.0 * Math.sin(a1 - f) + 175.0 * Math.sin(a1 + f)
            + 127.0 * Math.sin(lPrime - mPrime) - 115.0 * Math.sin(lPrime + mPrime);

      out.setSpherical(Math.toRadians(sumB / 1e6),
            AngleUtil.normalizeAngle(Math.toRadians(meanLongitude + sumL / 1e6)),
            385000.56 + sumR / 1000.0);
   }

   /**
    * Evaluates c[0] + c[1] t + ... + c[4] t^4.
    */
   private static double polynomial(double[] c, double t) {
      return c[0] + t * (c[1] + t * (c[2] + t * (c[3] + t * c[4])));
   }

   /**
    * E to the power |m|: 1, E or E squared.
    */
   private static double eccentricityFactor(int m, double e) {
      switch (Math.abs(m)) {
         case 1:
            return e;
         case 2:
            return e * e;
         default:
            return 1.0;
      }
   }
}
