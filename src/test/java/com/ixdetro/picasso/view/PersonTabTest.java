/*
 * Exercises the person tab of HomeActivity against the ServerRule fake server: its logged-out
 * entries, the QQ, Weibo, WeChat and own-account logins, and nickname changes. setUp starts
 * HomeActivity, runs ServerRule for 500, then opens the person tab and runs 300 more, so each test
 * begins on that tab. tearDown destroys the activity. clickAndGetScreen and waitForUser hold the
 * two repeated steps: tapping an entry and reading the activity it started, and waiting until
 * UserUtil holds a user with a given name.
 */
package com.ixdetro.picasso.view;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonPrimitive;
import com.alibaba.sdk.android.feedback.impl.FeedbackActivity;
import com.androidesk.R;
import com.ixdetro.ServerRule;
import com.ixdetro.TestViews;
import com.ixdetro.picasso.Const;
import com.ixdetro.picasso.util.UserUtil;
import com.ixdetro.picasso.view.common.LocalActivity;
import com.ixdetro.picasso.view.common.web.WebActivity;
import com.ixdetro.picasso.view.screenlocker.SlSettingActivity;
import com.ixdetro.picasso.view.user.LoginActivity;
import com.ixdetro.picasso.view.user.UserFollowActivity;
import com.ixdetro.picasso.view.user.UserLoginActivity;
import com.ixdetro.util.FileUtil;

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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The person tab, the social logins and the nickname. */
@RunWith(RobolectricTestRunner.class)
public class PersonTabTest {
    @Rule
    public ServerRule rule = new ServerRule();
    private Application app;
    private ActivityController<HomeActivity> controller;
    /**
     * The running activity taken from the controller after setup. Tests find views on it and read
     * the screens it starts.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        ServerRule.run(500);
        home = controller.get();
        home.findViewById(R.id.nav_person_tv).performClick();
        ServerRule.run(300);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * Taps the view and returns the class name of the next activity the home started, so the tap
     * is expected to start one.
     */
    private String clickAndGetScreen(int viewId) {
        home.findViewById(viewId).performClick();
        return TestViews.nextActivity(home).getComponent().getClassName();
    }

    /**
     * Waits until a current user exists and its name equals the given one exactly, then runs 300
     * more before the caller checks the tab's views.
     */
    private void waitForUser(String name) throws Exception {
        ServerRule.waitFor("user " + name, () -> UserUtil.getInstance().getUser() != null
                && name.equals(UserUtil.getInstance().getUser().name));
        ServerRule.run(300);
    }

    @Test
    public void loggedOutTabOffersLoginAndItsEntriesOpenTheirScreens() {
        assertEquals(View.VISIBLE, home.findViewById(R.id.user_login_view).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.user_info_linearlayout).getVisibility());
        // The messages entry is checked by the url extra of the screen it opens. The other entries
        // are checked only by the class they start.
        home.findViewById(R.id.user_mine_msg_tv).performClick();
        assertEquals("http://m.wallpaper-site.example/notice", TestViews.nextActivity(home).getStringExtra("url"));
        assertEquals(UserFollowActivity.class.getName(), clickAndGetScreen(R.id.user_mine_share_tv));
        assertEquals(LocalActivity.class.getName(), clickAndGetScreen(R.id.user_mine_download_tv));
        assertEquals(WebActivity.class.getName(), clickAndGetScreen(R.id.user_mine_vip_faq_tv));
        assertEquals(LocalSetActivity.class.getName(), clickAndGetScreen(R.id.user_set_wp_tv));
        assertEquals(VideoWpLocalSetActivity.class.getName(), clickAndGetScreen(R.id.user_set_videowp_tv));
        assertEquals(SlSettingActivity.class.getName(), clickAndGetScreen(R.id.user_set_locker_tv));
        assertEquals(OtherLocalSetActivity.class.getName(), clickAndGetScreen(R.id.user_set_other_tv));
        // Feedback is read from the application's started-activity queue rather than through
        // TestViews.nextActivity on home.
        home.findViewById(R.id.user_set_feedback_tv).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void qqAndWeiboLoginsStoreTheUserAndShowIt() throws Exception {
        home.findViewById(R.id.user_login_qq_rl).performClick();
        // The wait ends once a logged-in user's name starts with the QQ prefix. After the 300 run,
        // the info panel replaces the login view and shows that name.
        ServerRule.waitFor("qq user", () -> UserUtil.isLogin() && UserUtil.getInstance().getUser().name.startsWith("QQ用户"));
        ServerRule.run(300);
        assertEquals(View.VISIBLE, home.findViewById(R.id.user_info_linearlayout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.user_login_view).getVisibility());
        assertTrue(TestViews.texts(home.findViewById(R.id.user_info_linearlayout)).startsWith("QQ用户"));

        // Clearing the user and sending UPDATE_USER by hand is enough to bring the login view
        // back.
        UserUtil.getInstance().setUser(null);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("UPDATE_USER"));
        ServerRule.run(100);
        assertEquals(View.VISIBLE, home.findViewById(R.id.user_login_view).getVisibility());

        home.findViewById(R.id.user_login_sina_rl).performClick();
        ServerRule.waitFor("weibo user", () -> UserUtil.isLogin() && UserUtil.getInstance().getUser().name.startsWith("微博用户"));
        ServerRule.run(300);
        // After the Weibo login completes, its loading dialog must be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, home.findViewById(R.id.user_info_linearlayout).getVisibility());
    }

    @Test
    public void weiboUserInfoFailureClosesItsLoadingDialog() throws Exception {
        // Adding social_down to the server store makes the Weibo user-info step fail. The test
        // expects the user-info error toast, a closed dialog and no stored user.
        rule.server.store.add("social_down", new JsonPrimitive(true));
        home.findViewById(R.id.user_login_sina_rl).performClick();
        ServerRule.waitFor("failure toast", () -> app.getString(R.string.user_login_get_userinfo_error)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(UserUtil.getInstance().getUser());
    }

    @Test
    public void weChatLoginNeedsTheAppAndThenStoresTheUser() throws Exception {
        home.findViewById(R.id.user_login_wx_rl).performClick();
        // With no WeChat package installed, the tap gives the oauth-failed toast at once.
        // Installing it through the shadow package manager lets the second tap log in.
        assertEquals(app.getString(R.string.user_login_oauth_failed), ShadowToast.getTextOfLatestToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        home.findViewById(R.id.user_login_wx_rl).performClick();
        ServerRule.waitFor("wechat user", () -> UserUtil.isLogin() && UserUtil.getInstance().getUser().name.startsWith("微信用户"));
    }

    @Test
    public void ownAccountLoginChecksThePassword() throws Exception {
        // The entry opens LoginActivity, but that intent is only inspected. A separate
        // LoginActivity is built to fill in and submit the form.
        assertEquals(LoginActivity.class.getName(), clickAndGetScreen(R.id.user_login_ixdetro_rl));
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email_et)).setText("demo@example.com");
        ((EditText) login.findViewById(R.id.login_password_et)).setText("wrong");
        login.findViewById(R.id.login_btn).performClick();
        // A wrong password must produce the refusal toast.
        ServerRule.waitFor("refused", () -> "邮箱或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) login.findViewById(R.id.login_password_et)).setText("demo123");
        login.findViewById(R.id.login_btn).performClick();
        // With the right password, the login screen finishes with result code 1006 and the uid u1
        // is serialized to UID_DATA_PATH. The home tab then shows the user panel.
        waitForUser("小样");
        assertTrue(login.isFinishing());
        assertEquals("u1", FileUtil.unSerializableFromFile(Const.Dir.UID_DATA_PATH));
        assertEquals(1006, shadowOf(login).getResultCode());
        assertEquals(View.VISIBLE, home.findViewById(R.id.user_info_linearlayout).getVisibility());
    }

    @Test
    public void nicknameChangeIsAcceptedRefusedOrFailsOnTheNetwork() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email_et)).setText("demo@example.com");
        ((EditText) login.findViewById(R.id.login_password_et)).setText("demo123");
        login.findViewById(R.id.login_btn).performClick();
        waitForUser("小样");

        // Each pair is a nickname to submit and the toast expected for it. The first name is
        // accepted and the second is refused.
        String[][] cases = {{"新名字", "昵称修改成功"}, {"管理员小样", "昵称含非法字符:管理员小样"}};
        for (String[] change : cases) {
            home.findViewById(R.id.user_name_tv).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.user_nick_name_input)).setText(change[0]);
            dialog.findViewById(R.id.user_nick_name_modify_btn).performClick();
            // The dialog closes on submit, before any answer arrives. The toast is awaited
            // afterwards.
            assertFalse(dialog.isShowing());
            ServerRule.waitFor(change[1], () -> change[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        // Only the accepted name reaches the first user in the server's stored users.
        assertTrue(rule.server.store.getAsJsonArray("users").get(0).toString().contains("新名字"));

        // With http.proxyPort set to 1, the next nickname request is expected to fail, as the
        // awaited network-error toast shows.
        System.setProperty("http.proxyPort", "1");
        home.findViewById(R.id.user_name_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.user_nick_name_input)).setText("再改");
        dialog.findViewById(R.id.user_nick_name_modify_btn).performClick();
        ServerRule.waitFor("network error", () -> "昵称修改失败， 网络请求出错0".equals(ShadowToast.getTextOfLatestToast()));
    }
}
