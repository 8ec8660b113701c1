package com.selvofen.calendariolunarbiodinamico.astro;

/**
 * The terms of one VSOP87 series (one coordinate, one power of t).
 */
class VsopSeries {
   /** The terms, largest first. */
   final VsopTerm[] terms;
   /** How many leading terms to sum. */
   final int count;

   VsopSeries(VsopTerm... terms) {
      this.terms = terms;
      this.count = terms.length;
   }
}
