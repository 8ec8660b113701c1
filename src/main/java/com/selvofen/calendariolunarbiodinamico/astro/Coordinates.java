package com.selvofen.calendariolunarbiodinamico.astro;

/**
 * One position, held both as spherical values (longitude and latitude in
 * radians, radius) and as cartesian x, y, z; every setter keeps the two in step.
 */
public class Coordinates {

   private double longitude;
   private double latitude;
   private double radius;
   private final double[] xyz = new double[3];

   /**
    * Creates the position at the origin.
    */
   public Coordinates() {
   }

   /**
    * Creates the position from cartesian values.
    *
    * @param xyz x, y and z; the array is copied.
    */
   public Coordinates(double[] xyz) {
      this.xyz[0] = xyz[0];
      this.xyz[1] = xyz[1];
      this.xyz[2] = xyz[2];
      double[] spherical = new double[3];
      VectorMath.toSpherical(this.xyz, spherical);
      longitude = spherical[0];
      latitude = spherical[1];
      radius = spherical[2];
   }

   public double getX() {
      return xyz[0];
   }

   public double getY() {
      return xyz[1];
   }

   public double getZ() {
      return xyz[2];
   }

   public double getLongitude() {
      return longitude;
   }

   public double getLatitude() {
      return latitude;
   }

   public double getRadius() {
      return radius;
   }

   public void setLongitude(double longitude) {
      this.longitude = longitude;
      updateCartesian();
   }

   public void setLatitude(double latitude) {
      this.latitude = latitude;
      updateCartesian();
   }

   public void setRadius(double radius) {
      this.radius = radius;
      updateCartesian();
   }

   /**
    * Sets all three spherical values at once, in the order Vsop87.computeVector
    * passes its series.
    *
    * @param latitude  The latitude in radians.
    * @param longitude The longitude in radians.
    * @param radius    The radius.
    */
   public void setSpherical(double latitude, double longitude, double radius) {
      this.latitude = latitude;
      this.longitude = longitude;
      this.radius = radius;
      updateCartesian();
   }

   private void updateCartesian() {
      VectorMath.toCartesian(xyz, longitude, latitude, radius);
   }
}
