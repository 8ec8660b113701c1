/*
 * Keeps an observer's longitude and latitude, converted once from degrees to radians in the
 * constructor, because PlanetPosition adds the longitude to sidereal time and feeds the latitude
 * into trigonometric rotations, which expect radians.
 */
package com.selvofen.calendariolunarbiodinamico.astro;

public class GeoPosition {

    private double longitude;
    private double latitude;

    public GeoPosition(Longitude longitudeValue, Latitude latitudeValue) {
        this.longitude = Math.toRadians(longitudeValue.degrees);
        this.latitude = Math.toRadians(latitudeValue.degrees);
    }

    public double getLongitude() {
        return this.longitude;
    }

    public double getLatitude() {
        return this.latitude;
    }

}
