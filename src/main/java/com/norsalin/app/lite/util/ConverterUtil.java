package com.norsalin.app.lite.util;

import android.content.Context;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parsing and formatting of the values the SOAP services deliver (dates, durations, numbers).
 */
public final class ConverterUtil {

    private static final String TAG = ConverterUtil.class.getSimpleName();
    public static final String NO_VALUE = "-";
    private static final String UTC_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final int NO_ERROR_CODE = -1;
    private static final Pattern ERROR_CODE_PATTERN = Pattern.compile("error code (\\d+)");
    private static final int SECONDS_PER_MINUTE = 60;
    private static final int SECONDS_PER_HOUR = 3600;
    private static final int MINUTES_PER_HOUR = 60;
    private static final int HALF_MINUTE = 30;

    private ConverterUtil() {
        // Don't instantiate
    }

    /**
     * @return a new format "yyyy-MM-dd HH:mm:ss" in UTC, the format of the SOAP services
     */
    public static DateFormat getDateFormatUTC() {
        SimpleDateFormat sdf = new SimpleDateFormat(UTC_DATE_PATTERN, Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf;
    }

    public static Date parseUtcDate(String date) throws ParseException {
        if (date == null) {
            throw new ParseException("No date", 0);
        }
        return getDateFormatUTC().parse(date);
    }

    public static String formatUtcDate(Date date) {
        if (date == null) {
            return NO_VALUE;
        }
        return getDateFormatUTC().format(date);
    }

    /**
     * @param utcDate date in the format of {@link #getDateFormatUTC()}
     * @return date and time in the device's locale and time zone
     */
    public static String getLocaleDateTime(Context context, String utcDate) {
        try {
            Date date = parseUtcDate(utcDate);
            return android.text.format.DateFormat.getDateFormat(context).format(date) + " "
                    + android.text.format.DateFormat.getTimeFormat(context).format(date);
        } catch (ParseException e) {
            Log.d(TAG, "Invalid date: " + utcDate);
            return NO_VALUE;
        }
    }

    /**
     * @param utcDate date in the format of {@link #getDateFormatUTC()}
     * @return the local time only if the date is today, else the local date and time
     */
    public static String getLocaleDateTimeWithoutDateIfToday(String utcDate) {
        try {
            Date date = parseUtcDate(utcDate);
            Calendar day = Calendar.getInstance();
            day.setTime(date);
            Calendar today = Calendar.getInstance();
            if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                return DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
            }
            return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date);
        } catch (ParseException e) {
            Log.d(TAG, "Invalid date: " + utcDate);
            return NO_VALUE;
        }
    }

    /**
     * @return seconds as "HH:MM:SS"
     */
    public static String convertSec2HHMMSS(String seconds) {
        Long sec = parseSeconds(seconds);
        if (sec == null) {
            return NO_VALUE;
        }
        long abs = Math.abs(sec);
        return String.format(Locale.US, "%s%02d:%02d:%02d", sec < 0 ? "-" : "", abs / SECONDS_PER_HOUR,
                (abs % SECONDS_PER_HOUR) / SECONDS_PER_MINUTE, abs % SECONDS_PER_MINUTE);
    }

    /**
     * @return seconds as "HH:MM" (remaining seconds are cut off)
     */
    public static String convertSec2HHMM(String seconds) {
        Long sec = parseSeconds(seconds);
        if (sec == null) {
            return NO_VALUE;
        }
        return formatMinutes(sec / SECONDS_PER_MINUTE);
    }

    /**
     * @return minutes as "HH:MM", rounded to the next minute from 30 seconds on
     */
    public static String convertMin2HHMM(String minutes, long seconds) {
        Long min = parseSeconds(minutes);
        if (min == null) {
            return NO_VALUE;
        }
        if (seconds >= HALF_MINUTE) {
            min++;
        }
        return formatMinutes(min);
    }

    /**
     * @return value * factor, rounded to an integer
     */
    public static String convertDouble2Int(String value, double factor) {
        Double number = parseDouble(value);
        if (number == null) {
            return NO_VALUE;
        }
        return String.valueOf(Math.round(number * factor));
    }

    /**
     * @return value * factor with the given number of decimals
     */
    public static String convertDoubleWithFactor(String value, double factor, int decimals) {
        Double number = parseDouble(value);
        if (number == null) {
            return NO_VALUE;
        }
        return String.format(Locale.getDefault(), "%." + decimals + "f", number * factor);
    }

    public static String convertDouble(String value, int decimals) {
        return convertDoubleWithFactor(value, 1.0, decimals);
    }

    public static String convertAverageSpeed(String value, int decimals) {
        return convertDoubleWithFactor(value, 1.0, decimals);
    }

    /**
     * Extracts the HTTP status from an IceSoap exception message like
     * "Request returned with error code 500. ...".
     *
     * @return the status, -1 if the message has none
     */
    public static int extractErrorCode(String message) {
        if (message != null) {
            Matcher matcher = ERROR_CODE_PATTERN.matcher(message);
            if (matcher.find()) {
                try {
                    return Integer.parseInt(matcher.group(1));
                } catch (NumberFormatException e) {
                    Log.d(TAG, "Invalid error code in: " + message);
                }
            }
        }
        return NO_ERROR_CODE;
    }

    private static String formatMinutes(long minutes) {
        long abs = Math.abs(minutes);
        return String.format(Locale.US, "%s%02d:%02d", minutes < 0 ? "-" : "", abs / MINUTES_PER_HOUR,
                abs % MINUTES_PER_HOUR);
    }

    private static Long parseSeconds(String value) {
        Double number = parseDouble(value);
        return number == null ? null : Math.round(number);
    }

    private static Double parseDouble(String value) {
        if (value == null) {
            return null;
        }
        try {
            double number = Double.parseDouble(value.trim());
            return Double.isNaN(number) || Double.isInfinite(number) ? null : number;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
