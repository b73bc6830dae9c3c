/*
 * Formats millisecond times into fixed patterns. It also turns "yyyy-MM-dd HH:mm:ss" strings into
 * relative tips, either by elapsed time or by calendar days counted back from the next midnight.
 * Reading times given as strings of seconds become minutes, or hours and minutes. Every call
 * builds its own SimpleDateFormat, so no formatter is shared between calls.
 */
package com.aldevio.poisonnovelgirl.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示。Times given as long are milliseconds; times given as String read "yyyy-MM-dd HH:mm:ss",
 * as unixTimestampToDate writes them.
 */
public class DateUtils {
    private static final long MINUTE = 60 * 1000;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Locale.CHINA fixes how the fields are written, and the device's default time zone applies.
     */
    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * 2019-05-01 12:30
     */
    public static String time2Date(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * 2019-05-01
     */
    public static String time2DateStr(long time) {
        return format(time, "yyyy-MM-dd");
    }

    /**
     * 05-01 12:30
     */
    public static String time2Date3(long time) {
        return format(time, "MM-dd HH:mm");
    }

    /**
     * 2019-05-01 12:30:00
     */
    public static String unixTimestampToDate(long time) {
        return format(time, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 2019年05月01日
     */
    public static String unixTimestampToDate2(long time) {
        return format(time, "yyyy年MM月dd日");
    }

    /**
     * 刚刚 / x分钟前 / x小时前 / x天前, and the date after 30 days. A string that is no such time
     * comes back as it is.
     */
    public static String time2Tip(String date) {
        long time = parse(date);
        if (time < 0) {
            return date;
        }
        // A time in the future gives a negative ago, so it also shows 刚刚.
        long ago = System.currentTimeMillis() - time;
        if (ago < MINUTE) {
            return "刚刚";
        } else if (ago < HOUR) {
            // Integer division rounds down: 119 seconds ago gives 1分钟前, and 59 minutes 59 seconds
            // gives 59分钟前.
            return ago / MINUTE + "分钟前";
        } else if (ago < DAY) {
            return ago / HOUR + "小时前";
        } else if (ago < 30 * DAY) {
            return ago / DAY + "天前";
        }
        return time2DateStr(time);
    }

    /**
     * By calendar day: 今天 / 昨天 / x天前, and the date after 30 days. A string that is no such
     * time comes back as it is.
     */
    public static String time2Tip2(String date) {
        long time = parse(date);
        if (time < 0) {
            return date;
        }
        // Counting from the last millisecond of today puts every time of today below one day and
        // every time of yesterday between one and two. Today 00:00 is 86399999 ms back, 0 days;
        // yesterday 23:59 is just over a day back, 1 day. Future times give a negative count and
        // show 今天.
        long days = (getTimesnight() - 1 - time) / DAY;
        if (days <= 0) {
            return "今天";
        } else if (days == 1) {
            return "昨天";
        } else if (days < 30) {
            return days + "天前";
        }
        return time2DateStr(time);
    }

    /**
     * 阅读时长，秒数显示为分钟，例如 "125分钟"
     */
    public static String timeToMins(String seconds) {
        // Leftover seconds are dropped, so "7530" gives 125分钟. A string that is not a whole number
        // makes Long.parseLong throw NumberFormatException.
        return Long.parseLong(seconds) / 60 + "分钟";
    }

    /**
     * 阅读时长，秒数显示为小时和分钟，例如 "2小时5分钟"，不足一小时为 "5分钟"
     */
    public static String timeToMins2(String seconds) {
        long minutes = Long.parseLong(seconds) / 60;
        if (minutes < 60) {
            return minutes + "分钟";
        }
        // For example, "7500" is 125 minutes, which gives 2小时5分钟.
        return minutes / 60 + "小时" + minutes % 60 + "分钟";
    }

    /**
     * 今天 24 点（明天 0 点）的时间
     */
    public static long getTimesnight() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The day is added after the clock is zeroed, and Calendar rolls it over month and year
        // ends.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * The time of a "yyyy-MM-dd HH:mm:ss" string, -1 for anything else.
     */
    private static long parse(String date) {
        if (date != null) {
            try {
                // Parsing starts at the beginning of the string, and parse(String) ignores any
                // text after the seconds.
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date).getTime();
            } catch (ParseException e) {
                // not such a time: the caller shows the string itself
            }
        }
        return -1;
    }
}
