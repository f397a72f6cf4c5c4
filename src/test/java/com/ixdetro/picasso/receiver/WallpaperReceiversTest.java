/*
 * Drives the wallpaper receivers by broadcasts and reads the results through Robolectric's alarm
 * and wallpaper shadows. The first test turns auto-change on in prefs and checks that boot re-arms
 * a repeating alarm and that a tick sets a local wallpaper. It then switches auto-change off
 * through the widget action and checks the alarm is gone. The second test covers one-key download:
 * with no category the next-wallpaper pref is cleared, and with one a next file is stored.
 * Download-and-set then sets a wallpaper and fetches another.
 */
package com.ixdetro.picasso.receiver;

import android.app.AlarmManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;

import com.ixdetro.ServerRule;
import com.ixdetro.picasso.Const;
import com.ixdetro.picasso.receiver.wallpaper.AutoWallpaperReceiver;
import com.ixdetro.picasso.receiver.wallpaper.WpOnekeyDownloadReceiver;
import com.ixdetro.util.CtxUtil;
import com.ixdetro.util.PrefUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The auto-change alarm and the one-key next wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperReceiversTest {
    @Rule
    public ServerRule rule = new ServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    private ShadowAlarmManager alarms() {
        // The shadow records the alarms the code schedules, including their repeat interval.
        return shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
    }

    private Bitmap wallpaper() {
        // Null until something sets the system wallpaper, so it shows whether a change happened.
        return shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    @Test
    public void autoChangeRearmsOnBootChangesOnATickAndStopsWhenOff() throws Exception {
        // One JPEG in the local wallpaper directory gives a tick a file to choose from.
        File local = new File(Const.Dir.getLocalWp(), "w1.jpg");
        local.getParentFile().mkdirs();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(local));
        PrefUtil.putBoolean(app, "WP_AUTO_CHANGED", true);
        // With WP_AUTO_CHANGED true, boot re-arms the alarm at 120 minutes, 7,200,000 ms, and sets
        // no wallpaper.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ServerRule.run(100);
        assertEquals(120 * 60 * 1000, alarms().getNextScheduledAlarm().interval);
        assertNull(wallpaper());

        // a tick of the alarm: a random local wallpaper, except in the night hours with night mode
        PrefUtil.putBoolean(app, "NIGHT_MODE", true);
        app.sendBroadcast(new Intent(app, AutoWallpaperReceiver.class));
        // The hour is read after the broadcast: from 2 up to but not including 6 with night mode
        // on, no wallpaper is set, checked after 500 ms; at other hours the test waits for one.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour >= 2 && hour < 6) {
            ServerRule.run(500);
            assertNull(wallpaper());
        } else {
            ServerRule.waitFor("wallpaper set", () -> wallpaper() != null);
        }

        // the widget's switch turns it off, which cancels the alarm
        app.sendBroadcast(new Intent("com.ixdetro.widget.onekey.auto.change").setPackage(app.getPackageName()).putExtra("source", 2));
        ServerRule.run(100);
        assertTrue(!PrefUtil.getBoolean(app, "WP_AUTO_CHANGED", true) && alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void oneKeyDownloadsStoresSetsAndFetchesTheNext() throws Exception {
        // with no category chosen there is nothing to fetch: the status is cleared
        PrefUtil.putString(app, "NEXT_ONEKEY_WALLPAPER", "faild");
        CtxUtil.sendBroadcast(app, "Picasso_ACTION_ONEKEY_DOWNLOAD");
        ServerRule.waitFor("status cleared", () -> PrefUtil.getString(app, "NEXT_ONEKEY_WALLPAPER", null) == null);

        // With a category set, the download stores a next path ending in .jpg that names a
        // non-empty file.
        PrefUtil.putString(app, "CATEGORY_ID", "4e4d610cdf714d2966000000");
        CtxUtil.sendBroadcast(app, "Picasso_ACTION_ONEKEY_DOWNLOAD");
        String[] next = new String[1];
        ServerRule.waitFor("next stored", () -> (next[0] = PrefUtil.getString(app, "NEXT_ONEKEY_WALLPAPER", "")).endsWith(".jpg"));
        assertTrue(new File(next[0]).length() > 0);

        // the system makes a receiver per broadcast (Robolectric keeps one, whose set flag would stay)
        new WpOnekeyDownloadReceiver().onReceive(app, new Intent("Picasso_ACTION_ONEKEY_DOWNLOAD_AND_SET"));
        // The stored path must differ from the earlier one, showing a fresh wallpaper was fetched
        // after the set.
        ServerRule.waitFor("set and next fetched", () -> wallpaper() != null
                && PrefUtil.getString(app, "NEXT_ONEKEY_WALLPAPER", "").endsWith(".jpg")
                && !next[0].equals(PrefUtil.getString(app, "NEXT_ONEKEY_WALLPAPER", "")));
    }
}
