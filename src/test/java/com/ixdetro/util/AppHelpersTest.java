/*
 * Exercises public helpers one at a time against the fake server: brand-based lock screen setters,
 * updates, the crash handler, online parameters, splash image sync and the quit flow. onlineParam
 * writes a value into the server's umeng_params store, asks for a refresh and waits until the app
 * reads that value back. This lets a test switch server-driven behaviour partway through. The
 * application and activity fields are set at construction, and JUnit creates a new instance for
 * each test, so each test gets a fresh bare Activity.
 */
package com.ixdetro.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.google.gson.Gson;
import com.ixdetro.ServerRule;
import com.ixdetro.TestViews;
import com.ixdetro.ad.bean.ixdetro.AdSplashBean;
import com.ixdetro.picasso.Const;
import com.ixdetro.picasso.util.AdUtil;
import com.ixdetro.picasso.util.UmengOnlineUtil;
import com.ixdetro.picasso.util.UpdateUtil;
import com.ixdetro.picasso.util.wallpaper.WpLockScreenWallpaperMiui;
import com.ixdetro.picasso.util.wallpaper.WpLockScreenWallpaperSamsung;
import com.ixdetro.picasso.view.splash.SplashManager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers the app offers as public calls. */
@RunWith(RobolectricTestRunner.class)
public class AppHelpersTest {
    @Rule
    public ServerRule rule = new ServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private void onlineParam(String key, String value) throws Exception {
        rule.server.store.getAsJsonObject("umeng_params").addProperty(key, value);
        UmengOnlineUtil.updateOnlineConfig(app);
        // Waits for the exact value, because the refresh finishes separately and the old value can
        // still be read until then.
        ServerRule.waitFor(key, () -> value.equals(UmengOnlineUtil.getConfigParam(app, key)));
    }

    @Test
    public void lockScreenHelpersGoByBrand() throws Exception {
        // The brand is read at call time. samsung passes the Samsung helper's check but not the
        // Miui one's, and switching to xiaomi makes the Samsung check fail.
        ShadowBuild.setBrand("samsung");
        WpLockScreenWallpaperSamsung samsung = new WpLockScreenWallpaperSamsung(activity);
        assertTrue(samsung.checkSupport());
        assertFalse(new WpLockScreenWallpaperMiui(activity).checkSupport());
        assertTrue(samsung.setLockWallaper("/sdcard/a/b.png"));
        // The started intent carries the real request in EXTRA_INTENT. That inner intent attaches
        // the image as PNG data.
        Intent attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("android.intent.action.ATTACH_DATA", attach.getAction());
        assertEquals("image/png", attach.getType());
        ShadowBuild.setBrand("xiaomi");
        assertFalse(samsung.checkSupport());
    }

    @Test
    public void updateDownloadsOrOpensTheMarketByTheOnlineVersion() throws Exception {
        // With the default online parameter, update downloads the APK itself and toasts that the
        // new version's download has started.
        UpdateUtil.update(activity, "http://apk.wallpaper-site.example/new.apk");
        ServerRule.waitFor("download", () -> "开始下载新版本".equals(ShadowToast.getTextOfLatestToast()));
        // Setting picasso_local_update to 0 makes the next update open the market page instead.
        onlineParam("picasso_local_update", "0");
        UpdateUtil.update(activity, "http://apk.wallpaper-site.example/new.apk");
        assertEquals("market://details?id=com.lovebizhi.wallpaper", TestViews.nextActivity(activity).getDataString());
    }

    @Test
    public void aCrashIsPostedAsItsReport() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // the system's handler, which ends the process, gets the crash once the report is sent
        Throwable[] handedOn = {null};
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn[0] = e);
        // The crash handler is installed over the recording one. Calling the default handler
        // therefore runs the app's handler, which passes the throwable on.
        CrashUtil.initCrashExceptionHandler(app);
        IllegalStateException boom = new IllegalStateException("boom");
        try {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
            // The report is in the store before the call returns, and the same throwable has
            // reached the earlier handler.
            assertEquals(1, rule.server.store.getAsJsonArray("crashes").size());
            assertSame(boom, handedOn[0]);
        } finally {
            // Restores the handler from before the test, so the crash handler does not outlive it.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        JSONObject report = new JSONObject(rule.server.store.getAsJsonArray("crashes").get(0).getAsString());
        // msg begins with the throwable's toString and a newline, and model and did identify the
        // device.
        assertTrue(report.getString("msg").startsWith("java.lang.IllegalStateException: boom\n"));
        assertEquals(Build.MODEL, report.getString("model"));
        assertEquals(DeviceUtil.getUniqueID(app), report.getString("did"));
    }

    @Test
    public void legacyOnlineParamsAreFetchedStoredAndReadBack() throws Exception {
        // The first read returns an empty string. The fetch then stores the response in
        // online_params_pre under res, after which the same key reads back the server's value.
        assertEquals("", OnlineConfig.getConfigParams(app, "share_title"));
        ServerRule.waitFor("stored", () -> app.getSharedPreferences("online_params_pre", 0).contains("res"));
        assertEquals("美化你的手机", OnlineConfig.getConfigParams(app, "share_title"));
    }

    @Test
    public void splashImagesAreSyncedAndStaleOnesDeleted() throws Exception {
        // A file already in the splash folder that no bean names should be removed by the sync.
        File stale = new File(Const.Dir.LOCAL_SPLASH, "old.jpg");
        stale.getParentFile().mkdirs();
        assertTrue(stale.createNewFile());
        // The image address asks for a 72 by 128 image, so the saved file must be more than a few
        // bytes.
        AdSplashBean bean = new Gson().fromJson("{\"id\":\"7\",\"img\":\"http://img.ad.ixdetro.com/s7?w=72&h=128\"}", AdSplashBean.class);
        SplashManager.getInstance().syncSplash(Arrays.asList(bean));
        assertTrue(new File(SplashManager.getInstance().getSplashFilePath(bean)).length() > 10);
        assertFalse(stale.exists());
    }

    @Test
    public void backOnceWarnsOrShowsTheQuitAdAndTwiceQuits() throws Exception {
        boolean[] quit = {false};
        QuitAppUtil.QuitAppListener listener = ctx -> quit[0] = true;
        // With the quit ad masked for all, the first back only toasts "press again to exit". The
        // second back calls the listener and finishes the activity.
        onlineParam("quit_ad_mask_channel_new", "all,");
        QuitAppUtil.quitApp(activity, false, listener);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        QuitAppUtil.quitApp(activity, false, listener);
        assertTrue(quit[0] && activity.isFinishing());

        // unmasked, with the ad server's quit ad loaded: a dialog whose exit button quits
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        // none lifts the mask, and initAd loads the quit ad. Over a second of real time then
        // passes before the next back press.
        onlineParam("quit_ad_mask_channel_new", "none,");
        AdUtil.initAd(app, false);
        ServerRule.waitFor("quit ad", () -> AdUtil.getAd(0, AdUtil.AdType.QUIT, null) != null);
        Thread.sleep(1100);
        QuitAppUtil.quitApp(next, false, null);
        // The dialog asks whether to quit, and its exit button finishes the activity.
        assertTrue(TestViews.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定要退出吗?"));
        TestViews.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出").performClick();
        assertTrue(next.isFinishing());
    }
}
