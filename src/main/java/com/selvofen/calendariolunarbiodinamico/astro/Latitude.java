package com.selvofen.calendariolunarbiodinamico.astro;

/**
 * A geographic latitude in degrees, north positive.
 */
public class Latitude {

   /** The latitude in degrees, from -90 (south) to 90 (north). */
   public final double degrees;

   /**
    * @param degrees The latitude in degrees, north positive.
    */
   public Latitude(double degrees) {
      this.degrees = degrees;
   }
}
