/*
 * Holds constant tables for lunar position series: five coefficient arrays named for the lunar
 * longitude, elongation, sun anomaly, moon anomaly and node, plus sixty LunarTerm and sixty
 * LatitudeTerm entries. The fields are static, final and package-private, so they are built once
 * when the class is initialised and are read from within this package. Only the references are
 * final: an element assigned by any caller changes the table for every later reader in the
 * process.
 */
package com.selvofen.calendariolunarbiodinamico.astro;

public class LunarSeries {
    /**
     * The five coefficient arrays share one layout of exactly five values each (indices 0 to 4),
     * so code walking them can use a single loop bound for all of them.
     */
    static final double[] lunarLongitudeCoeffs = {218.3164477D, 481267.88123421D, -0.0015786D, 1.85583502E-6D, -1.53388349E-8D};
    static final double[] elongationCoeffs = {297.8501921D, 445267.1114034D, -0.0018819D, 1.83194472E-6D, -8.84447E-9D};
    /**
     * Unlike the other four arrays, this one has 0.0 as its fifth value.
     */
    static final double[] sunAnomalyCoeffs = {357.5291092D, 35999.0502909D, -0.0001536D, 4.08329931E-8D, 0.0D};
    static final double[] moonAnomalyCoeffs = {134.9633964D, 477198.8675055D, 0.0087414D, 1.43474081E-5D, -6.79717238E-8D};
    static final double[] nodeCoeffs = {93.272095D, 483202.0175233D, -0.0036539D, -2.83607487E-7D, 1.15833247E-9D};
    /**
     * Each LunarTerm takes four small ints, all between -3 and 4 here, followed by two long
     * amplitudes. The list opens with the largest first amplitude, 6288774, and several entries
     * hold 0 in one amplitude, for example (0,0,1,2) with 0 as its second and the final entry
     * (2,0,-1,-2) with 0 as its first.
     */
    static final LunarTerm[] lunarTerms = {new LunarTerm(0, 0, 1, 0, 6288774L, -20905335L), new LunarTerm(2, 0, -1, 0, 1274027L, -3699111L), new LunarTerm(2, 0, 0, 0, 658314L, -2955968L), new LunarTerm(0, 0, 2, 0, 213618L, -569925L), new LunarTerm(0, 1, 0, 0, -185116L, 48888L), new LunarTerm(0, 0, 0, 2, -114332L, -3149L), new LunarTerm(2, 0, -2, 0, 58793L, 246158L), new LunarTerm(2, -1, -1, 0, 57066L, -152138L), new LunarTerm(2, 0, 1, 0, 53322L, -170733L), new LunarTerm(2, -1, 0, 0, 45758L, -204586L), new LunarTerm(0, 1, -1, 0, -40923L, -129620L), new LunarTerm(1, 0, 0, 0, -34720L, 108743L), new LunarTerm(0, 1, 1, 0, -30383L, 104755L), new LunarTerm(2, 0, 0, -2, 15327L, 10321L), new LunarTerm(0, 0, 1, 2, -12528L, 0L), new LunarTerm(0, 0, 1, -2, 10980L, 79661L), new LunarTerm(4, 0, -1, 0, 10675L, -34782L), new LunarTerm(0, 0, 3, 0, 10034L, -23210L), new LunarTerm(4, 0, -2, 0, 8548L, -21636L), new LunarTerm(2, 1, -1, 0, -7888L, 24208L), new LunarTerm(2, 1, 0, 0, -6766L, 30824L), new LunarTerm(1, 0, -1, 0, -5163L, -8379L), new LunarTerm(1, 1, 0, 0, 4987L, -16675L), new LunarTerm(2, -1, 1, 0, 4036L, -12831L), new LunarTerm(2, 0, 2, 0, 3994L, -10445L), new LunarTerm(4, 0, 0, 0, 3861L, -11650L), new LunarTerm(2, 0, -3, 0, 3665L, 14403L), new LunarTerm(0, 1, -2, 0, -2689L, -7003L), new LunarTerm(2, 0, -1, 2, -2602L, 0L), new LunarTerm(2, -1, -2, 0, 2390L, 10056L), new LunarTerm(1, 0, 1, 0, -2348L, 6322L), new LunarTerm(2, -2, 0, 0, 2236L, -9884L), new LunarTerm(0, 1, 2, 0, -2120L, 5751L), new LunarTerm(0, 2, 0, 0, -2069L, 0L), new LunarTerm(2, -2, -1, 0, 2048L, -4950L), new LunarTerm(2, 0, 1, -2, -1773L, 4130L), new LunarTerm(2, 0, 0, 2, -1595L, 0L), new LunarTerm(4, -1, -1, 0, 1215L, -3958L), new LunarTerm(0, 0, 2, 2, -1110L, 0L), new LunarTerm(3, 0, -1, 0, -892L, 3258L), new LunarTerm(2, 1, 1, 0, -810L, 2616L), new LunarTerm(4, -1, -2, 0, 759L, -1897L), new LunarTerm(0, 2, -1, 0, -713L, -2117L), new LunarTerm(2, 2, -1, 0, -700L, 2354L), new LunarTerm(2, 1, -2, 0, 691L, 0L), new LunarTerm(2, -1, 0, -2, 596L, 0L), new LunarTerm(4, 0, 1, 0, 549L, -1423L), new LunarTerm(0, 0, 4, 0, 537L, -1117L), new LunarTerm(4, -1, 0, 0, 520L, -1571L), new LunarTerm(1, 0, -2, 0, -487L, -1739L), new LunarTerm(2, 1, 0, -2, -399L, 0L), new LunarTerm(0, 0, 2, -2, -381L, -4421L), new LunarTerm(1, 1, 1, 0, 351L, 0L), new LunarTerm(3, 0, -2, 0, -340L, 0L), new LunarTerm(4, 0, -3, 0, 330L, 0L), new LunarTerm(2, -1, 2, 0, 327L, 0L), new LunarTerm(0, 2, 1, 0, -323L, 1165L), new LunarTerm(1, 1, -1, 0, 299L, 0L), new LunarTerm(2, 0, 3, 0, 294L, 0L), new LunarTerm(2, 0, -1, -2, 0L, 8752L)};
    /**
     * Each LatitudeTerm takes four ints, again between -3 and 4, and one long amplitude. The first
     * entry, (0,0,0,1), carries 5128122, about eighteen times the next one, 280602. Signs vary,
     * e.g. -3359 for (2,1,0,-1).
     */
    static final LatitudeTerm[] latitudeTerms = {new LatitudeTerm(0, 0, 0, 1, 5128122L), new LatitudeTerm(0, 0, 1, 1, 280602L), new LatitudeTerm(0, 0, 1, -1, 277693L), new LatitudeTerm(2, 0, 0, -1, 173237L), new LatitudeTerm(2, 0, -1, 1, 55413L), new LatitudeTerm(2, 0, -1, -1, 46271L), new LatitudeTerm(2, 0, 0, 1, 32573L), new LatitudeTerm(0, 0, 2, 1, 17198L), new LatitudeTerm(2, 0, 1, -1, 9266L), new LatitudeTerm(0, 0, 2, -1, 8822L), new LatitudeTerm(2, -1, 0, -1, 8216L), new LatitudeTerm(2, 0, -2, -1, 4324L), new LatitudeTerm(2, 0, 1, 1, 4200L), new LatitudeTerm(2, 1, 0, -1, -3359L), new LatitudeTerm(2, -1, -1, 1, 2463L), new LatitudeTerm(2, -1, 0, 1, 2211L), new LatitudeTerm(2, -1, -1, -1, 2065L), new LatitudeTerm(0, 1, -1, -1, -1870L), new LatitudeTerm(4, 0, -1, -1, 1828L), new LatitudeTerm(0, 1, 0, 1, -1794L), new LatitudeTerm(0, 0, 0, 3, -1749L), new LatitudeTerm(0, 1, -1, 1, -1565L), new LatitudeTerm(1, 0, 0, 1, -1491L), new LatitudeTerm(0, 1, 1, 1, -1475L), new LatitudeTerm(0, 1, 1, -1, -1410L), new LatitudeTerm(0, 1, 0, -1, -1344L), new LatitudeTerm(1, 0, 0, -1, -1335L), new LatitudeTerm(0, 0, 3, 1, 1107L), new LatitudeTerm(4, 0, 0, -1, 1021L), new LatitudeTerm(4, 0, -1, 1, 833L), new LatitudeTerm(0, 0, 1, -3, 777L), new LatitudeTerm(4, 0, -2, 1, 671L), new LatitudeTerm(2, 0, 0, -3, 607L), new LatitudeTerm(2, 0, 2, -1, 596L), new LatitudeTerm(2, -1, 1, -1, 491L), new LatitudeTerm(2, 0, -2, 1, -451L), new LatitudeTerm(0, 0, 3, -1, 439L), new LatitudeTerm(2, 0, 2, 1, 422L), new LatitudeTerm(2, 0, -3, -1, 421L), new LatitudeTerm(2, 1, -1, 1, -366L), new LatitudeTerm(2, 1, 0, 1, -351L), new LatitudeTerm(4, 0, 0, 1, 331L), new LatitudeTerm(2, -1, 1, 1, 315L), new LatitudeTerm(2, -2, 0, -1, 302L), new LatitudeTerm(0, 0, 1, 3, -283L), new LatitudeTerm(2, 1, 1, -1, -229L), new LatitudeTerm(1, 1, 0, -1, 223L), new LatitudeTerm(1, 1, 0, 1, 223L), new LatitudeTerm(0, 1, -2, -1, -220L), new LatitudeTerm(2, 1, -1, -1, -220L), new LatitudeTerm(1, 0, 1, 1, -185L), new LatitudeTerm(2, -1, -2, -1, 181L), new LatitudeTerm(0, 1, 2, 1, -177L), new LatitudeTerm(4, 0, -2, -1, 176L), new LatitudeTerm(4, -1, -1, -1, 166L), new LatitudeTerm(1, 0, 1, -1, -164L), new LatitudeTerm(4, 0, 1, -1, 132L), new LatitudeTerm(1, 0, -1, -1, -119L), new LatitudeTerm(4, -1, 0, -1, 115L), new LatitudeTerm(2, -2, 0, 1, 107L)};

    static {
        new PerturbationTerm(0, 0, 1, 0, 0, -0.4072D, -0.40614D);
        new PerturbationTerm(1, 1, 0, 0, 0, 0.17241D, 0.17302D);
        new PerturbationTerm(0, 0, 2, 0, 0, 0.01608D, 0.01614D);
        new PerturbationTerm(0, 0, 0, 2, 0, 0.01039D, 0.01043D);
        new PerturbationTerm(1, -1, 1, 0, 0, 0.00739D, 0.00734D);
        new PerturbationTerm(1, 1, 1, 0, 0, -0.00514D, -0.00515D);
        new PerturbationTerm(2, 2, 0, 0, 0, 0.00208D, 0.00209D);
        new PerturbationTerm(0, 0, 1, -2, 0, -0.00111D, -0.00111D);
        new PerturbationTerm(0, 0, 1, 2, 0, -5.7E-4D, -5.7E-4D);
        new PerturbationTerm(1, 1, 2, 0, 0, 5.6E-4D, 5.6E-4D);
        new PerturbationTerm(0, 0, 3, 0, 0, -4.2E-4D, -4.2E-4D);
        new PerturbationTerm(1, 1, 0, 2, 0, 4.2E-4D, 4.2E-4D);
        new PerturbationTerm(1, 1, 0, -2, 0, 3.8E-4D, 3.8E-4D);
        new PerturbationTerm(1, -1, 2, 0, 0, -2.4E-4D, -2.4E-4D);
        new PerturbationTerm(0, 0, 0, 0, 1, -1.7E-4D, -1.7E-4D);
        new PerturbationTerm(0, 2, 1, 0, 0, -7.0E-5D, -7.0E-5D);
        new PerturbationTerm(0, 0, 2, -2, 0, 4.0E-5D, 4.0E-5D);
        new PerturbationTerm(0, 3, 0, 0, 0, 4.0E-5D, 4.0E-5D);
        new PerturbationTerm(0, 1, 1, -2, 0, 3.0E-5D, 3.0E-5D);
        new PerturbationTerm(0, 0, 2, 2, 0, 3.0E-5D, 3.0E-5D);
        new PerturbationTerm(0, 1, 1, 2, 0, -3.0E-5D, -3.0E-5D);
        new PerturbationTerm(0, -1, 1, 2, 0, 3.0E-5D, 3.0E-5D);
        new PerturbationTerm(0, -1, 1, -2, 0, -2.0E-5D, -2.0E-5D);
        new PerturbationTerm(0, 1, 3, 0, 0, -2.0E-5D, -2.0E-5D);
        new PerturbationTerm(0, 0, 4, 0, 0, 2.0E-5D, 2.0E-5D);
        new PerturbationTerm(0, 0, 1, 0, 0, -0.62801D, -0.62801D);
        new PerturbationTerm(1, 1, 0, 0, 0, 0.17172D, 0.17172D);
        new PerturbationTerm(1, 1, 1, 0, 0, -0.01183D, -0.01183D);
        new PerturbationTerm(0, 0, 2, 0, 0, 0.00862D, 0.00862D);
        new PerturbationTerm(0, 0, 0, 2, 0, 0.00804D, 0.00804D);
        new PerturbationTerm(1, -1, 1, 0, 0, 0.00454D, 0.00454D);
        new PerturbationTerm(2, 2, 0, 0, 0, 0.00204D, 0.00204D);
        new PerturbationTerm(0, 0, 1, -2, 0, -0.0018D, -0.0018D);
        new PerturbationTerm(0, 0, 1, 2, 0, -7.0E-4D, -7.0E-4D);
        new PerturbationTerm(0, 0, 3, 0, 0, -4.0E-4D, -4.0E-4D);
        new PerturbationTerm(1, -1, 2, 0, 0, -3.4E-4D, -3.4E-4D);
        new PerturbationTerm(1, 1, 0, 2, 0, 3.2E-4D, 3.2E-4D);
        new PerturbationTerm(1, 1, 0, -2, 0, 3.2E-4D, 3.2E-4D);
        new PerturbationTerm(2, 2, 1, 0, 0, -2.8E-4D, -2.8E-4D);
        new PerturbationTerm(1, 1, 2, 0, 0, 2.7E-4D, 2.7E-4D);
        new PerturbationTerm(0, 0, 0, 0, 1, -1.7E-4D, -1.7E-4D);
        new PerturbationTerm(0, -1, 1, -2, 0, -5.0E-5D, -5.0E-5D);
        new PerturbationTerm(0, 0, 2, 2, 0, 4.0E-5D, 4.0E-5D);
        new PerturbationTerm(0, 1, 1, 2, 0, -4.0E-5D, -4.0E-5D);
        new PerturbationTerm(0, -2, 1, 0, 0, 4.0E-5D, 4.0E-5D);
        new PerturbationTerm(0, 1, 1, -2, 0, 3.0E-5D, 3.0E-5D);
        new PerturbationTerm(0, 3, 0, 0, 0, 3.0E-5D, 3.0E-5D);
        new PerturbationTerm(0, 0, 2, -2, 0, 2.0E-5D, 2.0E-5D);
        new PerturbationTerm(0, -1, 1, 2, 0, 2.0E-5D, 2.0E-5D);
        new PerturbationTerm(0, 1, 3, 0, 0, -2.0E-5D, -2.0E-5D);
    }
}
