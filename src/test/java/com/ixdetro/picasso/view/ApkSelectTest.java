/*
 * Tests the prompt ApkSelectActivity shows for a downloaded APK, through its three exits: install,
 * back (later), and never. prompt() marks the app as downloading under notify id 160 and then
 * starts the activity, which must clear that mark. setUp creates an empty APK file so the later
 * and never paths can be told apart by whether the file still exists.
 */
package com.ixdetro.picasso.view;

import android.content.Intent;
import android.view.KeyEvent;

import com.androidesk.R;
import com.ixdetro.ServerRule;
import com.ixdetro.TestViews;
import com.ixdetro.picasso.Const;
import com.ixdetro.util.ApkDownUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The APK install prompt. */
@RunWith(RobolectricTestRunner.class)
public class ApkSelectTest {
    @Rule
    public ServerRule rule = new ServerRule();
    private File apk;

    @Before
    public void setUp() throws Exception {
        apk = new File(String.format(Const.Dir.AD_APK_PATH, "prompt"));
        // The parent directory may not exist on a fresh run, and the stream below fails without
        // it.
        apk.getParentFile().mkdirs();
        new FileOutputStream(apk).close();
    }

    private ApkSelectActivity prompt() {
        // The entry is put in before launch, so the assertion below shows that the activity
        // removed it.
        ApkDownUtil.mDownloadingApps.put("铃声大全", 160);
        Intent intent = new Intent().putExtra("notifyId", 160).putExtra("apkPath", apk.getPath())
                .putExtra("appName", "铃声大全");
        ApkSelectActivity activity = Robolectric.buildActivity(ApkSelectActivity.class, intent).setup().get();
        assertFalse(ApkDownUtil.mDownloadingApps.containsKey("铃声大全"));
        return activity;
    }

    @Test
    public void installLaterAndNever() throws Exception {
        ApkSelectActivity install = prompt();
        ShadowDialog.getLatestDialog().findViewById(R.id.install_app).performClick();
        Intent installer = TestViews.nextActivity(install);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The APK is handed to the installer as a content URI through the app's FileProvider
        // authority, with the package-archive MIME type.
        assertEquals("com.androidesk.fileprovider", installer.getData().getAuthority());
        assertTrue(install.isFinishing());
        ServerRule.waitFor("install event", () -> rule.server.eventCount("event", "apk_install_notification_install") == 1);

        ApkSelectActivity later = prompt();
        // Back on the dialog finishes the activity and leaves the APK in place.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(later.isFinishing());
        assertTrue(apk.exists());

        ApkSelectActivity never = prompt();
        // "Never" finishes the activity and deletes the APK.
        ShadowDialog.getLatestDialog().findViewById(R.id.not_tip_forever).performClick();
        assertTrue(never.isFinishing());
        assertFalse(apk.exists());
    }
}
