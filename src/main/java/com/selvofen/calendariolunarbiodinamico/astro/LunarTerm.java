package com.selvofen.calendariolunarbiodinamico.astro;

/**
 * One row of the Moon's longitude and distance table (Meeus, Astronomical
 * Algorithms, table 47.A): the multiples of D, M, M' and F, the sine
 * coefficient of the longitude (1e-6 degree) and the cosine coefficient of
 * the distance (1e-3 km).
 */
class LunarTerm {
   final int d;
   final int m;
   final int mPrime;
   final int f;
   final long sumL;
   final long sumR;

   LunarTerm(int d, int m, int mPrime, int f, long sumL, long sumR) {
      this.d = d;
      this.m = m;
      this.mPrime = mPrime;
      this.f = f;
      this.sumL = sumL;
      this.sumR = sumR;
   }
}
