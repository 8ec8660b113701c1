/*
 * Converts between spherical (longitude, latitude, radius) and Cartesian form and rotates a vector
 * in place about one coordinate axis; every method writes into a caller-supplied array of at least
 * three elements instead of allocating one.
 */
package com.selvofen.calendariolunarbiodinamico.astro;

public class VectorMath {
    public static void toCartesian(double[] out, double longitude, double latitude, double radius) {
        double cosLatitude = Math.cos(latitude);
        out[0] = Math.cos(longitude) * cosLatitude * radius;
        out[1] = Math.sin(longitude) * cosLatitude * radius;
        out[2] = Math.sin(latitude) * radius;
    }

    public static void rotateAxis(double[] vector, double angle, int axis) {
        double sin = Math.sin(angle);
        double cos = Math.cos(angle);
        // Axis 0, 1 or 2 picks x, y or z; the two other components turn, e.g. axis 0 turns y and
        // z, axis 2 turns x and y.
        int next = (axis + 1) % 3;
        int nextNext = (axis + 2) % 3;
        // tmp holds the new value of next so the following line still reads its old value.
        double tmp = vector[next] * cos - vector[nextNext] * sin;
        vector[nextNext] = vector[nextNext] * cos + vector[next] * sin;
        vector[next] = tmp;
    }

    public static void toSpherical(double[] cartesian, double[] spherical) {
        spherical[0] = Math.atan2(cartesian[1], cartesian[0]);
        // The second atan2 argument is never negative, so latitude stays within -π/2 to π/2.
        spherical[1] = Math.atan2(cartesian[2], Math.sqrt(cartesian[0] * cartesian[0] + cartesian[1] * cartesian[1]));
        spherical[2] = Math.sqrt(cartesian[0] * cartesian[0] + cartesian[1] * cartesian[1] + cartesian[2] * cartesian[2]);
    }
}
