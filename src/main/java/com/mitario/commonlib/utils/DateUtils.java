/*
 * Date helpers built on the default Calendar and Locale: a same-day test for epoch milliseconds,
 * and pattern formatting.
 */
package com.mitario.commonlib.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static boolean isToday(long millis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        // Same day means the same year and day-of-year in the default time zone, so 23:59
        // yesterday and 00:01 today differ.
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    public static String dateFormat(Date date, String pattern) {
        // A new formatter is made per call, so concurrent callers share no formatter state.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
