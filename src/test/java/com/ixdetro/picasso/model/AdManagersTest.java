/*
 * Tests the app's ad managers against the test server. AdManager.initAd runs once the ad config is
 * loaded, and the home, app-start and comment slot getters are then polled until they serve. The
 * served ad's exposure and click are checked against the reports the server counts and the page
 * that opens. A remote disable switch and the VIP flag act through the global Const.PARAMS.HAS_AD,
 * which tearDown restores. The comment ad generator is a singleton whose ads are spent by shows
 * and clicks and refilled from further pages.
 */
package com.ixdetro.picasso.model;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.ixdetro.ServerRule;
import com.ixdetro.TestViews;
import com.ixdetro.ad.config.ConfigMapLoader;
import com.ixdetro.picasso.Const;
import com.ixdetro.picasso.model.bean.AdCommentBean;
import com.ixdetro.picasso.model.bean.ad.AdParseBean;
import com.ixdetro.picasso.model.generator.AdCommentGenerator;
import com.ixdetro.picasso.model.manager.AdManager;
import com.ixdetro.picasso.view.common.web.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The app's ad managers over the ad library. */
@RunWith(RobolectricTestRunner.class)
public class AdManagersTest {
    @Rule
    public ServerRule rule = new ServerRule();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // IS_VIP and HAS_AD are static and shared by every test in the run, so they go back to
        // false and true to keep one test's VIP or disable setting out of the next.
        Const.PARAMS.IS_VIP = false;
        Const.PARAMS.HAS_AD = true;
    }

    private void loadConfig(Context context) throws Exception {
        // initAd runs only after the loader holds a response, so it starts from the server's
        // config.
        ServerRule.waitFor("ad config", () -> !ConfigMapLoader.getInstance().getResponseMap().isEmpty());
        AdManager.initAd(context);
    }

    @Test
    public void slotsServeTheirOwnAdsWhichReportShowsAndOpenOnClick() throws Exception {
        loadConfig(activity);
        final AdParseBean[] ad = new AdParseBean[1];
        // The getter returns null until the slot's ads arrive; the first non-null ad is kept in
        // the one-element array, which the lambda can assign although the local itself is
        // effectively final.
        ServerRule.waitFor("home ad", () -> (ad[0] = AdManager.getHomeAd(activity)) != null);
        assertEquals("主题商店", ad[0].getTitle());
        assertEquals("http://img.ad.ixdetro.com/home-web-3?w=640&h=360", ad[0].getContentImgURL());
        // HAS_AD stays true here, with no disable switch and no VIP.
        assertTrue(Const.PARAMS.HAS_AD);
        ServerRule.waitFor("app start ad", () -> AdManager.getAppStartAd(activity) != null);

        ImageView view = new ImageView(activity);
        // Exposure marks the ad as shown; the click opens WebActivity, and the server then counts
        // one show and one click for home-web-3 plus one click_ad action.
        ad[0].onExposured(view);
        assertTrue(ad[0].isShow);
        ad[0].onClicked(view);
        assertEquals(WebActivity.class.getName(), TestViews.nextActivity(activity).getComponent().getClassName());
        ServerRule.waitFor("reports", () -> rule.server.eventCount("show", "home-web-3") == 1
                && rule.server.eventCount("click", "home-web-3") == 1
                && rule.server.eventCount("action", "click_ad") == 1);
    }

    @Test
    public void theRemoteSwitchStopsAds() throws Exception {
        rule.server.store.getAsJsonObject("ad_config").addProperty("disable_version", "1.0");
        // Here disable_channel is a plain string rather than an array; with version 1.0 matched,
        // both getters return null at once and HAS_AD turns false.
        rule.server.store.getAsJsonObject("ad_config").addProperty("disable_channel", "ixdetro");
        loadConfig(activity);
        assertNull(AdManager.getHomeAd(activity));
        assertNull(AdManager.getCommentAd(activity));
        assertFalse(Const.PARAMS.HAS_AD);
    }

    @Test
    public void vipClearsHasAdButTheGettersStillServe() throws Exception {
        // VIP clears HAS_AD only; the home ad is still served once it arrives.
        Const.PARAMS.IS_VIP = true;
        loadConfig(activity);
        ServerRule.waitFor("home ad", () -> AdManager.getHomeAd(activity) != null);
        assertFalse(Const.PARAMS.HAS_AD);
    }

    @Test
    public void commentAdsAreSpentByShowsAndClicks() throws Exception {
        AdCommentGenerator generator = AdCommentGenerator.getInstance();
        // The generator holds nothing until its first page arrives. Worked trace: ca1 is served
        // until shown twice, then ca2 until clicked twice, after which ca1 is served again.
        assertNull(generator.getAd(activity));
        ServerRule.waitFor("comment ads", generator::hasAd);
        AdCommentBean first = generator.getAd(activity);
        assertEquals("ca1", first.id);
        generator.showAd(first);
        generator.showAd(first);
        assertEquals("ca2", generator.getAd(activity).id);

        AdCommentBean second = generator.getAd(activity);
        generator.clickAd(second);
        assertSame(second, generator.getAd(activity));
        generator.clickAd(second);
        assertNotNull(generator.getAd(activity));
        AdCommentBean last = generator.getAd(activity);
        assertEquals("ca1", last.id);

        // the last ad's shows spent, with a click left: the next page is served
        String url = "service.app.example/v1/ad/comment";
        // Two requests mean the first page and a prefetch have been made; ca3, copied from the
        // first stored entry, is added only after that, so it can appear only on a later page.
        ServerRule.waitFor("prefetched page", () -> rule.server.requestCount(url) == 2);
        ServerRule.run(100);
        JsonObject third = rule.server.store.getAsJsonArray("comment_ads").get(0).getAsJsonObject().deepCopy();
        third.addProperty("id", "ca3");
        rule.server.store.getAsJsonArray("comment_ads").add(third);
        // Showing ca1 once more spends it, and getAd is polled until the next page serves ca3.
        generator.showAd(last);
        ServerRule.waitFor("next page", () -> {
            AdCommentBean ad = generator.getAd(activity);
            return ad != null && "ca3".equals(ad.id);
        });
    }
}
