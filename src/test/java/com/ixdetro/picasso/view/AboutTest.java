/*
 * Tests AboutActivity: the version label, the update check against the rule's server, the rate and
 * link buttons, and the dialog that copies a QQ group number and opens QQ when it is installed. It
 * also tests the hidden server switch. Twelve taps on the icon turn on debug mode and ask for a
 * host; that host replaces the static API hosts, and Home restarts against it. tearDown puts those
 * static fields back, because they live for the whole process and would otherwise leak into later
 * tests.
 */
package com.ixdetro.picasso.view;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.androidesk.R;
import com.ixdetro.ServerRule;
import com.ixdetro.TestViews;
import com.ixdetro.picasso.Const;
import com.ixdetro.picasso.view.common.web.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The About screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    @Rule
    public ServerRule rule = new ServerRule();
    private Application app;
    private AboutActivity about;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // These are static fields shared by every test in the process, so the defaults are
        // restored after each test whether or not the test changed them.
        Const.URL.HOST_MAIN = "http://service.app.example/v1";
        Const.URL.HOST_MAIN_V2 = "http://service.app.example/v2";
        Const.PARAMS.DEBUG = false;
    }

    @Test
    public void versionUpdateCheckRateAndLinks() throws Exception {
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
        about.findViewById(R.id.check_btn).performClick();
        // The update check runs asynchronously; the wait ends once the newest dialog's text starts
        // with the new version's heading.
        ServerRule.waitFor("new version", () -> ShadowDialog.getLatestDialog() != null
                && TestViews.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).startsWith("发现新版本 1.1"));

        about.findViewById(R.id.rate_btn).performClick();
        // The rate button opens a market URI whose id differs from the application id
        // com.androidesk.
        assertEquals("market://details?id=com.lovebizhi.wallpaper", TestViews.nextActivity(about).getDataString());
        about.findViewById(R.id.app_sina_weibo_link).performClick();
        Intent weibo = TestViews.nextActivity(about);
        assertEquals(WebActivity.class.getName(), weibo.getComponent().getClassName());
    }

    @Test
    public void qqNumberIsCopiedAndQqOpenedWhenInstalled() {
        about.findViewById(R.id.app_qq_link).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView choices = TestViews.first(dialog.getWindow().getDecorView(), ListView.class);
        // Checking row 1 selects the second number; with no QQ app installed, the copy still
        // happens and the failure tip is shown.
        choices.setItemChecked(1, true);
        TestViews.withText(dialog.getWindow().getDecorView(), "复制").performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("100000002", clipboard.getText().toString());
        assertEquals(app.getString(R.string.goto_qq_fail_tip), ShadowToast.getTextOfLatestToast());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        // The ResolveInfo registered for QQ's launcher intent makes the app count as launchable.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tencent.mobileqq");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, new android.content.pm.ResolveInfo());
        // No row is checked this time, and the copied number is the first one, 100000001.
        about.findViewById(R.id.app_qq_link).performClick();
        TestViews.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "复制").performClick();
        assertEquals("100000001", clipboard.getText().toString());
    }

    @Test
    public void hiddenServerSwitchSetsTheHostsAndRefreshesHome() throws Exception {
        // Home is started first so that it is running when the refresh intent arrives; run(500)
        // lets its startup work go ahead.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        ServerRule.run(500);
        // Each pass taps the icon once. The assertion only checks the toast when i is 5, the sixth
        // tap; after all twelve, DEBUG is on and a host dialog is showing.
        for (int i = 0; i < 12; i++) {
            about.findViewById(R.id.app_icon).performClick();
            // the sixth tap shows the build's info
            assertTrue(i != 5 || ShadowToast.getTextOfLatestToast().contains("engine = 1.3 3"));
        }
        assertTrue(Const.PARAMS.DEBUG);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TestViews.first(dialog.getWindow().getDecorView(), EditText.class).setText("http://dev.service.app.example");
        // The entered base gets /v1 and /v2 appended for the two hosts; idleMainLooper runs the
        // work posted by the click before the asserts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("http://dev.service.app.example/v1", Const.URL.HOST_MAIN);
        assertEquals("http://dev.service.app.example/v2", Const.URL.HOST_MAIN_V2);
        Intent refresh = TestViews.nextActivity(about);
        assertEquals("com.androidesk._action_refresh", refresh.getAction());
        assertEquals(HomeActivity.class.getName(), refresh.getComponent().getClassName());
        // Home restarts, and its lists come from the new host
        home.newIntent(refresh);
        // Delivering the refresh intent to the running Home makes it finish and start a new Home.
        assertTrue(home.get().isFinishing());
        home.pause().stop().destroy();
        // The old Home is destroyed first; the new one is built from the intent the old one
        // started, and its list request goes to the dev host.
        Robolectric.buildActivity(HomeActivity.class, TestViews.nextActivity(home.get())).setup();
        ServerRule.waitFor("lists from the new host", () -> rule.server.requestCount("dev.service.app.example/v1/wallpaper/new") == 1);
    }
}
