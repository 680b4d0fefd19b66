/*
 * Converts epoch milliseconds to "yyyy-MM-dd HH:mm:ss" text in the default time zone, and tests
 * whether such text falls on today.
 */
package com.xy.sdosxy.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeDateUtils {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 毫秒数转 "yyyy-MM-dd HH:mm:ss"
     */
    public static String long2String(long millis) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(PATTERN).format(new Date(millis));
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 的时间是否是今天
     */
    public static boolean IsToday(String day) throws ParseException {
        // Text that doesn't match the pattern throws ParseException to the caller.
        Date date = new SimpleDateFormat(PATTERN).parse(day);
        return DateUtils.isToday(date);
    }
}
