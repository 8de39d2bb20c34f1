/*
 * Wall-clock helpers: the current epoch time, and parsing of a date-time text in the device's
 * default time zone and locale.
 */
package io.virtualapp.duokai.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtils {

    public static long getNowMills() {
        return System.currentTimeMillis();
    }

    /** "yyyy-MM-dd HH:mm:ss" in local time to milliseconds, or -1 if it does not parse. */
    public static long string2Millis(String time) {
        try {
            // A new formatter is created on each call rather than sharing one SimpleDateFormat.
            // parse reads from the start of the text and ignores anything after a full match.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }
}
