package com.ixdetro.picasso.view;

import android.app.Activity;

import com.ixdetro.ServerRule;
import com.ixdetro.TestViews;
import com.ixdetro.ad.config.ConfigMapLoader;
import com.ixdetro.picasso.view.common.DetailAdView;
import com.qq.e.ads.banner.BannerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J17: the detail page's ad slot follows the online sort of the detail position. */
@RunWith(RobolectricTestRunner.class)
public class DetailAdViewTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** The slot, shown in a screen, after the given time with the given sort. */
    private static DetailAdView slotWith(String sort, long millis) throws Exception {
        ServerRule.waitFor("ad config", () -> !ConfigMapLoader.getInstance().getResponseMap().isEmpty());
        ConfigMapLoader.getInstance().getResponseMap().put("pos_detail_raw_sort", sort);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DetailAdView slot = new DetailAdView(activity);
        activity.setContentView(slot);
        ServerRule.run(millis);
        return slot;
    }

    @Test
    public void gdtFirstShowsItsBannerAndYdtFirstFallsBackToIt() throws Exception {
        DetailAdView gdt = slotWith("[\"gdt\",\"ydt\"]", 200);
        assertEquals("GDT banner gdt-detail-14|", TestViews.texts(TestViews.first(gdt, BannerView.class)));

        // the ydt ad of the detail position has no view of its own; after a retry the banner shows
        DetailAdView ydt = slotWith("[\"ydt\",\"gdt\"]", 1000);
        assertFalse(ydt.isShow());
        ServerRule.run(2500);
        assertEquals("GDT banner gdt-detail-14|", TestViews.texts(TestViews.first(ydt, BannerView.class)));

        DetailAdView ydtOnly = slotWith("[\"ydt\"]", 4000);
        assertFalse(ydtOnly.isShow());
    }
}
