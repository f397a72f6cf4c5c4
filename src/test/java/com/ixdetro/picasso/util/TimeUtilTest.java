package com.ixdetro.picasso.util;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;

/** J39: how old a time looks in the comment and author rows. */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private String created(long millis) {
        return TimeUtil.createTime(context, String.valueOf(millis / 1000));
    }

    @Test
    public void agesReadFromJustNowToAnotherYear() {
        long now = System.currentTimeMillis() / 1000 * 1000;
        assertEquals("刚刚", created(now - 5000));
        assertEquals("30秒前", created(now - 30000));
        assertEquals("5分钟前", created(now - 5 * 60000));

        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long today = midnight.getTimeInMillis();
        if (now - today > 62 * 60000) {
            // half a minute past midnight is today, whatever the minutes of the hour now
            assertEquals("00:00", created(today + 30000));
        } else {
            assertEquals("昨天 23:00", created(today - 3600000));
        }
        assertEquals("昨天 22:00", created(today - 2 * 3600000));
        if (midnight.get(Calendar.DAY_OF_YEAR) > 2) {
            midnight.set(Calendar.DAY_OF_YEAR, 1);
            assertEquals("01-01 12:00", created(midnight.getTimeInMillis() + 12 * 3600000));
        }
        assertEquals("2020-05-06 07:08", created(new GregorianCalendar(2020, 4, 6, 7, 8).getTimeInMillis()));
    }
}
