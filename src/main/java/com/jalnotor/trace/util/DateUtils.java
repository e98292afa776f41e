/*
 * Formats, parses and shifts dates using the yyyy-MM-dd HH:mm:ss text form, with the China locale
 * and the device's default time zone. Each format and parse call builds its own SimpleDateFormat,
 * so no formatter instance is shared between threads. The offset helpers start from the current
 * time, apply calendar adds and then go through formatDate. addDays, addMonths and addYears all
 * share the private add.
 */
package com.jalnotor.trace.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具，文本格式为 yyyy-MM-dd HH:mm:ss（轨迹查询发送的格式）
 */
public class DateUtils {

    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * One day is 86,400,000 ms, and the 24L keeps the product a long.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * 当前时间的文本
     */
    public static String getCurrentTime() {
        return formatDate(new Date());
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.CHINA).format(date);
    }

    /**
     * 解析 yyyy-MM-dd HH:mm:ss 文本，格式不对时为 null
     */
    public static Date parseDate(String text) {
        try {
            // The formatter is lenient by default, so out-of-range fields roll over instead of
            // failing: month 13 becomes January of the following year.
            return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 当前时间戳（毫秒）
     */
    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    public static Date addDays(Date date, int days) {
        return add(date, Calendar.DAY_OF_MONTH, days);
    }

    public static Date addMonths(Date date, int months) {
        return add(date, Calendar.MONTH, months);
    }

    public static Date addYears(Date date, int years) {
        return add(date, Calendar.YEAR, years);
    }

    /**
     * 结束时间不晚于开始时间之后 days 天时为 true（结束时间早于开始时间也为 true）
     */
    public static boolean isWithinDays(String start, String end, int days) {
        // Both texts must parse, because a null from parseDate makes getTime throw. Example: an
        // end exactly 7 days after the start differs by 7 × 86,400,000 ms, which passes for days =
        // 7, while one second more fails.
        return parseDate(end).getTime() - parseDate(start).getTime() <= days * DAY_MILLIS;
    }

    /**
     * 当前时间偏移 hours 小时、minutes 分钟后的文本
     */
    public static String getOffsetTime(int hours, int minutes) {
        Calendar calendar = Calendar.getInstance();
        // The hour add rolls into the date, so 23:30 plus 1 hour gives 00:30 on the next day.
        calendar.add(Calendar.HOUR_OF_DAY, hours);
        calendar.add(Calendar.MINUTE, minutes);
        return formatDate(calendar.getTime());
    }

    /**
     * 当前时间偏移 days 天、hours 小时后的文本
     */
    public static String getDayOffsetTime(int days, int hours) {
        Calendar calendar = Calendar.getInstance();
        // Negative amounts move backward, so (-1, 0) gives the same clock time yesterday.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        calendar.add(Calendar.HOUR_OF_DAY, hours);
        return formatDate(calendar.getTime());
    }

    private static Date add(Date date, int field, int amount) {
        // Working on a fresh calendar leaves the caller's Date untouched. For a month add, a day
        // that doesn't exist in the target month is clamped: the 31st plus one month into a 30-day
        // month lands on the 30th.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }
}
