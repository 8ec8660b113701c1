package com.selvofen.calendariolunarbiodinamico.astro;

/**
 * Pluto's heliocentric position from the 43-term series of Meeus,
 * Astronomical Algorithms, ch. 37 (valid 1885 to 2099).
 */
public class PlutoSeries {

   /**
    * Each row: multiples of J, S and P, then the sine and cosine coefficients
    * of the longitude and of the latitude (1e-6 degree) and of the radius
    * (1e-7 AU).
    */
   private static final int[][] TERMS = {
         {0, 0, 1, -19799805, 19850055, -5452852, -14974862, 66865439, 68951812},
         {0, 0, 2, 897144, -4954829, 3527812, 1672790, -11827535, -332538},
         {0, 0, 3, 611149, 1211027, -1050748, 327647, 1593179, -1438890},
         {0, 0, 4, -341243, -189585, 178690, -292153, -18444, 483220},
         {0, 0, 5, 129287, -34992, 18650, 100340, -65977, -85431},
         {0, 0, 6, -38164, 30893, -30697, -25823, 31174, -6032},
         {0, 1, -1, 20442, -9987, 4878, 11248, -5794, 22161},
         {0, 1, 0, -4063, -5071, 226, -64, 4601, 4032},
         {0, 1, 1, -6016, -3336, 2030, -836, -1729, 234},
         {0, 1, 2, -3956, 3039, 69, -604, -415, 702},
         {0, 1, 3, -667, 3572, -247, -567, 239, 723},
         {0, 2, -2, 1276, 501, -57, 1, 67, -67},
         {0, 2, -1, 1152, -917, -122, 175, 1034, -451},
         {0, 2, 0, 630, -1277, -49, -164, -129, 504},
         {1, -1, 0, 2571, -459, -197, 199, 480, -231},
         {1, -1, 1, 899, -1449, -25, 217, 2, -441},
         {1, 0, -3, -1016, 1043, 589, -248, -3359, 265},
         {1, 0, -2, -2343, -1012, -269, 711, 7856, -7832},
         {1, 0, -1, 7042, 788, 185, 193, 36, 45763},
         {1, 0, 0, 1199, -338, 315, 807, 8663, 8547},
         {1, 0, 1, 418, -67, -130, -43, -809, -769},
         {1, 0, 2, 120, -274, 5, 3, 263, -144},
         {1, 0, 3, -60, -159, 2, 17, -126, 32},
         {1, 0, 4, -82, -29, 2, 5, -35, -16},
         {1, 1, -3, -36, -29, 2, 3, -19, -4},
         {1, 1, -2, -40, 7, 3, 1, -15, 8},
         {1, 1, -1, -14, 22, 2, -1, -4, 12},
         {1, 1, 0, 4, 13, 1, -1, 5, 6},
         {1, 1, 1, 5, 2, 0, -1, 3, 1},
         {1, 1, 3, -1, 0, 0, 0, 6, -2},
         {2, 0, -6, 2, 0, 0, -2, 2, 2},
         {2, 0, -5, -4, 5, 2, 2, -2, -2},
         {2, 0, -4, 4, -7, -7, 0, 14, 13},
         {2, 0, -3, 14, 24, 10, -8, -63, 13},
         {2, 0, -2, -49, -34, -3, 20, 136, -236},
         {2, 0, -1, 163, -48, 6, 5, 273, 1065},
         {2, 0, 0, 9, -24, 14, 17, 251, 149},
         {2, 0, 1, -4, 1, -2, 0, -25, -9},
         {2, 0, 2, -3, 1, 0, 0, 9, -2},
         {2, 0, 3, 1, 3, 0, 0, -8, 7},
         {3, 0, -2, -3, -1, 0, 1, 2, -10},
         {3, 0, -1, 5, -3, 0, 0, 19, 35},
         {3, 0, 0, 0, 0, 1, 0, 10, 3}};

   /**
    * Computes Pluto's heliocentric ecliptic coordinates, referred to the
    * equinox of J2000.0.
    *
    * @param jd  The Julian ephemeris day.
    * @param out Receives the longitude and latitude in radians and the
    *            radius in AU, in out[0], out[1] and out[2].
    */
   public static void computeEcliptic(double jd, double[] out) {
      double t = AngleUtil.jdToTau(jd);
      // mean longitudes of Jupiter, Saturn and Pluto, in degrees
      double j = 34.35 + 3034.9057 * t;
      double s = 50.08 + 1222.1138 * t;
      double p = 238.96 + 144.9600 * t;

      double sumL = 0.0;
      double sumB = 0.0;
      double sumR = 0.0;
      for (int[] term : TERMS) {
         double alpha = Math.toRadians(term[0] * j + term[1] * s + term[2] * p);
         double sin = Math.sin(alpha);
         double cos = Math.cos(alpha);
         sumL += term[3] * sin + term[4] * cos;
         sumB += term[5] * sin + term[6] * cos;
         sumR += term[7] * sin + term[8] * cos;
      }
      out[0] = AngleUtil.normalizeAngle(Math.toRadians(238.958116 + 144.96 * t + sumL * 1e-6));
      out[1] = Math.toRadians(-3.908239 + sumB * 1e-6);
      out[2] = 40.7241346 + sumR * 1e-7;
   }
}
