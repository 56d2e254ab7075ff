/*
 * Turns server timestamp strings into display text through one shared instance. Each method builds
 * new SimpleDateFormat objects on every call, parses the input, and formats it in another pattern.
 * On ParseException it prints the stack trace and returns "". dateTimePeriod chains
 * formatServerDate into a relative phrase measured against the current time.
 */
package com.cytelix.jaguza.market;

import android.text.format.DateUtils;
import android.util.Log;

import kotlin._Assertions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateFormats {

    /**
     * The only instance, since the constructor is private.
     */
    public static final DateFormats INSTANCE = new DateFormats();

    private DateFormats() {
    }

    /**
     * Now is formatted and parsed back with the same pattern as the old time, which drops
     * milliseconds so both sides are compared at whole seconds. The result is a relative phrase
     * such as "5 minutes ago".
     */
    public final String dateTimePeriod(String period) {
        try {
            Calendar calendar = Calendar.getInstance();
            Date currentLocalTime = calendar.getTime();
            // SimpleDateFormat treats a year field of any length other than two as the full year,
            // so "yyy" behaves like "yyyy" here.
            SimpleDateFormat date = new SimpleDateFormat("dd-MM-yyy HH:mm:ss", Locale.getDefault());
            String localTime = date.format(currentLocalTime);
            Log.d("TAG-tl", "onCreate: " + localTime);
            Date localTimeOOO = date.parse(localTime);
            // If formatServerDate fails, it returns "". Parsing "" then throws ParseException,
            // which is caught below, so the caller gets "".
            Date oldTime = date.parse(formatServerDate(period));
            // A resolution of one minute reports anything under a minute as 0 minutes.
            String timePassedString = String.valueOf(DateUtils.getRelativeTimeSpanString(oldTime.getTime(), localTimeOOO.getTime(), DateUtils.MINUTE_IN_MILLIS));
            Log.d("TAG-tp", "onCreate: " + timePassedString);
            // The swap matches only this exact English wording, so a phrase produced in another
            // locale is returned unchanged.
            if ("0 minutes ago".equals(timePassedString)) {
                timePassedString = "just now";
            }
            return timePassedString;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public final String formatDate(String time) {
        try {
            // The pattern needs the literal ".000000Z", so input with any other fraction fails and
            // yields "". Input is read as UTC, and the output uses the device's default zone,
            // since none is set on outputFormat.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000000'Z'", Locale.getDefault());
            inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = inputFormat.parse(time);
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyy HH:mm:ss", Locale.getDefault());
            return outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }


    public final String formatEventDate(String time) {
        try {
            // No locale is given, so both patterns use the default locale. Input hours are 24-hour
            // and output is 12-hour with a marker, so 14:05 becomes "02:05 PM" in English.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = inputFormat.parse(time);
            SimpleDateFormat outputFormat = new SimpleDateFormat("MMMM d, yyyy hh:mm aa");
            // DateFormat.parse(String) throws rather than returning null, and this branch fires
            // only when _Assertions.ENABLED is true.
            boolean hasDate = date != null;
            if (_Assertions.ENABLED && !hasDate) {
                throw new AssertionError("Assertion failed");
            }
            return outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public final String formatEventDay(String time) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date date = inputFormat.parse(time);
            // Keeps only the day of the month as two digits, so the fifth gives "05".
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd");
            boolean hasDate = date != null;
            if (_Assertions.ENABLED && !hasDate) {
                throw new AssertionError("Assertion failed");
            }
            return outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public final String formatEventMonth(String time) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date date = inputFormat.parse(time);
            // Full month name in the default locale, for example "March" in English.
            SimpleDateFormat outputFormat = new SimpleDateFormat("MMMM");
            boolean hasDate = date != null;
            if (_Assertions.ENABLED && !hasDate) {
                throw new AssertionError("Assertion failed");
            }
            return outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public final String formatEventTime(String time) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = inputFormat.parse(time);
            // Keeps only the time, so input 09:30:00 gives "09:30 AM" in English.
            SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm aa");
            boolean hasDate = date != null;
            if (_Assertions.ENABLED && !hasDate) {
                throw new AssertionError("Assertion failed");
            }
            return outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public final String formatEventYear(String time) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date date = inputFormat.parse(time);
            // Four-digit year only.
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy");
            boolean hasDate = date != null;
            if (_Assertions.ENABLED && !hasDate) {
                throw new AssertionError("Assertion failed");
            }
            return outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Rewrites "yyyy-MM-dd HH:mm:ss" into the day-first form that dateTimePeriod parses. Both
     * formats use the default zone, so the clock time is not shifted.
     */
    public final String formatServerDate(String time) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date date = inputFormat.parse(time);
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyy HH:mm:ss", Locale.getDefault());
            return outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }


}
