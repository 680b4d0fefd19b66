/*
 * Checks whether a date falls on the current day.
 */
package com.xy.sdosxy.common.utils;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * 日期是否是今天
     */
    public static boolean isToday(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar now = Calendar.getInstance();
        // Compares year and day-of-year in the default time zone and locale.
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }
}
