package com.ixdetro.picasso.util;

import android.app.Application;

import com.ixdetro.ServerRule;
import com.ixdetro.analysis.AnalysisVisit;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J40: Umeng events and the app's own analytics. */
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
        String event = MobclickAgent.getEvents().get(MobclickAgent.getEvents().size() - 1);
        assertTrue(event.startsWith("ad_all_ana "));
        assertTrue(event.contains("action=gdt_show") && event.contains("version=1.0") && event.contains("channel=ixdetro"));

        UmengAnaUtil.anaTransferLiveOp(app, "transfer_open");
        AnalysisUtil.event("nav_op", "bottom_nav_home");
        ServerRule.waitFor("own events", () -> rule.server.eventCount("event", "nav_op") == 1
                && rule.server.eventCount("event", "transfer_open") == 1);
    }

    @Test
    public void widgetHeartIsSentOnceADayAndResentAfterAFailure() throws Exception {
        AnalysisUtil.sendHeartVisit(app, AnalysisVisit.HeartType.Widget4x4, "widget4x4_key_heart_day");
        ServerRule.waitFor("heart sent", () -> app.getSharedPreferences("picasso_pref", 0).contains("widget4x4_key_heart_day"));
        AnalysisUtil.sendHeartVisit(app, AnalysisVisit.HeartType.Widget4x4, "widget4x4_key_heart_day");
        ServerRule.run(300);
        assertEquals(1, rule.server.eventCount("event", "heart"));

        System.setProperty("http.proxyPort", "1");
        AnalysisUtil.sendHeartVisit(app, AnalysisVisit.HeartType.Widget4x1, "widget4x1_key_heart_day");
        ServerRule.waitFor("failed heart kept", () -> app.getSharedPreferences("picasso_pref", 0).contains("last_heart_visit"));
        System.setProperty("http.proxyPort", String.valueOf(rule.server.port()));
        AnalysisUtil.resendLastHeartVisit(app);
        ServerRule.waitFor("heart resent", () -> rule.server.eventCount("event", "heart") == 2);
    }
}
