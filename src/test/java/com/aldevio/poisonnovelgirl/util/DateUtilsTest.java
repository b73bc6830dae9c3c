/*
 * Checks DateUtils' relative-time texts against the current clock. ago turns an elapsed span into
 * a time string with unixTimestampToDate, which time2Tip or time2Tip2 then reads back. time2Tip
 * counts elapsed minutes, hours and days, while time2Tip2 counts calendar days from midnight.
 * timeToMins and timeToMins2 format counts of seconds.
 */
package com.aldevio.poisonnovelgirl.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

/** The relative times of the lists (updates, votes, reading records) and the reading durations. */
public class DateUtilsTest {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * The span is taken from the clock at the time of the call, so every result depends on when
     * the test runs.
     */
    private static String ago(long millis) {
        return DateUtils.unixTimestampToDate(System.currentTimeMillis() - millis);
    }

    @Test
    public void timesShowAsMinutesHoursOrDaysAgoAndOldOnesAsTheDate() {
        assertEquals("刚刚", DateUtils.time2Tip(ago(30 * 1000)));
        // The extra second keeps each span past the whole unit; for example, 301 s reads as 5
        // minutes.
        assertEquals("5分钟前", DateUtils.time2Tip(ago(5 * MINUTE + 1000)));
        assertEquals("3小时前", DateUtils.time2Tip(ago(3 * HOUR + 1000)));
        assertEquals("2天前", DateUtils.time2Tip(ago(2 * DAY + 1000)));
        long old = System.currentTimeMillis() - 40 * DAY;
        // Forty days is past the range shown as days ago, so time2Tip gives the plain date that
        // time2DateStr makes.
        assertEquals(DateUtils.time2DateStr(old), DateUtils.time2Tip(DateUtils.unixTimestampToDate(old)));
        // what is no such time is shown as it came
        assertEquals("连载中", DateUtils.time2Tip("连载中"));
    }

    @Test
    public void recordTimesCountCalendarDays() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long midnight = today.getTimeInMillis();
        // getTimesnight is the next local midnight, one DAY after today's.
        assertEquals(midnight + DAY, DateUtils.getTimesnight());

        // the tourist's records: the millisecond timestamp of the last reading
        assertEquals("今天", DateUtils.time2Tip2(DateUtils.unixTimestampToDate(System.currentTimeMillis())));
        assertEquals("今天", DateUtils.time2Tip2(DateUtils.unixTimestampToDate(midnight)));
        // One second before midnight already counts as yesterday, because time2Tip2 counts
        // calendar days and not elapsed time.
        assertEquals("昨天", DateUtils.time2Tip2(DateUtils.unixTimestampToDate(midnight - 1000)));
        assertEquals("昨天", DateUtils.time2Tip2(DateUtils.unixTimestampToDate(midnight - DAY)));
        // midnight − DAY − 1000 falls on the day before yesterday, which gives 2天前.
        assertEquals("2天前", DateUtils.time2Tip2(DateUtils.unixTimestampToDate(midnight - DAY - 1000)));
        long old = midnight - 45 * DAY;
        assertEquals(DateUtils.time2DateStr(old), DateUtils.time2Tip2(DateUtils.unixTimestampToDate(old)));
    }

    @Test
    public void readingSecondsShowAsMinutesOrHoursAndMinutes() {
        // 1260 s is exactly 21 minutes, and 59 s rounds down to 0.
        assertEquals("21分钟", DateUtils.timeToMins("1260"));
        assertEquals("0分钟", DateUtils.timeToMins("59"));
        assertEquals("59分钟", DateUtils.timeToMins2("3599"));
        assertEquals("1小时5分钟", DateUtils.timeToMins2("3900"));
        // Hours are not capped at a day: 93600 s gives 26 hours and 0 minutes.
        assertEquals("26小时0分钟", DateUtils.timeToMins2("93600"));
    }
}
