/*
 * Checks that installing an app registered with AppInstallManager adds its score to the local
 * total. It also checks that the install shows a notice dialog, tells listeners once, and writes
 * the new total to LOCALSCORE_DATA, and that later recalculation and install checks leave the
 * total unchanged. The package-added broadcast is delivered by calling AppChangeReceiver.onReceive
 * directly, with a plain Activity as the context.
 */
package com.ixdetro.picasso.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.ixdetro.TestViews;
import com.ixdetro.picasso.Const;
import com.ixdetro.picasso.model.bean.scorewall.SWBean;
import com.ixdetro.picasso.model.bean.scorewall.SWLocalBean;
import com.ixdetro.picasso.model.manager.AppInstallManager;
import com.ixdetro.picasso.receiver.AppChangeReceiver;
import com.ixdetro.picasso.view.scroewall.SWLocalScoreActivity;
import com.ixdetro.picasso.view.scroewall.SWScoreManager;
import com.ixdetro.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Score-wall points. */
@RunWith(RobolectricTestRunner.class)
public class SWScoreManagerTest {

    @Test
    public void installedScoreAppAddsPointsWithANoticeAndTellsListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // initLocalScore comes first so that before holds the current total. Every check compares
        // against before + 10 rather than a fixed number.
        SWScoreManager.initLocalScore();
        int before = SWScoreManager.getLocalScore().totalScore;
        // A one-element array lets the lambda count how many times listeners are told.
        final int[] changes = {0};
        SWLocalScoreActivity.NotifyScoreChangeListener listener = () -> changes[0]++;
        SWScoreManager.addNotifyScoreChangeListener(listener);
        SWBean app = new SWBean();
        app.id = "s1";
        app.score = 10;
        // Registering the package with a 10-point SWBean places it in the installing-app map under
        // its package name.
        AppInstallManager.addPkg("com.example.score", app);
        assertTrue(SWScoreManager.getInstallingScoreApp().containsKey("com.example.score"));

        new AppChangeReceiver().onReceive(activity, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.score")));
        Dialog notice = ShadowDialog.getLatestDialog();
        // The notice must report one app installed and the 10 points gained.
        assertTrue(TestViews.texts(notice.getWindow().getDecorView()).contains("您安装了1个应用,获得10积分"));
        assertEquals(1, changes[0]);
        assertEquals(before + 10, SWScoreManager.getLocalScore().totalScore);
        assertEquals(before + 10, ((SWLocalBean) FileUtil.unSerializableFromFile(Const.Dir.LOCALSCORE_DATA)).totalScore);

        notice.dismiss();
        SWScoreManager.removeNotifyScoreChangeListener(listener);
        // With the listener removed, calculateScore and checkScoreAppInstall must keep the total
        // at before + 10. No new notice may show and the counter stays at 1, so this install is
        // credited once.
        SWScoreManager.calculateScore();
        SWScoreManager.checkScoreAppInstall(activity);
        assertEquals(before + 10, SWScoreManager.getLocalScore().totalScore);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, changes[0]);
    }
}
