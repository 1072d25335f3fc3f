/*
 * Turns millisecond values into text, either as a countdown clock or as dates laid out by a
 * SimpleDateFormat pattern.
 */
package app.core;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and countdown texts.
 */
public class DateUtils {

    /** A countdown as hours, minutes and seconds, for example 5,025,000 ms gives "01:23:45". */
    public static String formatCountdown(Long millis) {
        // Integer division drops the leftover milliseconds, so 999 ms shows as 00:00:00. Hours are
        // not wrapped, so 100 hours shows as "100:00:00".
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static String format(long millis, String pattern) {
        // Formats in the device's default time zone; Locale.US keeps the digits and month names
        // fixed.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    public static String formatDate(long millis) {
        return format(millis, "yyyy-MM-dd");
    }

    public static String formatDate(Calendar calendar) {
        return formatDate(calendar.getTimeInMillis());
    }
}
