/*
 * Tests the dialogs that hand the user over from this app to a companion live wallpaper app or a
 * video app. install() fakes an installed package that has a launcher activity at a chosen version
 * code, and content() and tap() read and drive whichever dialog is newest. The live test goes
 * through three states: app missing, app too old, app current. It then checks that each "don't ask
 * again" choice is remembered. The video test covers downloading the app, opening the installed
 * app, and continuing inside this app through the callback.
 */
package com.ixdetro.picasso.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.ComponentName;
import android.widget.TextView;

import com.androidesk.R;
import com.ixdetro.ServerRule;
import com.ixdetro.TestViews;
import com.ixdetro.ad.config.ConfigMapLoader;
import com.ixdetro.picasso.Const;
import com.ixdetro.picasso.model.bean.livewallpaper.LwBean;
import com.ixdetro.picasso.model.bean.screenlocker.SlBean;
import com.ixdetro.picasso.util.videowallpaper.VideoWpTransferUtil;
import com.ixdetro.picasso.view.livewallpaper.LwPreviewActivity;
import com.ixdetro.util.CtxUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hand-off dialogs to the live wallpaper app and the video app. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    @Rule
    public ServerRule rule = new ServerRule();
    private Activity activity;
    /**
     * One live wallpaper bean with id lw1 is shared by the steps of a test; that id shows up in
     * the preview URIs below.
     */
    private final LwBean live = new LwBean();

    @Before
    public void setUp() throws Exception {
        // The ad config arrives asynchronously from the rule's server, so each test waits until
        // transfer_enable reads "true".
        ServerRule.waitFor("ad config", () -> "true".equals(ConfigMapLoader.getInstance().getResponseMap().get("transfer_enable")));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        live.id = "lw1";
    }

    private void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        // The package is registered first, then given a main activity with a launcher intent
        // filter, so that a launch-intent lookup for it resolves.
        shadowOf(activity.getPackageManager()).installPackage(info);
        // The activity name is just the package name plus ".Main"; any name works as long as the
        // same component carries the launcher filter.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    private static String content() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.transfer_content)).getText().toString();
    }

    /** Ticks "don't ask again" when asked, then taps the button. */
    private static void tap(int button, boolean dontAsk) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.CheckBox) dialog.findViewById(R.id.transfer_choose)).setChecked(dontAsk);
        dialog.findViewById(button).performClick();
    }

    private Intent next() {
        return TestViews.nextActivity(activity);
    }

    @Test
    public void liveAppHandOffByItsStateAndTheSkipChoices() {
        // With no live app installed, the dialog offers a download, and the commit button opens a
        // download URL that carries the app's scheme.
        LwTransferUtil.showTransferLivePreDialog(activity, live);
        assertEquals("装上动态壁纸应用,可以看这张动态壁纸的更多效果", content());
        tap(R.id.transfer_commit, false);
        assertTrue(next().getDataString().startsWith("http://apk.live-app.example/download?scheme=ixdetrolive"));

        SlBean locker = new SlBean();
        locker.id = "sl1";
        // The lock screen variant takes a view instead of an activity and shows its own wording.
        LwTransferUtil.showTransferSlPreDialog(new TextView(activity), locker);
        assertEquals("装上动态壁纸应用,可以看这个锁屏的更多效果", content());

        // Version code 5 counts as too old and gets the update wording; the install of version 30
        // below is accepted.
        install("com.ixdetro.live", 5);
        LwTransferUtil.showTransferLivePreDialog(activity, live);
        assertEquals("动态壁纸应用版本太旧,更新后可以看这张动态壁纸", content());

        install("com.ixdetro.live", 30);
        LwTransferUtil.showTransferLivePreDialog(activity, live);
        // Committing with "don't ask again" ticked remembers "open", so the next preview goes
        // straight to the live app without a dialog.
        tap(R.id.transfer_commit, true);
        assertEquals("ixdetrolive://preview?id=lw1", next().getDataString());
        // "open" ticked: the next preview goes straight to the live app
        LwTransferUtil.showTransferLivePreDialog(activity, live);
        assertEquals("ixdetrolive://preview?id=lw1", next().getDataString());

        // "continue" ticked: from now on the preview stays in this app, with no dialog
        LwTransferUtil.showTransferDetailDialog(activity, live, 3, null);
        // Cancelling with the box ticked remembers "continue", and this replaces the earlier
        // "open" choice.
        tap(R.id.transfer_cancel, true);
        Dialog last = ShadowDialog.getLatestDialog();
        LwTransferUtil.showTransferLivePreDialog(activity, live);
        // The newest dialog is still the old one, which shows that no new dialog was created.
        assertEquals(last, ShadowDialog.getLatestDialog());
        assertEquals(LwPreviewActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void videoAppHandOffDownloadsOpensOrContinues() throws Exception {
        List<Integer> continued = new ArrayList<>();
        // continued::add records the number passed to the continue callback, so the list shows
        // which calls stayed in this app.
        VideoWpTransferUtil.showTransferDialog(activity, 7, continued::add);
        assertEquals("装上视频桌面应用,有更多视频壁纸", content());
        tap(R.id.transfer_commit, false);
        // The APK path is built from the app label plus this app's version code; the wait ends
        // when the file reaches 96 × 1024 bytes.
        File apk = new File(String.format(Const.Dir.AD_APK_PATH, "光点视频桌面" + CtxUtil.getVersionCode(activity)));
        ServerRule.waitFor("app downloaded", () -> apk.length() == 96 * 1024);
        assertEquals(1, rule.server.eventCount("event", "splash_app_start_download"));
        // Without the app, committing both starts the download and continues with 7.
        assertEquals(7, (int) continued.get(0));

        install("com.novv.resshare", 1);
        VideoWpTransferUtil.showTransferDialog(activity, 8, continued::add);
        assertEquals("视频桌面应用里有更多视频壁纸,要打开吗?", content());
        tap(R.id.transfer_commit, false);
        assertEquals("com.novv.resshare", next().getComponent().getPackageName());
        // Once the app is installed, committing opens it and does not call the callback, so the
        // list still holds only 7.
        assertEquals(1, continued.size());

        VideoWpTransferUtil.showTransferDialog(activity, 9, continued::add);
        // Cancel with the box ticked continues with 9 and remembers the choice, so 10 continues
        // with no dialog and no activity is started.
        tap(R.id.transfer_cancel, true);
        Dialog last = ShadowDialog.getLatestDialog();
        VideoWpTransferUtil.showTransferDialog(activity, 10, continued::add);
        assertEquals(last, ShadowDialog.getLatestDialog());
        assertEquals("[7, 9, 10]", continued.toString());
        assertNull(next());
    }
}
