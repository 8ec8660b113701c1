/*
 * Computes moon data for calendar days from the lunar age and lunation number that LunarCycle
 * returns for a GregorianCalendar. The age feeds an eight-step phase number inside getMoonInfo and
 * a four-value group from getLunarGroup. getMoonInfo combines these with moon rise and set times,
 * illumination, zodiac sign and fishing text into a string map, taking every label from Android
 * resource arrays through the Context. The find methods step a calendar one day at a time and stop
 * at the first day whose lunation or group matches. Every month parameter and result is
 * zero-based, as in Calendar. Calendars made with new GregorianCalendar() and then set keep the
 * current time of day, while those built with the three-argument constructor sit at midnight, so
 * one date can yield different ages in different methods.
 */
package com.selvofen.calendariolunarbiodinamico.lunar;

import android.content.Context;

import com.selvofen.calendariolunarbiodinamico.R;
import com.selvofen.calendariolunarbiodinamico.astro.EventTimes;
import com.selvofen.calendariolunarbiodinamico.astro.GeoPosition;
import com.selvofen.calendariolunarbiodinamico.astro.JulianDate;
import com.selvofen.calendariolunarbiodinamico.astro.Latitude;
import com.selvofen.calendariolunarbiodinamico.astro.Longitude;
import com.selvofen.calendariolunarbiodinamico.astro.LunarCycle;
import com.selvofen.calendariolunarbiodinamico.astro.PlanetPosition;
import com.selvofen.calendariolunarbiodinamico.astro.RiseSetFinder;
import com.selvofen.calendariolunarbiodinamico.astro.TimeUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class MoonCalculator {
    /**
     * Ages from 6.5 to 13.5 give 1, above 13.5 to 20.5 give 2, and above 20.5 but under 28 give 3.
     * Everything else, including ages under 6.5 and of 28 or more, gives 0. The shared bounds 13.5
     * and 20.5 go to the lower group because the earlier branch is tested first.
     */
    public static int getLunarGroup(final double lunarAge) {
        int ret = 0;
        if (lunarAge >= 6.5 && lunarAge <= 13.5) {
            ret = 1;
        } else if (lunarAge >= 13.5 && lunarAge <= 20.5) {
            ret = 2;
        } else if (lunarAge >= 20.5 && lunarAge < 28) {
            ret = 3;
        }

        return ret;
    }

    /**
     * Only single digits get a leading zero: 7 gives "07" and 12 gives "12"; values of 100 or more
     * come back at full length.
     */
    public static String padTwoDigits(int number){
        String ret = "";
        if(number > 9){
            ret = String.valueOf(number);
        }else {
            ret = "0" + String.valueOf(number);
        }
        return ret;
    }

    /**
     * Finds the lunation in progress seven days before the first of the month, then scans days 1
     * to dayOfMonth-1 for the first day whose lunation number is higher. That day is returned as
     * year-month-day, with the zero-based month and no padding. If no earlier day of the month
     * starts a new lunation, including when dayOfMonth is 1, the passed values come back in the
     * same form. Example: month index 2, day 9 and a new lunation from day 4 give year-2-4.
     */
    public static String getLunationDate(int currentYear, int monthOfYear, int dayOfMonth) {
        GregorianCalendar localGregorianCalendar = new GregorianCalendar();
        localGregorianCalendar.set(currentYear, monthOfYear, 1);
        String result = currentYear + "-" + monthOfYear + "-" + dayOfMonth;
        localGregorianCalendar.add(Calendar.DAY_OF_MONTH, -7);
        int startLunation = LunarCycle.getLunationNumber(localGregorianCalendar);
        // The add above may have moved into the previous month or year, so the date is reset
        // before scanning.
        localGregorianCalendar.set(currentYear, monthOfYear, 1);
        for (int i = 1; i < dayOfMonth; i++) {
            localGregorianCalendar.set(Calendar.DAY_OF_MONTH, i);
            if (LunarCycle.getLunationNumber(localGregorianCalendar) > startLunation) {
                int year = localGregorianCalendar.get(Calendar.YEAR);
                int month = localGregorianCalendar.get(Calendar.MONTH);
                int date = localGregorianCalendar.get(Calendar.DATE);
                result = year + "-" + month + "-" + date;
                break;
            }
        }
        return result;
    }

    /**
     * The three values from LunarCycle.toTimeParts fill the hour, minute and second slots in that
     * order. Each tag gains "s" unless its count is exactly 1. The text is the day tag and " - ",
     * then hours, minutes, the conjunction and seconds; only the day tag keeps its resource case.
     */
    private static String formatAgeAsDays(Context mContext, double lunarAge){
        String ret = "";
        int[] timeParts = LunarCycle.toTimeParts(lunarAge);

        String[] resource_array = mContext.getResources().getStringArray(R.array.time_names_array_single);
        String AND = mContext.getResources().getStringArray(R.array.conjunctions_array)[0];
        String day_tag = resource_array[0];
        String hor_tag = resource_array[1].toLowerCase();
        String min_tag = resource_array[2].toLowerCase();
        String seg_tag = resource_array[3].toLowerCase();


        String leftPart = timeParts[0] +
                (timeParts[0] == 1? " "+hor_tag+", " : " "+hor_tag+"s, ");

        String midPart = timeParts[1] +
                (timeParts[1] == 1? " "+min_tag+" ":" "+min_tag+"s ") + AND +" ";

        String rightPart = timeParts[2] +
                (timeParts[2] == 1? " "+seg_tag : " "+seg_tag+"s");


        ret = day_tag + " - " + leftPart +
                midPart +
                rightPart;

        return ret;
    }

    /**
     * startDay indexes month_fishery_status_array directly, so the array needs an entry for every
     * day number passed, up to 31. Each entry has three ";" parts: an index into
     * phase_fishery_array, a start hour and an end hour, and either hour may be "null".
     */
    private static String getFishingDescription(Context mContext, int startDay) {

        String[] pre = mContext.getResources().getStringArray(R.array.preps_array);
        String[] fisheryName = mContext.getResources().getStringArray(R.array.phase_fishery_array);

        String[] status = mContext.getResources().getStringArray(R.array.month_fishery_status_array)[startDay].split(";");

        String allDayLabel = " " + mContext.getString(R.string.hours_for_all_days_label) + " ";
        String ret = "";


        String start = "", end = "", range = "";
        if(status[1].equals("null"))
            start = "";
        else
            start = padTwoDigits(Integer.parseInt(status[1])) + ":00";

        if(status[2].equals("null"))
            end = "";
        else
            end = padTwoDigits(Integer.parseInt(status[2])) + ":00";

        range = (" " + pre[17] + " ") +  start + " " + pre[3] + " " + end;
        start = (" " + pre[13] + " ") +  start;

        range = range + " " + mContext.getString(R.string.hour_label);
        start = start + " " + mContext.getString(R.string.hour_label);

        // There are three outcomes. No start hour gives the all-days label. A start without an end
        // gives pre[13] and the start. Both give pre[17], start, pre[3] and end. Example: entry
        // "2;6;18" yields fisheryName[2], the fishing label, then pre[17] 06:00 pre[3] 18:00 and
        // the hour label.
        range = !status[2].equals("null")? range : start;

        start = status[1].equals("null")? allDayLabel: range;

        ret = fisheryName[Integer.parseInt(status[0])] + " " + mContext.getString(R.string.to_fishing_label) + " " + start;

        return ret;
    }

    /**
     *
     * @param context Context of the current activity
     * @param year Actual year
     * @param monthIndex Actual month
     * @param date Actual day
     * @param latitude Latitude
     * @param longitude Longitude
     * @return Moon data keyed by field name
     */
    public static HashMap<String, String> getMoonInfo(Context context, int year, int monthIndex, int date, double longitude, double latitude) {
        HashMap<String, String> result = new HashMap<>();
        GregorianCalendar gregCalendar = new GregorianCalendar();
        // Longitude comes before latitude in the parameters. The calendar keeps the current time
        // of day, so age, lunation and rise/set reflect that moment on the given date.
        gregCalendar.set(year, monthIndex, date);
        GeoPosition geoPosition = new GeoPosition(new Longitude(longitude), new Latitude(latitude));
        double lunarAge = LunarCycle.getLunarAge(gregCalendar);
        // Example: age 14.8 gives 14.8*16/59.0612 = 4.01, so phase 4; age 29.5 gives 7.99, so
        // phase 7.
        int phaseNumber = (int)(lunarAge * 16 / 59.06117630004883D);


        // Keeps phaseNumber within the eight entries of phase_names_array, plants_group_array and
        // the emoji switch.
        if(phaseNumber > 7){
            phaseNumber = 7;
        }

        double timeZone = TimeUtil.currentZoneOffsetDays();

        timeZone = timeZone + TimeUtil.getDstOffsetDays(gregCalendar) + 0.5D;

        EventTimes moonEventTimes = RiseSetFinder.findRiseAndSet(1, JulianDate.getJulianDay(gregCalendar) - timeZone, geoPosition, new PlanetPosition());
        double moonRise = moonEventTimes.rise;
        double moonSet = moonEventTimes.set;

        // The Julian day passed to the rise/set search was shifted by the zone and DST offsets in
        // days plus half a day. Rise or set values below zero stay as "--:--".
        String riseTime = "--:--";
        String setTime = "--:--";

        if(moonRise >= 0){
            riseTime = TimeUtil.formatHoursMinutes(moonRise);
        }

        if(moonSet>= 0){
            setTime = TimeUtil.formatHoursMinutes(moonSet);
        }

        String zodiacSign[] = getZodiacSign(context, year, monthIndex, date);
        // Illumination climbs by about 6.77 per day of age up to 100 and then folds back. Age 10
        // gives 67.727…, and age 20 gives 135.45…, which folds to 64.54…; an age near 29.53 comes
        // back to about 0.
        double light = 2D * lunarAge * 3.3863866329193115D;
        if(light > 100D)
            light = Math.abs(light - 200D);
        String lightText = String.valueOf(light);
        String lightParts[] = lightText.replace(".", "_").split("_");
        // Keeps two digits after the point without rounding, e.g. 64.5477 → "64.54", 50.5 → "50.50".
        lightText = lightParts[0] + "." + (lightParts[1] + "0").substring(0, 2);


        // fourPhaseIndex and the "index" key both come from getLunarGroup and carry the same
        // value.
        int fourPhaseIndex = MoonCalculator.getLunarGroup(lunarAge);
        String name;
        String[] names = context.getResources().getStringArray(R.array.phase_names_array);
        name = names[phaseNumber];
        // The day of the month, not the phase, selects the fishing entry.
        String fisherStatus = getFishingDescription(context, date);

        names = context.getResources().getStringArray(R.array.plants_group_array);
        // plants_group_array and phase_names_array are both read with the phase number 0 to 7, so
        // each needs eight entries.
        String plantsPhase = names[phaseNumber];

        result.put("phasename", name);
        result.put("lunation", String.valueOf(LunarCycle.getLunationNumber(gregCalendar)));
        result.put("age", String.valueOf((int)lunarAge));
        result.put("ageasdays", formatAgeAsDays(context, lunarAge));
        result.put("rise", riseTime);
        result.put("set", setTime);

        result.put("light", lightText);
        result.put("unicodemoon", MoonCalculator.getMoonEmoji(phaseNumber));
        result.put("zodiacsign", zodiacSign[0] +" : " + zodiacSign[1]);
        result.put("fisherystatus", fisherStatus);
        result.put("fourphaseindex", String.valueOf(fourPhaseIndex));
        result.put("index", String.valueOf(getLunarGroup(lunarAge)));
        result.put("plantgroup", plantsPhase);
        // getMoonName uses the four-value group, not the eight-step phase number.
        result.put("realname", getMoonName(context, lunarAge).toUpperCase());
        result.put("lunationday", getLunationDate(year, monthIndex, date));
        return result;
    }

    /**
     * Return first day of month when New Moon.
     */
    public static int[] findNewMoonDay(int year, int month) {
        // Tests days 1 up to the day before the month's last, using the age rounded to one
        // decimal. The first day in group 0, meaning a rounded age under 6.5 or of 28 and above,
        // is returned as {year, zero-based month, day}; {0, 0, 0} comes back when none matches. A
        // month whose first day already falls in group 0 returns day 1.
        GregorianCalendar calendario = new GregorianCalendar();
        calendario.set(year, month, 1);

        int maxDate = calendario.getActualMaximum(Calendar.DATE);
        int result[] = new int[3];

        for(int i = 1; i < maxDate; i++) {
            calendario.set(Calendar.DAY_OF_MONTH, i);
            int newYear = calendario.get(Calendar.YEAR);
            int newMonth = calendario.get(Calendar.MONTH);
            int newDate = calendario.get(Calendar.DAY_OF_MONTH);

            if (MoonCalculator.getLunarGroup(getLunarAgeRounded(newYear,
                    newMonth,
                    newDate)) == 0) {
                result[0] = calendario.get(Calendar.YEAR);
                result[1] = calendario.get(Calendar.MONTH);
                result[2] = calendario.get(Calendar.DATE);
                break;
            }
        }

        return result;
    }

    /**
     * Searches forward from 160 days before the given date for a day of the given lunation.
     */
    public static int[] findDateByLunation(final int initialYear, final int initialMonth, final int initialDate, final int lunation) {
        GregorianCalendar calendario = new GregorianCalendar();
        calendario.set(initialYear, initialMonth, initialDate);

        int result[] = new int[3];
        result[0] = calendario.get(Calendar.YEAR);
        result[1] = calendario.get(Calendar.MONTH);
        result[2] = calendario.get(Calendar.DATE);

        calendario.add(Calendar.DATE, -160);

        // The date moves before each check, so 219 days are tested, from 159 days before the start
        // to 59 after. The earliest match wins, and the start date itself is returned when none
        // matches.
        for(int i = 1; i < 220; i++) {
            calendario.add(Calendar.DATE, 1);

            if(LunarCycle.getLunationNumber(calendario) == lunation){
                result[0] = calendario.get(Calendar.YEAR);
                result[1] = calendario.get(Calendar.MONTH);
                result[2] = calendario.get(Calendar.DATE);
                break;
            }
        }

        return result;
    }


    /**
     * currentYearMonthDate is {year, zero-based month, day}; the days checked, oldest first, are the
     * seven before it and the date itself. The result stays {0, 0, 0} when no checked day has the
     * requested group.
     */
    public static int[] findNearestPhaseDate(int phase, int[] currentYearMonthDate) {
        int[] result = new int[3];
        GregorianCalendar calendario = new GregorianCalendar(currentYearMonthDate[0], currentYearMonthDate[1], currentYearMonthDate[2]);

        // Moving back eight days and adding one at the top of each of the eight passes checks
        // offsets -7 through 0. day and before only count passes, so crossing a month boundary
        // does not cut the loop short.
        calendario.add(Calendar.DAY_OF_MONTH, -8);
        int day = calendario.get(Calendar.DAY_OF_MONTH);

        int before = day;

        for(; day < before + 8; day++) {
            calendario.add(Calendar.DAY_OF_MONTH, 1);
            int newYear = calendario.get(Calendar.YEAR);
            int newMonth = calendario.get(Calendar.MONTH);
            int newDate = calendario.get(Calendar.DAY_OF_MONTH);

            // Building a fresh calendar from the fields takes the age at midnight, not at the
            // current time.
            double lunarAgeOfTheDate = LunarCycle.getLunarAge(new GregorianCalendar(newYear, newMonth, newDate));

            int cPhase = MoonCalculator.getLunarGroup(lunarAgeOfTheDate);
            if(cPhase == phase) {
                result = new int[]{newYear, newMonth, newDate};
                break;
            }
        }

        return result;
    }

    /**
     * Get the Zodiac sign name and symbol of the date
     */
    private static String[] getZodiacSign(Context context, int year, int month, int date) {
        String[] result = new String[2];
        GregorianCalendar calendar = new GregorianCalendar(year, month, date);
        // Month and padded day join into a number that sorts by date. Month index 2, day 5 gives
        // "3" + "05" = 305, which falls above 218 and up to 320 and selects signsArray[2]. Numbers
        // up to 120 and those above 1222 both select signsArray[0].
        int hoje = Integer.parseInt((calendar.get(Calendar.MONTH) + 1) + "" +
                padTwoDigits(calendar.get(Calendar.DATE)));

        String[] signsArray = context.getResources().getStringArray(R.array.signs_array);

        if(hoje <= 120){
            result[1] = "\u2651";
            result[0] = signsArray[0];

        }else if(hoje > 120 && hoje <= 218){
            result[1] = "\u2652";
            result[0] = signsArray[1];
        }else if(hoje > 218 && hoje <= 320){
            result[1] = "\u2653";
            result[0] = signsArray[2];
        }else if(hoje > 320 && hoje <= 420){
            result[1] = "\u2648";
            result[0] = signsArray[3];
        }else if(hoje > 420 && hoje <= 521){
            result[1] = "\u2649";
            result[0] = signsArray[4];
        }else if(hoje > 521 && hoje <= 621){
            result[1] = "\u264A";
            result[0] = signsArray[5];
        }else if(hoje > 621 && hoje <= 722){
            result[1] = "\u264B";
            result[0] = signsArray[6];
        }else if(hoje > 722 && hoje <= 823){
            result[1] = "\u264C";
            result[0] = signsArray[7];
        }else if(hoje > 823 && hoje <= 923){
            result[1] = "\u264D";
            result[0] = signsArray[8];
        }else if(hoje > 923 && hoje <= 1023){
            result[1] = "\u264E";
            result[0] = signsArray[9];
        }else if(hoje > 1023 && hoje <= 1122){
            result[1] = "\u264F";
            result[0] = signsArray[10];
        }else if(hoje > 1122 && hoje <= 1222){
            result[1] = "\u2650";
            result[0] = signsArray[11];
        }else if(hoje > 1222 && hoje <= 1231){
            result[1] = "\u2651";
            result[0] = signsArray[0];
        }

        return result;
    }

    public static double getLunarAgeRounded(final int year, final int month, final int date) {
        double lunarAge = LunarCycle.getLunarAge(new GregorianCalendar(year, month, date));
        // BigDecimal.valueOf starts from the double's shortest decimal text, and HALF_EVEN sends
        // exact halves to the even digit: 6.45 gives 6.4 and 6.55 gives 6.6. Rounding can change
        // the group: 6.46 becomes 6.5, group 1, while the raw age is in group 0.
        BigDecimal bd = BigDecimal.valueOf(lunarAge);
        bd = bd.setScale(1, RoundingMode.HALF_EVEN);
        return bd.doubleValue();
    }

    /**
     * Get the number of days in the month february
     */
    public static int getFebruaryDays(int year){
        // isLeapYear follows GregorianCalendar's own rule, so a century year gives 29 only when it
        // divides by 400.
        return new GregorianCalendar(year, 1, 1).isLeapYear(year)? 29: 28;
    }

    private static String getMoonName(Context context, double lunarAge){
        String name;
        String[] namesInt;
        int moonPhaseIndex;

        // The group runs from 0 to 3, so moon_and_names needs at least four entries.
        moonPhaseIndex = MoonCalculator.getLunarGroup(lunarAge);
        namesInt = context.getResources().getStringArray(R.array.moon_and_names);
        name = namesInt[moonPhaseIndex];

        return name;
    }

    /**
     * phaseNumber 0–7 select the eight moon-phase emoji in order from new moon; any other value
     * gives "".
     */
    private static String getMoonEmoji(int phaseNumber){
        String name;

        switch (phaseNumber){
            case 0:
                name = "\uD83C\uDF11";
                break;

            case 1:
                name = "\uD83C\uDF12";
                break;

            case 2:
                name = "\uD83C\uDF13";
                break;

            case 3:
                name = "\uD83C\uDF14";
                break;

            case 4:
                name = "\uD83C\uDF15";
                break;

            case 5:
                name = "\uD83C\uDF16";
                break;

            case 6:
                name = "\uD83C\uDF17";
                break;

            case 7:
                name = "\uD83C\uDF18";
                break;

            default:
                name = "";


        }

        return name;
    }


}
