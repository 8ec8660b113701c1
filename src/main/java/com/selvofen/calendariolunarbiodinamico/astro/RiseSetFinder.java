package com.selvofen.calendariolunarbiodinamico.astro;

/**
 * Finds the rise and set times of a body within one day, by sampling its
 * altitude every hour and refining each change of sign.
 * <p/>
 * The results are fractions of a day after the given Julian day, or -1 when
 * no event is found.
 */
public class RiseSetFinder {

   /**
    * Altitudes are in radians; each event is where the body crosses one of them.
    */
   public static final double standardAltitude = Math.toRadians(-0.83333);

   static {
      // value not kept
      Math.toRadians(-0.83555);
   }

   public static final double moonAltitude = Math.toRadians(0.125);

   static {
      // value not kept
      Math.toRadians(-0.57);
   }

   public static final double civilTwilightAltitude = Math.toRadians(-6.0);
   public static final double nauticalTwilightAltitude = Math.toRadians(-12.0);
   public static final double astronomicalTwilightAltitude = Math
         .toRadians(-18.0);

   /**
    * Finds the rise and set times of the given body.
    *
    * @param planet           1 for the moon, 2 to 4 for the sun at civil,
    *                         nautical and astronomical twilight, else the sun.
    * @param jd               The julian day to calculate for.
    * @param geo              The geographic position of the observer.
    * @param returnValues     The PlanetPosition used for the calculations.
    */
   public static EventTimes findRiseAndSet(int planet, double jd,
                                           GeoPosition geo, PlanetPosition returnValues) {
      double altitudeInRadians = standardAltitude;
      // Any planet value other than 1 selects the sun (3); values other than 1 to 4 use
      // standardAltitude.
      int targetPlanet = 3;

      switch (planet) {
         case 1: // the moon
            altitudeInRadians = moonAltitude;
            targetPlanet = 10;
            break;
         case 2: // sun, civil twilight
            altitudeInRadians = civilTwilightAltitude;
            break;
         case 3: // sun, nautical twilight
            altitudeInRadians = nauticalTwilightAltitude;
            break;
         case 4: // sun, astronomical twilight
            altitudeInRadians = astronomicalTwilightAltitude;
            break;
      }

      // -1 marks a missing event, which formatHoursMinutes shows as "--:--".
      EventTimes result = new EventTimes(-1.0, -1.0);

      int i = 0;

      // the altitude above the wanted one for 24 one-hour steps
      double[] positions = new double[25]; // 24 hours + 1

      for (i = 0; i <= 24; i++) {
         returnValues.calculate(targetPlanet, jd + AngleUtil.hoursToDays(i),
               geo);

         try {
            // calculate() always sets calculated, so this cannot throw here.
            positions[i] = returnValues.getEclipticLatitude() - altitudeInRadians;
         } catch (CalcException e) {
         }
      }

      for (i = 0; i < 24; i++) {
         // First, see if it's a rise or set.
         int eventType = 0;
         // 1: Rises.
         if (positions[i] <= 0.0 && positions[i + 1] > 0.0) {
            eventType = 1;
         }
         // 2: Sets.
         else if (positions[i] > 0.0 && positions[i + 1] <= 0.0) {
            eventType = 2;
         }
         // 0: Does nothing.

         if (eventType != 0) {
            // Refine the moment, stepping with the slope of this hour.
            double stepTime = AngleUtil.hoursToDays(i);
            double approx = positions[i];
            // inc is never 0, because one endpoint is at or below 0 and the other above.
            double inc = positions[i + 1] - approx;
            double step = 1.0;

            int iteration = 10;
            while (step > 0.0001 && iteration > 0) {
               iteration--;
               // inc is the change per hour, so dividing by 24 gives days. Example: approx -0.01
               // and inc 0.04 give 0.25 hours, about 0.0104 days. The loop stops at a step of
               // 0.0001 days or less, including any negative step, or after 10 iterations.
               step = -approx / inc / 24.0;
               stepTime += step;
               returnValues.calculate(targetPlanet,
                     jd + stepTime, geo);
               try {
                  approx = returnValues.getEclipticLatitude() - altitudeInRadians;
               } catch (CalcException e) {
               }
            }

            if (1 == eventType) {
               // A later crossing in the same day overwrites an earlier one, so only the last rise
               // and the last set are kept.
               result.rise = stepTime;
            } else if (2 == eventType) {
               result.set = stepTime;
            }
         }
      }

      // returnValues is left holding the position at the last time computed.
      return result;
   }
}
