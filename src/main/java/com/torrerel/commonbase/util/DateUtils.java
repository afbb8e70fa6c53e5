package com.torrerel.commonbase.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time texts. Times come as epoch milliseconds, either as a number or as its decimal
 * text; a text that is not a number is read as "yyyy-MM-dd HH:mm:ss" (or its leading part).
 */
public class DateUtils {
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm";
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String format(String time, String pattern) {
        long millis = toMillis(time);
        return millis < 0 ? "" : format(millis, pattern);
    }

    public static String formatDate(long millis, String pattern) {
        return format(millis, pattern);
    }

    public static String formatDate(String time, String pattern) {
        return format(time, pattern);
    }

    /** "yyyy-MM-dd HH:mm". */
    public static String formatDate(long millis) {
        return format(millis, DEFAULT_PATTERN);
    }

    /** "yyyy-MM-dd HH:mm". */
    public static String formatDateTime(long millis) {
        return format(millis, DEFAULT_PATTERN);
    }

    public static String formatDateTime(String time) {
        return format(time, DEFAULT_PATTERN);
    }

    /** "M月d日 HH:mm". */
    public static String formatDayTime(long millis) {
        return format(millis, "M月d日 HH:mm");
    }

    /** "M月d日". */
    public static String formatDayLabel(String time) {
        return format(time, "M月d日");
    }

    public static String formatTime(long millis, String pattern) {
        return format(millis, pattern);
    }

    public static String formatTime(String time, String pattern) {
        return format(time, pattern);
    }

    /**
     * How long ago: under a minute "刚刚", then "n分钟前", "n小时前", "昨天 HH:mm", then "M月d日 HH:mm"
     * within this year and "yyyy-MM-dd" before it. A time in the future shows its date.
     */
    public static String formatTime(long millis) {
        long now = System.currentTimeMillis();
        long diff = now - millis;
        if (diff < 0) {
            return format(millis, DEFAULT_PATTERN);
        }
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        setStartOfDay(today);
        if (millis >= today.getTimeInMillis()) {
            return diff / HOUR + "小时前";
        }
        if (millis >= today.getTimeInMillis() - DAY) {
            return "昨天 " + format(millis, "HH:mm");
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return format(millis, "M月d日 HH:mm");
        }
        return format(millis, "yyyy-MM-dd");
    }

    public static String formatTime(String time) {
        long millis = toMillis(time);
        return millis < 0 ? "" : formatTime(millis);
    }

    /** Seconds as "mm:ss", or "HH:mm:ss" from an hour on. */
    public static String formatDuration(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(secs);
        }
        return padTwoDigits(minutes) + ":" + padTwoDigits(secs);
    }

    /** Milliseconds as "mm:ss", or "HH:mm:ss" from an hour on. */
    public static String formatDuration(long millis) {
        return formatDuration((int) (millis / 1000));
    }

    public static String formatHour(int hour) {
        return padTwoDigits(hour);
    }

    public static String formatTwoDigits(int value) {
        return padTwoDigits(value);
    }

    /** 7 gives "07", 12 gives "12". */
    public static String padTwoDigits(int value) {
        return value >= 0 && value < 10 ? "0" + value : String.valueOf(value);
    }

    public static String padTwoDigits(long value) {
        return padTwoDigits((int) value);
    }

    /** This week, Monday to today, as two "yyyy-MM-dd" texts. */
    public static String[] getFirstPeriodRange() {
        Calendar start = Calendar.getInstance();
        start.setFirstDayOfWeek(Calendar.MONDAY);
        int daysFromMonday = (start.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        start.add(Calendar.DAY_OF_MONTH, -daysFromMonday);
        return periodFrom(start);
    }

    /** This month, its first day to today. */
    public static String[] getSecondPeriodRange() {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.DAY_OF_MONTH, 1);
        return periodFrom(start);
    }

    /** This year, January 1st to today. */
    public static String[] getThirdPeriodRange() {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.DAY_OF_YEAR, 1);
        return periodFrom(start);
    }

    /** Whether this device keeps Beijing time, UTC+8. */
    public static boolean isBeijingTimeZone() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) == 8 * HOUR;
    }

    public static boolean isChinaTimeZone() {
        return isBeijingTimeZone();
    }

    private static String[] periodFrom(Calendar start) {
        return new String[]{format(start.getTimeInMillis(), "yyyy-MM-dd"),
                format(System.currentTimeMillis(), "yyyy-MM-dd")};
    }

    private static void setStartOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /** Epoch milliseconds of a time text, or -1 when it is empty or unreadable. */
    private static long toMillis(String time) {
        if (TextUtils.isEmpty(time)) {
            return -1;
        }
        String trimmed = time.trim();
        try {
            return Long.parseLong(trimmed);
        } catch (NumberFormatException ignored) {
        }
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(trimmed).getTime();
            } catch (ParseException ignored) {
            }
        }
        return -1;
    }
}
