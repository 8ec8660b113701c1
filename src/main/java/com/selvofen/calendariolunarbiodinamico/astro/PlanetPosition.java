package com.selvofen.calendariolunarbiodinamico.astro;

public class PlanetPosition {

   protected double tau;
   protected Coordinates earthVector;
   protected Coordinates helioVector;
   protected Coordinates geoVector;
   protected Coordinates apparentVector;
   protected boolean calculated = false;

   /**
    * Subtracts from the vector an offset of fixed length, given by an angle and
    * a latitude and rotated about the x axis.
    *
    * @param vector            a XYZ vector to do in-place conversion on.
    * @param localSiderealTime The angle of the offset.
    * @param observerLatitude  The latitude of the offset.
    * @param obliquity         The angle of the rotation about the x axis.
    */
   protected static void applyAberration(double[] vector, double localSiderealTime,
                                         double observerLatitude, double obliquity) {
      // The offset has a fixed length set by the constant passed below. It is built in the plane,
      // tilted by the latitude, and then rotated about x by -obliquity.
      double[] sunAberrationVector = new double[3];
      VectorMath.toCartesian(sunAberrationVector, localSiderealTime,
            observerLatitude, 4.256745079716637E-5D);
      VectorMath.rotateAxis(sunAberrationVector, -obliquity, 0);
      vector[0] -= sunAberrationVector[0];
      vector[1] -= sunAberrationVector[1];
      vector[2] -= sunAberrationVector[2];
   }

   /**
    * Returns the ecliptic latitude in radians.
    *
    * @return The ecliptic latitude in Radians.
    * @throws CalcException Thrown when this method is called before calculate().
    */
   public double getEclipticLatitude() throws CalcException {
      if (!this.calculated) {
         throw new CalcException(
               "Call PlanetPosition.calculate() first.");
      }
      // Reads the elevation angle of apparentVector, the final rotated vector from calculate().
      return Math.atan2(apparentVector.getZ(), Math.sqrt(apparentVector
            .getX()
            * apparentVector.getX() + apparentVector.getY()
            * apparentVector.getY()));
   }


   /**
    * Calculates the detailed planet position. To find rise and set you will need
    * to repeat this to different hours and dates; the parameter will be the Julian
    * day with a fractional part of the day or just 0.x.
    *
    * @param planet     The identification number of the planet.
    * @param jd         The desired Julian day.
    * @param dtt        The difference between Terrestrial Time and Universal Time.
    * @param geoPos     The geographic position of the observer.
    * @param aberration <code>true</code> if abberation should be taken into
    *                   account, <code>false</code> otherwise.
    * @param lightTime  <code>true</code> if light time should be taken into
    *                   account, <code>false</code> otherwise.
    */
   public void calculate(int planet, double jd, double dtt,
                         GeoPosition geoPos, boolean aberration, boolean lightTime) {
      // With light time the position is computed twice: the first pass only
      // finds the light-time correction.
      double lst = AngleUtil.greenwichSiderealTime(jd - dtt)
            + geoPos.getLongitude();
      // Without light time, pass starts at 2, so the loop body runs once. With it, pass 1 only
      // finds lightCorrection, and pass 2 recomputes at jd minus that correction.
      double eps = AngleUtil.meanObliquity(AngleUtil.jdToTau(jd));

      double[] earthSunVector = new double[3];
      double[] planetEarthVector = new double[3];

      double lightCorrection = 0.0D;

      // earthSunVector and planetEarthVector live outside the loop, so pass 2 reuses the Earth
      // vector filled on pass 1.
      int pass = !lightTime ? 2 : 1;

      do {
         computePosition(planet, jd - lightCorrection, geoPos);

         VectorMath.toCartesian(earthSunVector, helioVector.getLongitude(),
               helioVector.getLatitude(), helioVector.getRadius());

         earthVector = new Coordinates();
         // 0 and 3 stand for the sun, 10 for the moon
         if (planet != 3 && planet != 0
               && (pass == 1 || !lightTime)) {
            // On the second light-time pass this block is skipped, so the Earth position stays at
            // the uncorrected time.
            Vsop87.computeVector(earthVector, tau, 3);
            VectorMath.toCartesian(planetEarthVector, earthVector.getLongitude(),
                  earthVector.getLatitude(), earthVector.getRadius());
         }

         // For the sun (0 or 3) nothing is subtracted, and the moon (10) is added later instead.
         if (planet != 10 && planet != 3 && planet != 0) {
            earthSunVector[0] -= planetEarthVector[0];
            earthSunVector[1] -= planetEarthVector[1];
            earthSunVector[2] -= planetEarthVector[2];
         }

         // the sun and the moon need no light-time pass
         if (planet == 10 || planet == 3 || planet == 0) {
            // Forcing pass 2 ends the loop after this iteration, so the light-time flag has no
            // effect on these bodies.
            pass = 2;
         }

         if (pass == 2) {
            if (aberration) {
               applyAberration(earthSunVector, lst,
                     geoPos.getLatitude(), eps);
            }
            // For the moon, helioVector is replaced by the Earth vector plus the moon vector. The
            // later rotations still use earthSunVector.
            if (planet == 10) {
               planetEarthVector[0] += earthSunVector[0];
               planetEarthVector[1] += earthSunVector[1];
               planetEarthVector[2] += earthSunVector[2];

               double[] sphericalCoords = new double[3];
               VectorMath.toSpherical(planetEarthVector, sphericalCoords);
               helioVector = new Coordinates(sphericalCoords);
            }
         } else {
            // light travel time in days
            lightCorrection =
                  Math.sqrt(earthSunVector[0] * earthSunVector[0]
                        + earthSunVector[1] * earthSunVector[1]
                        + earthSunVector[2] * earthSunVector[2])
                        * 1.49597870691E8D / 2.5902068371199997E10D;
         }
         pass++;
      } while (pass <= 2);

      new Coordinates(earthSunVector);

      // Rotate about x by eps, then about z by -lst, then about y by the observer latitude minus
      // π/2. The order matters because rotations do not commute.
      VectorMath.rotateAxis(earthSunVector, eps, 0);
      geoVector = new Coordinates(earthSunVector);

      double geoPlanetLongitude = Math.atan2(geoVector.getY(), geoVector.getX());
      double geoPlanetLatitude =
            Math.atan2(geoVector.getZ(), Math.sqrt(geoVector.getX()
                  * geoVector.getX() + geoVector.getY()
                  * geoVector.getY()));

      VectorMath.rotateAxis(earthSunVector, -lst, 2);

      double horizontalAngle = Math.atan2(-earthSunVector[1], earthSunVector[0]);

      VectorMath.rotateAxis(earthSunVector, geoPos.getLatitude() - Math.PI / 2, 1);
      apparentVector = new Coordinates(earthSunVector);
      // Set only here, and never reset, so getEclipticLatitude() works after any completed call.
      calculated = true;
   }

   /**
    * Calculates the detailed planet position.
    *
    * @param planet  indentification number for the planet.
    * @param jd      the desired Julian day.
    * @param geoPos  the geographic position of the observer.
    */
   public void calculate(int planet, double jd, GeoPosition geoPos) {
      // No time difference, no aberration and no light-time pass.
      calculate(planet, jd, 0, geoPos, false, false);
   }


   /**
    * Computes the position of the body into helioVector. Bodies 0 and 3 give
    * the sun, seen from the Earth; 9 uses PlutoSeries and 10 MoonPosition.
    *
    * @param planet   The identification number of the body.
    * @param jd       The Julian Day to calculate for.
    * @param template Not used.
    * @return The longitude of the computed position.
    */
   public double computePosition(int planet, double jd, GeoPosition template) {
      // Body 0 is treated as 3 from here on, so both yield the sun as seen from the Earth.
      if (planet == 0)
         planet = 3;

      tau = AngleUtil.jdToTau(jd);
      helioVector = new Coordinates();
      if (10 == planet) {
         MoonPosition mp = new MoonPosition();
         try {
            // If compute throws, the exception is swallowed and the radius is left as it was.
            mp.compute(helioVector, tau);
            // kilometres to astronomical units
            helioVector.setRadius(helioVector.getRadius()
                  / 1.49597870691E8D);
         } catch (CalcException e) {
         }
      } else if (9 == planet) {
         double[] ecliptic = new double[3];
         PlutoSeries.computeEcliptic(jd, ecliptic);
         helioVector.setLongitude(ecliptic[0]);
         helioVector.setLatitude(ecliptic[1]);
         helioVector.setRadius(ecliptic[2]);
      } else {
         Vsop87.computeVector(helioVector, tau, planet);
         if (3 == planet) {
            // The sun seen from the Earth: opposite longitude and latitude.
            helioVector.setLongitude(helioVector.getLongitude() + Math.PI);
            helioVector.setLatitude(helioVector.getLatitude() * -1);
         }
      }
      return helioVector.getLongitude();
   }
}
