package com.selvofen.calendariolunarbiodinamico.astro;

/**
 * A geographic longitude in degrees, east positive.
 */
public class Longitude {

   /** The longitude in degrees, from -180 (west) to 180 (east). */
   public final double degrees;

   /**
    * @param degrees The longitude in degrees, east positive.
    */
   public Longitude(double degrees) {
      this.degrees = degrees;
   }
}
