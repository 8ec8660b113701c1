/*
 * Package-private bundle of four double fields with no methods of its own.
 */
package com.selvofen.calendariolunarbiodinamico.astro;

class Quartet {
    double first;
    double second;
    double third;
    double fourth;
}
