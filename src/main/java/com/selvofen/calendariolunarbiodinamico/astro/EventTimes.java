/*
 * Mutable pair of rise and set times; RiseSetFinder fills them as day fractions after its Julian
 * day, with -1 where no event is found.
 */
package com.selvofen.calendariolunarbiodinamico.astro;

public class EventTimes {
    public double rise;
    public double set;

    public EventTimes(double rise, double set) {
        this.rise = rise;
        this.set = set;
    }
}
