package com.ixdetro.picasso.util;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/** How old a time looks in the comment and author rows. */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final TimeZone mZone = TimeZone.getDefault();

    @After
    public void tearDown() {
        // The test changes the JVM-wide default zone, so it must be put back for the tests that
        // follow.
        TimeZone.setDefault(mZone);
    }

    private String created(long millis) {
        // createTime takes epoch seconds as a string. For example, 1500000000000 ms is passed as
        // "1500000000".
        return TimeUtil.createTime(context, String.valueOf(millis / 1000));
    }

    @Test
    public void agesReadFromJustNowToAnotherYear() {
        // the app reads the wall clock: a zone where it is now 12:34:56 on the 3rd of January or
        // later makes every case below reachable, whatever the hour and date
        long now = System.currentTimeMillis();
        Calendar local = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        local.setTimeInMillis(now);
        local.set(Calendar.DAY_OF_YEAR, Math.max(3, local.get(Calendar.DAY_OF_YEAR)));
        local.set(Calendar.HOUR_OF_DAY, 12);
        local.set(Calendar.MINUTE, 34);
        local.set(Calendar.SECOND, 56);
        // The offset is how far the adjusted wall clock is ahead of now. It is at most about two
        // days of millis, which fits in an int.
        TimeZone.setDefault(new SimpleTimeZone((int) (local.getTimeInMillis() - now), "test"));
        // The time is cut to whole seconds, so offsets like 30000 land exactly on "30秒前" after the
        // division by 1000.
        now = now / 1000 * 1000;
        assertEquals("刚刚", created(now - 5000));
        assertEquals("30秒前", created(now - 30000));
        assertEquals("5分钟前", created(now - 5 * 60000));

        // half a minute past midnight is today: the minutes and seconds since midnight count
        long midnight = now - (12 * 3600 + 34 * 60 + 56) * 1000L;
        assertEquals("00:00", created(midnight + 30000));
        // Two hours before midnight falls on the previous day, at 22:00.
        assertEquals("昨天 22:00", created(midnight - 2 * 3600000));
        Calendar newYear = Calendar.getInstance();
        newYear.set(Calendar.DAY_OF_YEAR, 1);
        newYear.set(Calendar.HOUR_OF_DAY, 12);
        newYear.set(Calendar.MINUTE, 0);
        // Noon on the 1st of January is in this year but not today, because today is the 3rd or
        // later, so only the month and day are shown.
        assertEquals("01-01 12:00", created(newYear.getTimeInMillis()));
        // Another year shows the full date. GregorianCalendar months count from zero, so 4 is May.
        assertEquals("2020-05-06 07:08", created(new GregorianCalendar(2020, 4, 6, 7, 8).getTimeInMillis()));
    }
}
