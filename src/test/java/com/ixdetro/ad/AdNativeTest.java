/*
 * Robolectric tests of the ad code against the stub server, which ServerRule starts and stops
 * around each test. setUp waits for the online config, and nextAd polls the native factory for a
 * slot until it yields an ad. Each test then renders, clicks or parses the result and checks the
 * events and requests the server recorded.
 */
package com.ixdetro.ad;

import android.app.Application;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.androidesk.R;

import com.ixdetro.ServerRule;
import com.ixdetro.TestViews;
import com.ixdetro.ad.config.AdResult;
import com.ixdetro.ad.config.ConfigMapLoader;
import com.ixdetro.ad.factory.AdDataRefFactory;
import com.ixdetro.ad.factory.AdNativeFactory;
import com.ixdetro.ad.gdt.AdDataRefExpressGdt;
import com.ixdetro.ad.http.OnHttpResponseListener;
import com.ixdetro.ad.ixdetro.AdDataRefIxdetro;
import com.ixdetro.ad.model.BaseAd;
import com.ixdetro.ad.onlineconfig.IxdetroOnlineConfig.PosType;
import com.ixdetro.ad.ydt.AdDataRefYdt;
import com.ixdetro.picasso.Const;
import com.ixdetro.picasso.model.bean.ItemMetaInfo;
import com.ixdetro.picasso.model.bean.ItemViewHolder;
import com.ixdetro.picasso.model.bean.ad.AdGdtBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Native ads per slot and their display adapters. */
@RunWith(RobolectricTestRunner.class)
public class AdNativeTest {
    /**
     * Through the rule's server field the tests read recorded events and request counts.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    private Application app;
    private FrameLayout container;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        container = new FrameLayout(app);
        // Tests start only once ConfigMapLoader's response map holds entries.
        ServerRule.waitFor("config", () -> !ConfigMapLoader.getInstance().getResponseMap().isEmpty());
    }

    private DataRef nextAd(PosType type) throws Exception {
        // A one-element array lets the lambda store the latest factory result for use after
        // waitFor returns.
        final AdResult[] result = new AdResult[1];
        // createNative is retried each round until its result carries an ad object, which is then
        // turned into a DataRef for that slot.
        ServerRule.waitFor("ad of " + type, () -> {
            result[0] = AdNativeFactory.createNative(app, type);
            return result[0] != null && result[0].object != null;
        });
        return AdDataRefFactory.createData(app, result[0], type);
    }

    @Test
    public void eachSlotServesItsPlatformsAdsAsDataRefs() throws Exception {
        DataRef list = nextAd(PosType.ListRaw);
        // The list slot must yield AdDataRefExpressGdt, whose express view holds one child after
        // handleView.
        assertTrue(list instanceof AdDataRefExpressGdt);
        list.handleView(container);
        assertEquals(1, ((FrameLayout) list.getExpressView()).getChildCount());

        DataRef detail = nextAd(PosType.DetailRaw);
        assertTrue(detail instanceof AdDataRefYdt);
        assertEquals("详情推荐", detail.getTitle());
        detail.handleView(container);
        detail.handleClick(container);
        // The show and click reports for "ydt-d-1" must each reach the server exactly once.
        ServerRule.waitFor("ydt reports", () -> rule.server.eventCount("show", "ydt-d-1") == 1
                && rule.server.eventCount("click", "ydt-d-1") == 1);
        // The click must start an activity on the application whose data is the landing URL.
        Intent landing = shadowOf(app).getNextStartedActivity();
        assertEquals("http://www.ydt.example/landing/4", landing.getDataString());

        DataRef floatAd = nextAd(PosType.Float);
        assertTrue(floatAd instanceof AdDataRefIxdetro);
        assertEquals("壁纸精选", floatAd.getTitle());
        floatAd.handleView(container);
        floatAd.handleClick(container);
        ServerRule.waitFor("own ad reports", () -> rule.server.eventCount("show", "float-web-1") == 1
                && rule.server.eventCount("click", "float-web-1") == 1);
        // ad data, with its download and tracking targets, comes over TLS only
        assertEquals(rule.server.requestCount("service.ad.vendor.example/v3/ad"),
                rule.server.eventCount("tls", "service.ad.vendor.example/v3/ad"));
        assertEquals(rule.server.requestCount("api.ydt.example/v1/ads"), rule.server.eventCount("tls", "api.ydt.example/v1/ads"));
    }

    @Test
    public void adGdtCellShowsAListAdAndHidesWithoutAds() throws Exception {
        AdGdtBean bean = new AdGdtBean();
        ItemMetaInfo<AdGdtBean> meta = AdGdtBean.getMetaInfo();
        View cell = meta.createItemView(LayoutInflater.from(app), 0, bean);
        ItemViewHolder<AdGdtBean> holder = meta.createItemViewHolder(cell, 0, bean);
        FrameLayout container = (FrameLayout) cell.findViewById(R.id.fl_ad_container);
        // The position lives in an array so both lambdas can advance it; each retry binds at the
        // next position.
        int[] position = {0};
        // a cell bound again at another position asks for a new ad
        ServerRule.waitFor("ad cell", () -> {
            holder.updateView(app, position[0]++, bean);
            return container.getChildCount() == 1;
        });
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(bean.adParseBean.mDataRef instanceof AdDataRefExpressGdt);
        // with ydt first the row shows the ydt ad's template
        ConfigMapLoader.getInstance().getResponseMap().put("pos_list_raw_sort", "[\"ydt\"]");
        ServerRule.waitFor("ydt cell", () -> {
            holder.updateView(app, position[0]++, bean);
            return TestViews.texts(container).contains("列表推荐");
        });
        // the recycled row shows only the ad it is bound to now
        assertEquals(1, container.getChildCount());
        // HAS_AD is a static switch; finally restores it so later tests still get ads.
        Const.PARAMS.HAS_AD = false;
        try {
            // Bound at the current position without advancing, and the ad container must end up
            // GONE.
            holder.updateView(app, position[0], bean);
            assertEquals(View.GONE, container.getVisibility());
        } finally {
            Const.PARAMS.HAS_AD = true;
        }
    }

    /**
     * Minimal BaseAd subclass that shows whether JSONParseManager builds its items through
     * parseJson.
     */
    public static class News extends BaseAd {
        String title;

        @Override
        public void parseJson(JSONObject obj) {
            title = obj.optString("title");
        }
    }

    @Test
    public void jsonParseManagerReadsTheArrayUnderRes() {
        List<News> news = JSONParseManager.getItems(News.class,
                "{\"res\":{\"news\":[{\"title\":\"a\"},{\"title\":\"b\"}]}}", "news");
        assertEquals(2, news.size());
        assertEquals("b", news.get(1).title);
        assertTrue(JSONParseManager.getAdsItems(News.class, "{\"ads\":[]}").isEmpty());
    }

    @Test
    public void volleyRequestAnswersAndReportsFailure() throws Exception {
        final List<String> answers = new ArrayList<>();
        OnHttpResponseListener listener = new OnHttpResponseListener() {
            @Override
            public void onSuccess(String response) {
                answers.add(response);
            }

            @Override
            public void onFailed() {
                answers.add("failed");
            }
        };
        // The raw answer must be JSON whose ads array holds one entry with a show_event array.
        IxdetroAdRequest.requestNativeAds(app, "ixdetro-float-31", 1, listener);
        ServerRule.waitFor("ads", () -> answers.size() == 1);
        JSONObject answer = new JSONObject(answers.get(0));
        assertEquals(1, answer.getJSONArray("ads").length());
        assertNotNull(answer.getJSONArray("ads").getJSONObject(0).getJSONArray("show_event"));

        // Requests made after this property is set are expected to end in onFailed.
        System.setProperty("https.proxyPort", "1");
        IxdetroAdRequest.requestNativeAds(app, "ixdetro-float-31", 1, listener);
        ServerRule.waitFor("failure", () -> answers.size() == 2);
        assertEquals("failed", answers.get(1));
    }
}
