package com.selvofen.calendariolunarbiodinamico.astro;

/**
 * One row of the Moon's latitude table (Meeus, Astronomical Algorithms,
 * table 47.B): the multiples of D, M, M' and F and the sine coefficient of
 * the latitude (1e-6 degree).
 */
class LatitudeTerm {
   final int d;
   final int m;
   final int mPrime;
   final int f;
   final long sumB;

   LatitudeTerm(int d, int m, int mPrime, int f, long sumB) {
      this.d = d;
      this.m = m;
      this.mPrime = mPrime;
      this.f = f;
      this.sumB = sumB;
   }
}
