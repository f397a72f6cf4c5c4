package com.ixdetro.picasso.view;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.ixdetro.ServerRule;
import com.ixdetro.TestViews;
import com.ixdetro.ad.config.AdResult;
import com.ixdetro.ad.config.ConfigMapLoader;
import com.ixdetro.ad.factory.AdNativeFactory;
import com.ixdetro.ad.onlineconfig.IxdetroOnlineConfig;
import com.ixdetro.picasso.view.common.DetailAdView;
import com.qq.e.ads.banner.BannerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The detail page's ad slot follows the online sort of the detail position. */
@RunWith(RobolectricTestRunner.class)
public class DetailAdViewTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** The slot, shown in a screen, after the given time with the given sort. */
    private static DetailAdView slotWith(String sort, long millis) throws Exception {
        // The test waits for the loaded config before putting the sort key into its map.
        ServerRule.waitFor("ad config", () -> !ConfigMapLoader.getInstance().getResponseMap().isEmpty());
        ConfigMapLoader.getInstance().getResponseMap().put("pos_detail_raw_sort", sort);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DetailAdView slot = new DetailAdView(activity);
        activity.setContentView(slot);
        // This advances the scheduled time, so the slot's delayed loads run.
        ServerRule.run(millis);
        return slot;
    }

    @Test
    public void gdtFirstShowsItsBannerAndYdtFirstItsTemplateOrFallsBack() throws Exception {
        DetailAdView gdt = slotWith("[\"gdt\",\"ydt\"]", 200);
        assertEquals("GDT banner gdt-detail-14|", TestViews.texts(TestViews.first(gdt, BannerView.class)));
        // shown again after leaving the window, the slot loads a new banner
        ViewGroup content = (ViewGroup) gdt.getParent();
        // Detaching and attaching the slot again makes it load a fresh banner.
        content.removeView(gdt);
        content.addView(gdt);
        ServerRule.run(200);
        assertEquals("GDT banner gdt-detail-14|", TestViews.texts(gdt));

        // the ydt ad shows in its template, whose tap opens the landing page
        DetailAdView ydt = slotWith("[\"ydt\"]", 200);
        ServerRule.waitFor("ydt template", () -> "详情推荐|".equals(TestViews.texts(ydt)));
        ydt.getChildAt(0).performClick();
        assertEquals("http://www.ydt.example/landing/4", TestViews.nextActivity((Activity) ydt.getContext()).getDataString());

        // without a ydt ad (those fetched before used up): after a retry the banner shows, or nothing
        // when ydt is all there is
        rule.server.store.add("ydt_ads", new JsonArray());
        int asked = rule.server.requestCount("api.ydt.example/v1/ads");
        // Creating natives uses up the ads fetched before. The test polls until none is left and a
        // new request has gone out.
        ServerRule.waitFor("ydt ads used up", () -> {
            AdResult ad = AdNativeFactory.createNative(ydt.getContext(), IxdetroOnlineConfig.PosType.DetailRaw);
            return (ad == null || ad.object == null) && rule.server.requestCount("api.ydt.example/v1/ads") > asked;
        });
        DetailAdView fallback = slotWith("[\"ydt\",\"gdt\"]", 1000);
        // After 1000 ms the retry is still pending, so nothing shows yet.
        assertFalse(fallback.isShow());
        ServerRule.run(2500);
        assertEquals("GDT banner gdt-detail-14|", TestViews.texts(TestViews.first(fallback, BannerView.class)));
        DetailAdView ydtOnly = slotWith("[\"ydt\"]", 4000);
        // With ydt as the only source there is no fallback, so the slot stays hidden even after
        // 4000 ms.
        assertFalse(ydtOnly.isShow());
    }
}
