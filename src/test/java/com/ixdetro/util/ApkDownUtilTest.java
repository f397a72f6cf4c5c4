/*
 * Checks APK downloads against the fake server: a splash ad of type apk, a repeat request for a
 * download still running, and an ad whose file is already on disk. Each test builds HomeActivity
 * through startHome, whose controller tearDown then winds down. It reads the notification
 * manager's shadow, the latest toast and the activity start queue. A finished download shows up as
 * a started intent typed as an Android package archive, which is the installer call.
 */
package com.ixdetro.util;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.androidesk.R;
import com.ixdetro.ServerRule;
import com.ixdetro.TestViews;
import com.ixdetro.ad.bean.ixdetro.AdBean;
import com.ixdetro.ad.bean.ixdetro.AdSplashBean;
import com.ixdetro.picasso.Const;
import com.ixdetro.picasso.model.bean.AppBean;
import com.ixdetro.picasso.model.manager.AdManager;
import com.ixdetro.picasso.util.AdUtil;
import com.ixdetro.picasso.view.HomeActivity;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** APK downloads with a notification, then the installer. */
@RunWith(RobolectricTestRunner.class)
public class ApkDownUtilTest {
    @Rule
    public ServerRule rule = new ServerRule();
    private Application app;
    private ActivityController<HomeActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private HomeActivity startHome() throws Exception {
        controller = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        ServerRule.run(500);
        return controller.get();
    }

    @Test
    public void splashApkDownloadsWithANotificationThenInstalls() throws Exception {
        HomeActivity home = startHome();
        // The bean is parsed from JSON as the server sends it. adtype apk marks it as an app
        // download, with target as the file's address and appname as its label.
        AdManager.setSplashAdBean(new Gson().fromJson("{\"id\":\"sp9\",\"adtype\":\"apk\",\"appname\":\"闪屏应用\","
                + "\"target\":\"http://apk.ad.ixdetro.com/splash-app.apk\",\"img\":\"x\"}", AdSplashBean.class));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AdManager.splashAdApk(home);
        // Starting the download clears the stored splash bean.
        assertNull(AdManager.getSplashAdBean());
        // One notification stands for the running download. It is gone once the installer starts.
        assertEquals(1, shadowOf(notifications).size());

        ServerRule.waitFor("installer", () -> {
            Intent next = TestViews.nextActivity(home);
            return next != null && "application/vnd.android.package-archive".equals(next.getType());
        });
        // The file lands at AD_APK_PATH filled in with the ad id, at the 96 KiB size the fake
        // server sends.
        assertEquals(96 * 1024, new File(String.format(Const.Dir.AD_APK_PATH, "sp9")).length());
        assertEquals(0, shadowOf(notifications).size());
        // The analytics event list records that the download succeeded.
        assertTrue(MobclickAgent.getEvents().contains("splash_app_start_success"));
    }

    @Test
    public void aRunningDownloadIsNotStartedTwiceAndALocalApkInstallsAtOnce() throws Exception {
        HomeActivity home = startHome();
        AppBean app1 = new AppBean();
        app1.id = "twice";
        app1.name = "主题商店";
        app1.apkURL = "http://apk.ad.ixdetro.com/theme.apk";
        // The same bean is asked for twice. The second call finds the first still running and only
        // shows the apk_has_downing toast.
        ApkDownUtil.downApkWithNotification(home, app1, false, null);
        ApkDownUtil.downApkWithNotification(home, app1, false, null);
        assertEquals(app.getString(R.string.apk_has_downing), ShadowToast.getTextOfLatestToast());

        // An empty file at the ad's path is enough for downloadApk to go straight to the
        // installer. The zero request count shows that nothing was fetched.
        File local = new File(String.format(Const.Dir.AD_APK_PATH, "local"));
        local.getParentFile().mkdirs();
        new FileOutputStream(local).close();
        AdBean ad = new AdBean();
        ad.setAdPos("ixdetro");
        AdUtil.downloadApk(home, "local", "http://apk.ad.ixdetro.com/local.apk", "本地应用", ad);
        Intent installer = TestViews.nextActivity(home);
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(0, rule.server.requestCount("apk.ad.ixdetro.com/local.apk"));
    }
}
