/*
 * Opens the share menu through ShareUtil for a web page, a text and an image, and checks the menu
 * entries and the intent each target starts. setUp installs the Weibo package in the shadow
 * package manager before building HomeActivity, and tearDown destroys the activity. menu reads the
 * latest popup window from the shadow application. shareTo taps a target, checks that the menu
 * closed, and waits for the next started activity. A tap closes the menu, so each share call is
 * repeated before the next target to open a fresh menu.
 */
package com.ixdetro.picasso.view;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.PopupWindow;

import com.androidesk.R;
import com.ixdetro.ServerRule;
import com.ixdetro.TestViews;
import com.ixdetro.picasso.view.common.ShareMenuLayout;
import com.ixdetro.util.ShareUtil;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share menu and each of its targets. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The image and page URL passed to every share. The Weibo, timeline and chooser extras must
     * echo URL.
     */
    private static final String IMAGE = "http://img.wallpaper-site.example/share?w=200&h=200";
    private static final String URL = "http://service.videowp.example/web/videowallpaper?id=vw00";
    @Rule
    public ServerRule rule = new ServerRule();
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() {
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);
        // the home screen readies Weibo sharing, as it does on a phone
        home = Robolectric.buildActivity(HomeActivity.class).setup();
    }

    @After
    public void tearDown() {
        home.pause().stop().destroy();
    }

    private static PopupWindow menu() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps a target of the open menu and waits for the screen it starts. */
    private Intent shareTo(int target) throws Exception {
        PopupWindow menu = menu();
        menu.getContentView().findViewById(target).performClick();
        assertFalse(menu.isShowing());
        Intent[] started = new Intent[1];
        // The one-element array carries the intent out of the lambda. The wait ends at the first
        // non-null started activity.
        ServerRule.waitFor("shared", () -> (started[0] = TestViews.nextActivity(home.get())) != null);
        return started[0];
    }

    @Test
    public void aWebPageGoesToEachTarget() throws Exception {
        ShareUtil.initShareWeb(home.get(), IMAGE, "海浪", "好看的视频壁纸", URL);
        assertTrue(menu().getContentView() instanceof ShareMenuLayout);
        // TestViews.texts puts a bar after each text, so this string lists every target of the
        // web-page menu, ending with cancel.
        assertEquals("微信好友|微信朋友圈|QQ好友|QQ空间|新浪微博|更多|取消|", TestViews.texts(menu().getContentView()));
        Intent weibo = shareTo(R.id.share_sina);
        assertEquals("com.sina.weibo", weibo.getPackage());
        assertEquals("好看的视频壁纸", weibo.getStringExtra("text"));
        // Weibo receives the text unchanged, a description made of that text plus a suffix, and
        // the page URL.
        assertEquals("好看的视频壁纸(来自@样例应用)", weibo.getStringExtra("description"));
        assertEquals(URL, weibo.getStringExtra("url"));

        ShareUtil.initShareWeb(home.get(), IMAGE, "海浪", "好看的视频壁纸", URL);
        Intent timeline = shareTo(R.id.share_wx_timeline);
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", timeline.getComponent().getClassName());
        // The timeline text is the description, a newline, then the URL, and the intent must also
        // carry an image stream.
        assertEquals("好看的视频壁纸\n" + URL, timeline.getStringExtra("Kdescription"));
        assertTrue(timeline.getParcelableExtra(Intent.EXTRA_STREAM) != null);

        ShareUtil.initShareWeb(home.get(), IMAGE, "海浪", "好看的视频壁纸", URL);
        Intent other = shareTo(R.id.share_other);
        assertEquals(Intent.ACTION_CHOOSER, other.getAction());
        // The chooser wraps an inner intent whose EXTRA_TEXT follows the same text-newline-URL
        // form.
        assertEquals("好看的视频壁纸\n" + URL, ((Intent) other.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // QQ and Qzone are judged by the success toast, not by a started screen. The toast is
        // reset first so an earlier toast cannot end the wait.
        for (int target : new int[]{R.id.share_qq, R.id.share_qzone}) {
            ShadowToast.reset();
            ShareUtil.initShareWeb(home.get(), IMAGE, "海浪", "好看的视频壁纸", URL);
            menu().getContentView().findViewById(target).performClick();
            ServerRule.waitFor("qq answer", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        }
        // Five shares were made in total, and the server must record five share events.
        ServerRule.waitFor("share points", () -> rule.server.eventCount("event", "share") == 5);
    }

    @Test
    public void textAndImageHaveTheirOwnMenus() throws Exception {
        ShareUtil.initShareText(home.get(), IMAGE, "海浪", "一段文字", URL);
        // A text share offers fewer targets than a web page.
        assertEquals("微信好友|新浪微博|更多|取消|", TestViews.texts(menu().getContentView()));
        // Its chooser inner intent is text/plain, with the text, a newline, then the URL.
        Intent text = (Intent) shareTo(R.id.share_other).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", text.getType());
        assertEquals("一段文字\n" + URL, text.getStringExtra(Intent.EXTRA_TEXT));

        ShareUtil.initShareImg(home.get(), IMAGE, "海浪", "一张图", URL);
        Intent image = (Intent) shareTo(R.id.share_other).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", image.getType());
        assertTrue(image.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".jpg"));
    }
}
