/*
 * Turns flat lists of numbers into VsopSeries objects once, when the class is first loaded, and
 * keeps them in static arrays indexed by the power of t: entry 0 holds the t^0 series and entry 5
 * the t^5 series. Every array holds exactly six series, so each power from 0 to 5 has one. Where a
 * power has no terms, its series is empty. series() groups its arguments in threes into VsopTerm
 * objects, and empty() supplies the six empty series that each coordinate without terms holds.
 */
package com.selvofen.calendariolunarbiodinamico.astro;

/**
 * VSOP87 series for Vsop87.computeSeries: for each planet and coordinate, six
 * series for the powers t^0 to t^5. Each series holds triples A, B, C of
 * A cos(B + C t), A in units of 1e-8 rad or AU.
 * <p/>
 * The Earth holds the terms of Meeus, Astronomical Algorithms, appendix III
 * (an abridgement of VSOP87D; heliocentric, mean ecliptic and equinox of
 * date). No caller needs another planet, so their series are empty.
 */
class Vsop87Tables {

   /**
    * The first triple of the t^0, t^1 and t^2 lists has B = C = 0, so it is the constant A:
    * 175347046 gives 1.75347046 rad at t^0. The value 628331966747 carries ".0" because it is too
    * large for an int literal; the other whole numbers widen to double as varargs. The rate
    * 6283.0758500 divided by 2π is about 1000, so that term runs about 1000 cycles per unit of t.
    * In the t^4 list, (114, 3.142, 0) is a constant of about -114, since cos 3.142 is about -1.
    */
   static final VsopSeries[] earthLongitude = {
         series(175347046, 0, 0,
               3341656, 4.6692568, 6283.0758500,
               34894, 4.62610, 12566.15170,
               3497, 2.7441, 5753.3849,
               3418, 2.8289, 3.5231,
               3136, 3.6277, 77713.7715,
               2676, 4.4181, 7860.4194,
               2343, 6.1352, 3930.2097,
               1324, 0.7425, 11506.7698,
               1273, 2.0371, 529.6910,
               1199, 1.1096, 1577.3435,
               990, 5.233, 5884.927,
               902, 2.045, 26.298,
               857, 3.508, 398.149,
               780, 1.179, 5223.694,
               753, 2.533, 5507.553,
               505, 4.583, 18849.228,
               492, 4.205, 775.523,
               357, 2.920, 0.067,
               317, 5.849, 11790.629,
               284, 1.899, 796.298,
               271, 0.315, 10977.079,
               243, 0.345, 5486.778,
               206, 4.806, 2544.314,
               205, 1.869, 5573.143,
               202, 2.458, 6069.777,
               156, 0.833, 213.299,
               132, 3.411, 2942.463,
               126, 1.083, 20.775,
               115, 0.645, 0.980,
               103, 0.636, 4694.003,
               102, 0.976, 15720.839,
               102, 4.267, 7.114,
               99, 6.21, 2146.17,
               98, 0.68, 155.42,
               86, 5.98, 161000.69,
               85, 1.30, 6275.96,
               85, 3.67, 71430.70,
               80, 1.81, 17260.15,
               79, 3.04, 12036.46,
               75, 1.76, 5088.63,
               74, 3.50, 3154.69,
               74, 4.68, 801.82,
               70, 0.83, 9437.76,
               62, 3.98, 8827.39,
               61, 1.82, 7084.90,
               57, 2.78, 6286.60,
               56, 4.39, 14143.50,
               56, 3.47, 6279.55,
               52, 0.19, 12139.55,
               52, 1.33, 1748.02,
               51, 0.28, 5856.48,
               49, 0.49, 1194.45,
               41, 5.37, 8429.24,
               41, 2.40, 19651.05,
               39, 6.17, 10447.39,
               37, 6.04, 10213.29,
               37, 2.57, 1059.38,
               36, 1.71, 2352.87,
               36, 1.78, 6812.77,
               33, 0.59, 17789.85,
               30, 0.44, 83996.85,
               30, 2.74, 1349.87,
               25, 3.16, 4690.48),
         series(628331966747.0, 0, 0,
               206059, 2.678235, 6283.075850,
               4303, 2.6351, 12566.1517,
               425, 1.590, 3.523,
               119, 5.796, 26.298,
               109, 2.966, 1577.344,
               93, 2.59, 18849.23,
               72, 1.14, 529.69,
               68, 1.87, 398.15,
               67, 4.41, 5507.55,
               59, 2.89, 5223.69,
               56, 2.17, 155.42,
               45, 0.40, 796.30,
               36, 0.47, 775.52,
               29, 2.65, 7.11,
               21, 5.34, 0.98,
               19, 1.85, 5486.78,
               19, 4.97, 213.30,
               17, 2.99, 6275.96,
               16, 0.03, 2544.31,
               16, 1.43, 2146.17,
               15, 1.21, 10977.08,
               12, 2.83, 1748.02,
               12, 3.26, 5088.63,
               12, 5.27, 1194.45,
               12, 2.08, 4694.00,
               11, 0.77, 553.57,
               10, 1.30, 6286.60,
               10, 4.24, 1349.87,
               9, 2.70, 242.73,
               9, 5.64, 951.72,
               8, 5.30, 2352.87,
               6, 2.65, 9437.76,
               6, 4.67, 4690.48),
         series(52919, 0, 0,
               8720, 1.0721, 6283.0758,
               309, 0.867, 12566.152,
               27, 0.05, 3.52,
               16, 5.19, 26.30,
               16, 3.68, 155.42,
               10, 0.76, 18849.23,
               9, 2.06, 77713.77,
               7, 0.83, 775.52,
               5, 4.66, 1577.34,
               4, 1.03, 7.11,
               4, 3.44, 5573.14,
               3, 5.14, 796.30,
               3, 6.05, 5507.55,
               3, 1.19, 242.73,
               3, 6.12, 529.69,
               3, 0.31, 398.15,
               3, 2.28, 553.57,
               2, 4.38, 5223.69,
               2, 3.75, 0.98),
         series(289, 5.844, 6283.076,
               35, 0, 0,
               17, 5.49, 12566.15,
               3, 5.20, 155.42,
               1, 4.72, 3.52,
               1, 5.30, 18849.23,
               1, 5.97, 242.73),
         series(114, 3.142, 0,
               8, 4.13, 6283.08,
               1, 3.84, 12566.15),
         series(1, 3.14, 0)};

   /**
    * Only t^0 and t^1 have terms; the four empty series add nothing for t^2 to t^5. The largest
    * term, A = 280, is 2.8e-6 rad, so the latitude stays tiny next to the longitude.
    */
   static final VsopSeries[] earthLatitude = {
         series(280, 3.199, 84334.662,
               102, 5.422, 5507.553,
               80, 3.88, 5223.69,
               44, 3.70, 2352.87,
               32, 4.00, 1577.34),
         series(9, 3.90, 5507.55,
               6, 1.73, 5223.69),
         series(), series(), series(), series()};

   /**
    * The t^0 constant 100013989 gives 1.00013989 AU. A triple with B = 3.142 and C = 0 is a
    * negative constant, because cos 3.142 is about -1: the 702 in the t^1 list adds about -702e-8
    * AU per unit of t, and the 12 in the t^2 list works the same way. The last entry is empty, so
    * t^5 has no terms. The leading rate 6283.0758500 matches the main longitude term.
    */
   static final VsopSeries[] earthRadius = {
         series(100013989, 0, 0,
               1670700, 3.0984635, 6283.0758500,
               13956, 3.05525, 12566.15170,
               3084, 5.1985, 77713.7715,
               1628, 1.1739, 5753.3849,
               1576, 2.8469, 7860.4194,
               925, 5.453, 11506.770,
               542, 4.564, 3930.210,
               472, 3.661, 5884.927,
               346, 0.964, 5507.553,
               329, 5.900, 5223.694,
               307, 0.299, 5573.143,
               243, 4.273, 11790.629,
               212, 5.847, 1577.344,
               186, 5.022, 10977.079,
               175, 3.012, 18849.228,
               110, 5.055, 5486.778,
               98, 0.89, 6069.78,
               86, 5.69, 15720.84,
               86, 1.27, 161000.69,
               65, 0.27, 17260.15,
               63, 0.92, 529.69,
               57, 2.01, 83996.85,
               56, 5.24, 71430.70,
               49, 3.25, 2544.31,
               47, 2.58, 775.52,
               45, 5.54, 9437.76,
               43, 6.01, 6275.96,
               39, 5.36, 4694.00,
               38, 2.39, 8827.39,
               37, 0.83, 19651.05,
               37, 4.90, 12139.55,
               36, 1.67, 12036.46,
               35, 1.84, 2942.46,
               33, 0.24, 7084.90,
               32, 0.18, 5088.63,
               32, 1.78, 398.15,
               28, 1.21, 6286.60,
               28, 1.90, 6279.55,
               26, 4.59, 10447.39),
         series(103019, 1.107490, 6283.075850,
               1721, 1.0644, 12566.1517,
               702, 3.142, 0,
               32, 1.02, 18849.23,
               31, 2.84, 5507.55,
               25, 1.32, 5223.69,
               18, 1.42, 1577.34,
               10, 5.91, 10977.08,
               9, 1.42, 6275.96,
               9, 0.27, 5486.78),
         series(4359, 5.7846, 6283.0758,
               124, 5.579, 12566.152,
               12, 3.14, 0,
               9, 3.63, 77713.77,
               6, 1.87, 5573.14,
               3, 5.47, 18849.23),
         series(145, 4.273, 6283.076,
               7, 3.92, 12566.15),
         series(4, 2.56, 6283.08),
         series()};

   /**
    * Each field gets its own empty() call, so no two fields share an array or a series. Every
    * series holds zero terms, and any of these coordinates sums to nothing.
    */
   static final VsopSeries[] mercuryLatitude = empty();
   static final VsopSeries[] mercuryLongitude = empty();
   static final VsopSeries[] mercuryRadius = empty();
   static final VsopSeries[] venusLatitude = empty();
   static final VsopSeries[] venusLongitude = empty();
   static final VsopSeries[] venusRadius = empty();
   static final VsopSeries[] marsLatitude = empty();
   static final VsopSeries[] marsLongitude = empty();
   static final VsopSeries[] marsRadius = empty();
   static final VsopSeries[] jupiterLatitude = empty();
   static final VsopSeries[] jupiterLongitude = empty();
   static final VsopSeries[] jupiterRadius = empty();
   static final VsopSeries[] saturnLatitude = empty();
   static final VsopSeries[] saturnLongitude = empty();
   static final VsopSeries[] saturnRadius = empty();
   static final VsopSeries[] uranusLatitude = empty();
   static final VsopSeries[] uranusLongitude = empty();
   static final VsopSeries[] uranusRadius = empty();
   static final VsopSeries[] neptuneLatitude = empty();
   static final VsopSeries[] neptuneLongitude = empty();
   static final VsopSeries[] neptuneRadius = empty();

   /**
    * Builds a series from consecutive triples A, B, C.
    */
   private static VsopSeries series(double... abc) {
      // Integer division drops one or two trailing values that do not make a full triple. Seven
      // values give two terms, and the seventh is ignored. series() with no arguments gives zero
      // terms.
      VsopTerm[] terms = new VsopTerm[abc.length / 3];
      for (int i = 0; i < terms.length; i++) {
         // Term i reads the values at 3i, 3i + 1 and 3i + 2 as A, B and C. For series(289, 5.844,
         // 6283.076, 35, 0, 0), the second term is A = 35, B = 0, C = 0.
         terms[i] = new VsopTerm(abc[3 * i], abc[3 * i + 1], abc[3 * i + 2]);
      }
      return new VsopSeries(terms);
   }

   /**
    * Six empty series, for a coordinate that has no terms.
    */
   private static VsopSeries[] empty() {
      // Each call builds a new array of six new series.
      return new VsopSeries[]{series(), series(), series(), series(), series(), series()};
   }
}
