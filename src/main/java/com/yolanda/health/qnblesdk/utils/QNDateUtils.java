/*
 * Converts between a birthday and a whole number of years using the default time zone's calendar,
 * and formats a date as a day for display.
 */
package com.yolanda.health.qnblesdk.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class QNDateUtils {

    private QNDateUtils() {
    }

    /**
     * @return the full years from the birthday to now; negative for a birthday in the future,
     * and -1 for null
     */
    public static int calcAge(Date birthday) {
        if (birthday == null) {
            return -1;
        }
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        // If this year's birthday is still ahead, the year difference is one too many: adding it
        // to the birth date lands after now, and the check below takes one off.
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // The birthday of this many years has not come yet.
        birth.add(Calendar.YEAR, age);
        // The comparison includes the time of day, so on the birthday itself a birth time later
        // than now still counts as not yet reached.
        if (birth.after(now)) {
            age--;
        }
        return age;
    }

    /**
     * @return the start of today, the given number of years ago
     */
    public static Date getDateByAge(int age) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add keeps the current month and day, so the result is today's date that many
        // years back; the fields below then zero the time.
        calendar.add(Calendar.YEAR, -age);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * @return the date as yyyy-MM-dd, or null for null
     */
    public static String getDateStr(Date date) {
        if (date == null) {
            return null;
        }
        // A new formatter is made on each call, so concurrent callers share no SimpleDateFormat
        // state. Locale.US keeps the digits Western whatever the device locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }
}
