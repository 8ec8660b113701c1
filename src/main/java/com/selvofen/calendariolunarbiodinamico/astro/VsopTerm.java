package com.selvofen.calendariolunarbiodinamico.astro;

/**
 * One VSOP87 term, A cos(B + C t), with t in Julian millennia from J2000.0.
 */
class VsopTerm {
   /** A, in units of 1e-8 (radians or AU). */
   final double amplitude;
   /** B, in radians. */
   final double phase;
   /** C, in radians per millennium. */
   final double frequency;

   VsopTerm(double amplitude, double phase, double frequency) {
      this.amplitude = amplitude;
      this.phase = phase;
      this.frequency = frequency;
   }
}
