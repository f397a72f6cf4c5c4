/*
 * Follows a video wallpaper from the video tab into DetailVideoWpActivity and through preview,
 * share, sound, download and the live-wallpaper chooser. tapFirstVideo grants storage, builds
 * HomeActivity and waits for the ad config. It then switches to the video tab, taps the first
 * row's first child and returns the intent that tap started. The detail activities are built from
 * that intent. Dialog buttons are pressed by their text through tapInDialog, which acts on the
 * latest dialog, so each press must come right after the action that opened its dialog.
 */
package com.ixdetro.picasso.view;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.androidesk.R;
import com.ixdetro.ServerRule;
import com.ixdetro.TestViews;
import com.ixdetro.ad.config.ConfigMapLoader;
import com.ixdetro.picasso.model.bean.videowallpaper.VwBean;
import com.ixdetro.picasso.model.manager.NavFragmentManager;
import com.ixdetro.picasso.util.livewallpaper.LwPrefUtil;
import com.ixdetro.picasso.util.videowallpaper.DBUtil;
import com.ixdetro.picasso.view.common.DetailVideoWpActivity;
import com.ixdetro.picasso.view.common.ShareMenuLayout;
import com.ixdetro.picasso.view.livewallpaper.LwVideoLiveWallpaper;
import com.ixdetro.util.PrefUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A video wallpaper's detail, opened from the video tab. */
@RunWith(RobolectricTestRunner.class)
public class VideoWpDetailTest {
    @Rule
    public ServerRule rule = new ServerRule();
    private ActivityController<HomeActivity> home;

    @After
    public void tearDown() {
        // aMissingBeanOnlyToasts never builds the home, so the field can still be null here.
        if (home != null) {
            home.pause().stop().destroy();
        }
    }

    private Intent tapFirstVideo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        ServerRule.waitFor("ad config", () -> !ConfigMapLoader.getInstance().getResponseMap().isEmpty());
        home.get().findViewById(R.id.nav_four_tv).performClick();
        ServerRule.run(300);
        ListView videos = TestViews.first(NavFragmentManager.getVideoWpFragment().getView(), ListView.class);
        // Both the adapter count and laid-out children are needed, because getChildAt(0) below
        // reads an attached row, which exists only after layout.
        ServerRule.waitFor("videos", () -> videos.getCount() == 2 && videos.getChildCount() > 0);
        ((ViewGroup) videos.getChildAt(0)).getChildAt(0).performClick();
        return TestViews.nextActivity(home.get());
    }

    private static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TestViews.withText(dialog.getWindow().getDecorView(), text).performClick();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void previewPlaysVoiceSticksSetDownloadsAndStartsTheWallpaperFlow() throws Exception {
        Intent tapped = tapFirstVideo();
        DetailVideoWpActivity detail = Robolectric.buildActivity(DetailVideoWpActivity.class, tapped).setup().get();
        // The bean travels inside a bundle extra, stored under the same key as the bundle itself.
        VwBean item = (VwBean) tapped.getBundleExtra("Detail_res_key").getSerializable("Detail_res_key");
        // the ydt detail ad is a strip at the bottom, below the set button, not over the page
        View ad = detail.findViewById(R.id.video_ad_container);
        ServerRule.waitFor("ydt ad", () -> TestViews.withText(ad, "详情推荐") != null);
        ServerRule.run(200);
        // 200 ms lets layout run after the ad text appears, so getTop reads the settled position.
        assertTrue(ad.getTop() >= detail.findViewById(R.id.set_wp_btn).getBottom());
        // the first play asks for the user protocol; accepting goes on with the tap
        detail.findViewById(R.id.videoFrameLayout).performClick();
        tapInDialog("同意");
        ServerRule.waitFor("preview played", () -> detail.videoView.getVisibility() == View.VISIBLE);
        // The preview file must hold data once the video view is visible.
        assertTrue(item.getPreviewMp4File().length() > 0);

        detail.findViewById(R.id.share_imgv).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView() instanceof ShareMenuLayout);

        // The voice choice is kept in LwPrefUtil, so a second activity built from the same intent
        // shows the voice button as selected.
        detail.findViewById(R.id.voice_imagev).performClick();
        assertTrue(LwPrefUtil.getPreviewVoice(detail));
        DetailVideoWpActivity again = Robolectric.buildActivity(DetailVideoWpActivity.class, tapped).setup().get();
        assertTrue(again.findViewById(R.id.voice_imagev).isSelected());

        // set: the video app is not installed, "continue" downloads the full video here
        Button set = (Button) again.findViewById(R.id.set_wp_btn);
        assertEquals("下载并设为动态壁纸", set.getText().toString());
        set.performClick();
        // Continue starts the download. A back press during it is consumed by onKeyDown and opens
        // a dialog, and cancel keeps the screen open.
        tapInDialog("继续");
        assertTrue(again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        tapInDialog("取消");
        assertFalse(again.isFinishing());
        ServerRule.waitFor("video downloaded", () -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        // A finished download leaves the file, records the item through DBUtil and stores the
        // file's path under live_mp4_key.
        assertTrue(item.getMp4File().exists() && DBUtil.hasItem(item));
        assertEquals(item.getMp4File().getAbsolutePath(), PrefUtil.getString(again, "live_mp4_key", null));
        // The last step asks the system to change the live wallpaper to LwVideoLiveWallpaper. The
        // button label then loses its download part.
        Intent chooser = shadowOf(again).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(LwVideoLiveWallpaper.class.getName(), ((android.content.ComponentName)
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)).getClassName());
        assertEquals("设为动态壁纸", set.getText().toString());
    }

    @Test
    public void aMissingBeanOnlyToasts() {
        // A null bean shows only the error toast.
        DetailVideoWpActivity.launch(RuntimeEnvironment.getApplication(), null);
        assertEquals("出错了，请重试", ShadowToast.getTextOfLatestToast());
    }
}
