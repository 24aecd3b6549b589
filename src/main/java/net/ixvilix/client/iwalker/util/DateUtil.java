package net.ixvilix.client.iwalker.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Dates and times as the app stores and shows them (local time). */
public class DateUtil {

    public static final String DATE = "yyyy-MM-dd";
    public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    public static long now() {
        return System.currentTimeMillis();
    }

    public static String formatNow() {
        return format(new Date(), DATE_TIME);
    }

    public static String currentTime() {
        return formatNow();
    }

    public static String getNowTime() {
        return formatNow();
    }

    public static String today() {
        return format(new Date(), DATE);
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String format(long millis, String pattern) {
        return format(new Date(millis), pattern);
    }

    public static String formatMillis(long millis, String pattern) {
        return format(millis, pattern);
    }

    public static String formatDate(Date date) {
        return format(date, DATE);
    }

    public static String formatDate(long millis) {
        return format(millis, DATE);
    }

    public static String formatDate(Date date, String pattern) {
        return format(date, pattern);
    }

    /** A stored date-time text shown as "yyyy-MM-dd". */
    public static String formatDate(String text) {
        return formatDate(text, DATE);
    }

    /** A stored date-time text shown in another pattern. */
    public static String formatDate(String text, String pattern) {
        Date date = parse(text);
        return date == null ? text : format(date, pattern);
    }

    /** "yyyy-MM-dd HH:mm:ss", or just "yyyy-MM-dd"; null when it is neither. */
    public static Date parse(String text) {
        Date date = parse(text, DATE_TIME);
        return date != null ? date : parse(text, DATE);
    }

    public static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date parseDate(String text) {
        return parse(text);
    }

    public static Date add(Date date, int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(field, amount);
        return c.getTime();
    }

    public static Date addDate(Date date, int field, int amount) {
        return add(date, field, amount);
    }

    public static Date addToDate(Date date, int field, int amount) {
        return add(date, field, amount);
    }

    /** a - b in milliseconds. */
    public static long diff(Date a, Date b) {
        return a.getTime() - b.getTime();
    }

    /** Midnight (local) of the day that holds millis. */
    public static long getDayStart(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static long dayStart(long millis) {
        return getDayStart(millis);
    }

    public static long getTodayStart() {
        return getDayStart(now());
    }

    public static long todayStart() {
        return getTodayStart();
    }

    public static long startOfDay() {
        return getTodayStart();
    }

    public static long getStartTime() {
        return getTodayStart();
    }
}
