/*
 * Package-private type constructed from five ints and two doubles, as in LunarSeries' static
 * block.
 */
package com.selvofen.calendariolunarbiodinamico.astro;

class PerturbationTerm {
    public PerturbationTerm(int d, int m, int mPrime, int f, int planetary,
                            double sinCoeff, double cosCoeff) {
    }
}
