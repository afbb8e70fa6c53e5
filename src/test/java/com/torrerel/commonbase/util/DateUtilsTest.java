/*
 * Checks DateUtils formatting of durations, date text, epoch millis and recent times told relative
 * to now.
 */
package com.torrerel.commonbase.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void durationsShowHoursOnlyFromAnHourOn() {
        assertEquals("01:05", DateUtils.formatDuration(65));
        assertEquals("01:02:05", DateUtils.formatDuration(3725));
        // 65_000L is a long, so the millisecond overload applies and also gives one minute five
        // seconds.
        assertEquals("01:05", DateUtils.formatDuration(65_000L));
    }

    @Test
    public void timesReadAsMillisOrDateText() {
        assertEquals("2020-01-02", DateUtils.format("2020-01-02 03:04:05", "yyyy-MM-dd"));
        // Calendar months count from zero, so 4 is May, printed as 05.
        long millis = new java.util.GregorianCalendar(2021, 4, 6, 7, 8).getTimeInMillis();
        assertEquals("2021-05-06 07:08", DateUtils.formatDate(String.valueOf(millis), "yyyy-MM-dd HH:mm"));
        assertEquals("", DateUtils.formatTime("", "yyyy"));
    }

    @Test
    public void recentTimesAreTold() {
        long now = System.currentTimeMillis();
        // Both cases are built from the current clock, so the labels for just now and five minutes
        // ago stay stable whenever the test runs.
        assertEquals("刚刚", DateUtils.formatTime(now - 10_000L));
        assertEquals("5分钟前", DateUtils.formatTime(now - 5 * 60_000L - 1_000L));
    }
}
