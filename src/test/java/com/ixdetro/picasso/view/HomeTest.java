/*
 * Drives HomeActivity under Robolectric against the fake server held by ServerRule. It checks
 * startup work, the first-run guide, tab switching, ads, incoming intents, activity results,
 * feedback, and lifecycle duties. Each test starts the activity through start, which keeps the
 * controller in a field so tearDown can pause, stop and destroy it. Tests that depend on the ad
 * config or the online params call loadRemoteConfig before start, so the activity finds them when
 * it is created. Results that arrive over the network are awaited with ServerRule.waitFor, while
 * start and click follow their action with a fixed ServerRule.run.
 */
package com.ixdetro.picasso.view;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.impl.FeedbackActivity;
import com.androidesk.R;
import com.ixdetro.ServerRule;
import com.ixdetro.TestViews;
import com.ixdetro.ad.config.ConfigMapLoader;
import com.ixdetro.picasso.download.DownloadService;
import com.ixdetro.picasso.model.manager.NavFragmentManager;
import com.ixdetro.picasso.model.manager.VipManager;
import com.ixdetro.picasso.receiver.DownloadReceiver;
import com.ixdetro.picasso.util.AdUtil;
import com.ixdetro.picasso.util.UmengOnlineUtil;
import com.ixdetro.picasso.util.UserUtil;
import com.ixdetro.picasso.view.common.KeywordActivity;
import com.ixdetro.picasso.view.common.web.WebActivity;
import com.ixdetro.picasso.view.guide.GuideFragment;
import com.ixdetro.picasso.view.nav.NavBaseFragment;
import com.ixdetro.picasso.view.nav.NavDiscoverWebFragment;
import com.ixdetro.picasso.view.screenlocker.SlPrefs;
import com.ixdetro.picasso.view.screenlocker.SlService;
import com.ixdetro.util.PrefUtil;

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

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * A fresh rule for each test. Tests read its server for request and event counts, and edit its
     * store to change what the server answers.
     */
    @Rule
    public ServerRule rule = new ServerRule();
    private Application app;
    /**
     * Set by start and set back to null by a test that destroys the activity itself. Because
     * tearDown acts only when it is non-null, the activity is never destroyed twice.
     */
    private ActivityController<HomeActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Builds the activity with the given intent, takes it through setup, and calls
     * ServerRule.run(500) before returning it. Callers assert straight after this, for example
     * that the home fragment is already visible.
     */
    private HomeActivity start(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        ServerRule.run(500);
        return controller.get();
    }

    /** What a previous start left behind: the ad config, the online params and the ad bundle. */
    private void loadRemoteConfig() throws Exception {
        // The order matters. The ad config response map must be non-empty first, then online
        // config and ad init are requested, and only then are their results awaited.
        ServerRule.waitFor("ad config", () -> !ConfigMapLoader.getInstance().getResponseMap().isEmpty());
        UmengOnlineUtil.updateOnlineConfig(app);
        AdUtil.initAd(app, false);
        // Both the init_nav param and the ad app must be present. onlineParamPicksTheDefaultTab
        // relies on init_nav being readable when HomeActivity is created.
        ServerRule.waitFor("online params", () -> UmengOnlineUtil.getConfigParam(app, "init_nav") != null
                && AdUtil.getAdApp() != null);
    }

    /**
     * Taps the bottom-bar view with this id, then runs ServerRule for 300 before the caller checks
     * which fragment is shown or hidden.
     */
    private void click(HomeActivity home, int navId) throws Exception {
        home.findViewById(navId).performClick();
        ServerRule.run(300);
    }

    @Test
    public void startupRunsTheDeferredInitAndShowsTheHomeTab() throws Exception {
        // The locker is enabled before start, so startup is also expected to launch SlService.
        SlPrefs.setLockerEnabled(app, true);
        HomeActivity home = start(new Intent());
        assertTrue(NavFragmentManager.getHomeFragment().isVisible());
        assertTrue(home.findViewById(R.id.nav_home_tv).isSelected());
        List<String> services = new ArrayList<>();
        // Drains every started-service intent until getNextStartedService returns null. The checks
        // below therefore do not depend on the order the services were started in.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            services.add(service.getComponent().getClassName());
        }
        assertTrue(services.contains(DownloadService.class.getName()));
        assertTrue(services.contains(SlService.class.getName()));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(DownloadReceiver.ACTION)));
        // Startup is expected to have asked for a permission with request code 11.
        assertEquals(11, shadowOf(home).getLastRequestedPermission().requestCode);
        // Exactly one request each for titles and categories, so startup must not fetch either of
        // them twice.
        ServerRule.waitFor("titles and categories", () -> rule.server.requestCount("service.app.example/v1/title") == 1
                && rule.server.requestCount("service.app.example/v1/wallpaper/category") == 1);
        // The first ListView inside main_pager is the wallpaper list, and its adapter is expected
        // to reach 8 items.
        ListView wallpapers = TestViews.first(home.findViewById(R.id.main_pager), ListView.class);
        ServerRule.waitFor("wallpapers", () -> wallpapers.getAdapter().getCount() == 8);
    }

    @Test
    public void guideOnFirstRunThenTheDefaultTab() throws Exception {
        // a new install: nothing stored when the app starts
        app.getSharedPreferences("picasso_pref", Context.MODE_PRIVATE).edit().remove("guide_first").commit();
        // Running Application.onCreate again after removing guide_first makes this start behave
        // like a first run.
        app.onCreate();
        HomeActivity home = start(new Intent());
        // The guide is looked up by its fragment tag. While it is up, the home fragment has not
        // been added.
        GuideFragment guide = (GuideFragment) home.getSupportFragmentManager().findFragmentByTag("GuideFragment");
        assertTrue(home.isGuideShow());
        assertFalse(NavFragmentManager.getHomeFragment().isAdded());
        // getBoolean defaults to true here, so reading false proves the flag was already written
        // when the guide appeared, before it was closed.
        assertFalse(PrefUtil.getBoolean(app, "guide_first", true));

        // Tapping the start button closes the guide and shows the home tab. A later onCreate must
        // leave the flag false, so the guide shows once.
        guide.getView().findViewById(R.id.guide_start_btn).performClick();
        ServerRule.run(300);
        assertFalse(home.isGuideShow());
        assertTrue(NavFragmentManager.getHomeFragment().isVisible());
        // once: the next start keeps it off
        app.onCreate();
        assertFalse(PrefUtil.getBoolean(app, "guide_first", true));
    }

    @Test
    public void onlineParamPicksTheDefaultTab() throws Exception {
        // Editing the store before loadRemoteConfig makes init_nav answer horizontal. That value
        // is expected to select the portrait tab and show the wallpaper fragment, leaving home
        // unadded.
        rule.server.store.getAsJsonObject("umeng_params").addProperty("init_nav", "horizontal");
        loadRemoteConfig();
        HomeActivity home = start(new Intent());
        assertTrue(home.findViewById(R.id.nav_portrait_tv).isSelected());
        assertTrue(NavFragmentManager.getWpFragment().isVisible());
        assertFalse(NavFragmentManager.getHomeFragment().isAdded());
    }

    @Test
    public void bottomTabsSwitchPagesAndRetapReloads() throws Exception {
        HomeActivity home = start(new Intent());
        click(home, R.id.nav_three_tv);
        // getNavBaseFragment gives the fragment of the tab just chosen. For the square tab, its
        // root view is a WebView whose last loaded URL is checked.
        NavBaseFragment square = home.getNavBaseFragment();
        assertTrue(square.isVisible());
        assertTrue(NavFragmentManager.getHomeFragment().isHidden());
        WebView squarePage = (WebView) square.getView();
        assertEquals("http://m.wallpaper-site.example/square", shadowOf(squarePage).getLastLoadedUrl());

        click(home, R.id.nav_discover_tv);
        assertEquals("http://m.wallpaper-site.example/ring",
                shadowOf((WebView) NavFragmentManager.getDiscoverFragment().getView()).getLastLoadedUrl());
        assertTrue(square.isHidden());
        // A second tap on the tab already shown reloads its WebView exactly once instead of
        // loading a new page.
        click(home, R.id.nav_discover_tv);
        assertEquals(1, shadowOf((WebView) NavFragmentManager.getDiscoverFragment().getView()).getReloadInvocations());

        click(home, R.id.nav_home_tv);
        // The count is taken after switching back to home, so only the re-tap is measured. It must
        // add exactly one request to the new-wallpaper endpoint.
        int loads = rule.server.requestCount("service.app.example/v1/wallpaper/new");
        click(home, R.id.nav_home_tv);
        ServerRule.waitFor("reload", () -> rule.server.requestCount("service.app.example/v1/wallpaper/new") == loads + 1);
    }

    @Test
    public void homeAdsShowForNonVipUsers() throws Exception {
        // With the config loaded and no VIP flag, the ad dialog fragment is added as soon as the
        // activity starts.
        loadRemoteConfig();
        HomeActivity home = start(new Intent());
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("AdDialogFragment"));

        // The 4500 run comes before the person-tab move. After both, the float ad view must be
        // visible and the interstitial fragment added.
        ServerRule.run(4500);
        click(home, R.id.nav_person_tv);
        View floatAd = home.findViewById(R.id.home_recommend_iv);
        assertEquals(View.VISIBLE, floatAd.getVisibility());
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("AdInterstitialFragment"));

        // A tap hides the float ad. Exactly one click must be reported in total for the two float
        // ad ids, whichever of them was shown.
        floatAd.performClick();
        assertEquals(View.GONE, floatAd.getVisibility());
        ServerRule.waitFor("float click reported", () -> rule.server.eventCount("click", "float-web-1")
                + rule.server.eventCount("click", "float-apk-2") == 1);
    }

    @Test
    public void vipUsersSeeNoHomeAds() throws Exception {
        loadRemoteConfig();
        // The VIP flag is saved before start, and the same 4500 run and tab moves as the non-VIP
        // test follow. The missing ad fragments and hidden float ad can then be compared like for
        // like.
        VipManager.saveVipLocal(app, true);
        HomeActivity home = start(new Intent());
        ServerRule.run(4500);
        click(home, R.id.nav_person_tv);
        click(home, R.id.nav_portrait_tv);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("AdDialogFragment"));
        assertNull(home.getSupportFragmentManager().findFragmentByTag("AdInterstitialFragment"));
        assertEquals(View.GONE, home.findViewById(R.id.home_recommend_iv).getVisibility());
    }

    @Test
    public void intentsRestartHomeOpenKeywordsOrTransfer() throws Exception {
        // A VIEW intent with a search URI is expected to forward to KeywordActivity. That
        // forwarded intent then builds the keyword screen, whose list must reach one result.
        HomeActivity home = start(new Intent(Intent.ACTION_VIEW, Uri.parse("picasso://search?key=极光")));
        Intent keyword = TestViews.nextActivity(home);
        assertEquals(KeywordActivity.class.getName(), keyword.getComponent().getClassName());
        Activity results = Robolectric.buildActivity(KeywordActivity.class, keyword).setup().get();
        ListView list = TestViews.first(results.findViewById(R.id.list_container), ListView.class);
        ServerRule.waitFor("keyword results", () -> list.getAdapter().getCount() == 1);

        // A new intent with a url extra, delivered to the running home, opens WebActivity.
        controller.newIntent(new Intent().putExtra("url", "http://www.wallpaper-site.example/topic/9"));
        assertEquals(WebActivity.class.getName(), TestViews.nextActivity(home).getComponent().getClassName());

        // The refresh action finishes this activity and starts a new HomeActivity. The bitwise
        // check only requires FLAG_ACTIVITY_NEW_TASK to be among the flags.
        controller.newIntent(new Intent("com.androidesk._action_refresh"));
        assertTrue(home.isFinishing());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void activityResultsFinishQqLoginAndShares() throws Exception {
        HomeActivity home = start(new Intent());
        final List<String> broadcasts = new ArrayList<>();
        // A local receiver records each UPDATE_USER broadcast, so the test can wait for the login
        // to complete.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("UPDATE_USER"));
        // A login response with ret 0. The asserted user name ends with ABCD, the tail of this
        // openid.
        String response = "{\"ret\":0,\"openid\":\"QQ1234ABCD\",\"access_token\":\"t0k\",\"expires_in\":\"7776000\"}";
        // Calling onActivityResult directly with request code 11101 hands the response to the
        // activity without starting another screen.
        home.onActivityResult(11101, Activity.RESULT_OK, new Intent().putExtra("key_response", response));
        ServerRule.waitFor("qq login", () -> broadcasts.contains("UPDATE_USER"));
        assertEquals("QQ用户ABCD", UserUtil.getInstance().getUser().name);
        assertEquals(app.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());

        // Request code 10103 with ret 0 is expected to give the share-success toast. onWbShareFail
        // then replaces it with the share-fail toast.
        home.onActivityResult(10103, Activity.RESULT_OK, new Intent().putExtra("key_response", "{\"ret\":0}"));
        assertEquals(app.getString(R.string.share_success_tip1), ShadowToast.getTextOfLatestToast());
        home.onWbShareFail();
        assertEquals(app.getString(R.string.share_fail), ShadowToast.getTextOfLatestToast());

        click(home, R.id.nav_discover_tv);
        // With the discover tab shown, request 1005 with result 1006 and a null data intent must
        // reload its WebView exactly once.
        home.onActivityResult(1005, 1006, null);
        NavDiscoverWebFragment discover = NavFragmentManager.getDiscoverFragment();
        assertEquals(1, shadowOf((WebView) discover.getView()).getReloadInvocations());
    }

    @Test
    public void unreadFeedbackAsksThenOpensTheFeedbackScreen() throws Exception {
        HomeActivity home = start(new Intent());
        // With two unread items set in the feedback API, initFeedBackSync is expected to show a
        // dialog whose text carries the count 2. Its OK button opens FeedbackActivity.
        FeedbackAPI.setUnreadCount(2);
        home.initFeedBackSync();
        ServerRule.waitFor("feedback dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(TestViews.texts(dialog.getWindow().getDecorView()).contains("样例应用客服回复了您2条反馈"));
        TestViews.withText(dialog.getWindow().getDecorView(), app.getString(R.string.ok)).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void keysResumeAndDestroyDoTheirDuties() throws Exception {
        HomeActivity home = start(new Intent());
        final List<String> calls = new ArrayList<>();
        // Both listeners append to calls. The menu key must be consumed, and a size of 2 shows
        // that each key reached its own listener.
        home.setBackHomePageListener(() -> calls.add("back"));
        home.addMenuKeyListener(() -> calls.add("menu"));
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, calls.size());

        // Setting a user, then pausing and resuming, is expected to fetch that user's record from
        // the server exactly once.
        UserUtil.getInstance().setUser(com.ixdetro.picasso.model.bean.user.UserBean.readJson(
                new org.json.JSONObject("{\"id\":\"u1\",\"name\":\"小样\"}")));
        controller.pause().resume();
        ServerRule.waitFor("user refreshed", () -> rule.server.requestCount("service.app.example/v1/user/u1") == 1);

        // Destroying here and clearing the field keeps tearDown from repeating the teardown.
        controller.pause().stop().destroy();
        controller = null;
        // After destroy, the static instance is cleared, the download receiver is unregistered,
        // and DownloadService is stopped.
        assertNull(HomeActivity.sInstance);
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(DownloadReceiver.ACTION)));
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The default of false makes this check meaningful: destroy must have stored
        // show_warn_notice as true.
        assertTrue(PrefUtil.getBoolean(app, "show_warn_notice", false));
    }
}
