/*
 * Checks two analytics paths. The first is the helper's events, read back through
 * MobclickAgent.getEvents. The second is the app's own events, counted by the test server.
 * HomeActivity is also checked to send the widget heart event once a day and to keep a failed one
 * in prefs until it is resent.
 */
package com.ixdetro.picasso.util;

import android.app.Application;
import android.content.Intent;

import com.ixdetro.ServerRule;
import com.ixdetro.picasso.view.HomeActivity;
import com.ixdetro.util.PrefUtil;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Umeng events and the app's own analytics. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Rule
    public ServerRule rule = new ServerRule();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void umengEventsCarryVersionAndChannelAndOwnEventsReachTheServer() throws Exception {
        UmengAnaUtil.anaAd(app, "gdt", "show");
        // The newest event is last in the list; it starts with ad_all_ana and holds the platform
        // and action joined as gdt_show, plus version 1.0 and channel ixdetro.
        String event = MobclickAgent.getEvents().get(MobclickAgent.getEvents().size() - 1);
        assertTrue(event.startsWith("ad_all_ana "));
        assertTrue(event.contains("action=gdt_show") && event.contains("version=1.0") && event.contains("channel=ixdetro"));

        // anaTransferLiveOp also reaches the server as the event transfer_open, beside the direct
        // AnalysisUtil event nav_op.
        UmengAnaUtil.anaTransferLiveOp(app, "transfer_open");
        AnalysisUtil.event("nav_op", "bottom_nav_home");
        ServerRule.waitFor("own events", () -> rule.server.eventCount("event", "nav_op") == 1
                && rule.server.eventCount("event", "transfer_open") == 1);
    }

    @Test
    public void homeSendsTheWidgetHeartOnceADayAndResendsAFailedOne() throws Exception {
        PrefUtil.putBoolean(app, "widget4x4_enable_key", true);
        // With the 4x4 widget enabled, setting up HomeActivity sends one heart; a second
        // sendWidgetHeart the same day adds none, checked after 300 ms.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        HomeActivity home = controller.get();
        ServerRule.waitFor("heart sent", () -> rule.server.eventCount("event", "heart") == 1);
        home.sendWidgetHeart();
        ServerRule.run(300);
        assertEquals(1, rule.server.eventCount("event", "heart"));

        // the 4x1 widget's heart fails: it is kept, and sent again once the network is back
        System.setProperty("http.proxyPort", "1");
        PrefUtil.putBoolean(app, "widget4x1_enable_key", true);
        home.sendWidgetHeart();
        ServerRule.waitFor("failed heart kept", () -> PrefUtil.getString(app, "last_heart_visit", null) != null);
        System.setProperty("http.proxyPort", String.valueOf(rule.server.port()));
        home.initNoSendHeartDay();
        ServerRule.waitFor("heart resent", () -> rule.server.eventCount("event", "heart") == 2);
        // Runs the activity through pause, stop and destroy once the checks are done.
        controller.pause().stop().destroy();
    }
}
