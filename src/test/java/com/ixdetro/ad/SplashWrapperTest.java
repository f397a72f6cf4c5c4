/*
 * Runs the splash ad chain end to end against the test server held by ServerRule. Each test may
 * first edit the server's stored ad_config or ad lists. It then waits for the config loader to
 * fill, runs SplashWrapper.loadSplash into a fresh container and compares the ordered callback log
 * in events. In the shared config ydt comes before gdt in the splash sort. The log therefore shows
 * each platform tried in turn until one displays, or a single disable when none can.
 */
package com.ixdetro.ad;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixdetro.ServerRule;
import com.ixdetro.ad.config.ConfigMapLoader;
import com.ixdetro.ad.onlineconfig.IxdetroOnlineConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The splash ad chain by the online ad config. */
@RunWith(RobolectricTestRunner.class)
public class SplashWrapperTest {
    /**
     * The rule runs the test server; its store is the JSON the server answers from, and its event
     * counts record the show and click reports it receives.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    private Activity activity;
    private FrameLayout container;
    /**
     * Each callback appends one tag, so assertions compare the whole sequence of calls; JUnit
     * builds a new test instance per test method, so the list starts empty each time.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The container is made the activity's content view so views the splash adds sit in a live
        // activity's hierarchy and can be clicked.
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    private JsonObject config() {
        // Gson returns the stored member itself, not a copy, so properties changed through it show
        // up in what the server answers afterwards.
        return rule.server.store.getAsJsonObject("ad_config");
    }

    private void loadConfigAndSplash() throws Exception {
        // Waits until the loader holds a response, so the splash starts from the server's config
        // rather than an empty map.
        ServerRule.waitFor("config", () -> !ConfigMapLoader.getInstance().getResponseMap().isEmpty());
        new SplashWrapper().loadSplash(activity, container, new OnSplashImpl() {
            public void onAdDisable() { events.add("disable"); }
            public void onAdTimeTick(long l) { events.add("tick"); }
            public void onAdWillLoad(String platform) { events.add("willLoad:" + platform); }
            // The display tag also carries the hide flag, so display:ydt:false and
            // display:gdt:true tell apart both the platform and how it was shown.
            public void onAdDisplay(String platform, boolean hide) { events.add("display:" + platform + ":" + hide); }
            public void onAdClicked(String platform) { events.add("clicked:" + platform); }
            public void onAdClosed(String platform) { events.add("closed:" + platform); }
            public void onAdShouldLaunch() { events.add("launch"); }
            public void onAdFailed(String platform, int code, String msg) { events.add("failed:" + platform); }
        });
    }

    @Test
    public void firstPlatformOfTheSortShowsItsSplash() throws Exception {
        loadConfigAndSplash();
        // The config accessors read the same loaded config: an app key per platform, the sort
        // order per position, and sub-keys per position type.
        assertEquals("gdt-app-1001", IxdetroOnlineConfig.getAppKey("gdt"));
        assertEquals(Arrays.asList("ydt", "gdt"), IxdetroOnlineConfig.getSort(IxdetroOnlineConfig.PosType.Splash));
        assertEquals("ydt-list-22", IxdetroOnlineConfig.getSubKeyMap(IxdetroOnlineConfig.PosType.ListRaw).get("ydt"));

        // With ydt first in the sort, its splash shows with hide false and gdt is never tried, as
        // the exact two-event list confirms.
        ServerRule.waitFor("ydt splash", () -> events.contains("display:ydt:false"));
        assertEquals(Arrays.asList("willLoad:ydt", "display:ydt:false"), events);
        // ydt's splash is an ImageView at child 0; after one show report for ad ydt-s-1, clicking
        // it logs clicked:ydt and the server counts one click for the same ad.
        assertTrue(container.getChildAt(0) instanceof ImageView);
        ServerRule.waitFor("impression", () -> rule.server.eventCount("show", "ydt-s-1") == 1);

        container.getChildAt(0).performClick();
        assertTrue(events.contains("clicked:ydt"));
        ServerRule.waitFor("click report", () -> rule.server.eventCount("click", "ydt-s-1") == 1);
    }

    @Test
    public void failingPlatformMovesToTheNext() throws Exception {
        // An empty ydt_ads list leaves ydt nothing to show, so it fails and the chain moves on to
        // gdt, which displays with hide true.
        rule.server.store.add("ydt_ads", new JsonArray());
        loadConfigAndSplash();
        ServerRule.waitFor("gdt splash", () -> events.contains("display:gdt:true"));
        assertEquals(Arrays.asList("willLoad:ydt", "failed:ydt", "willLoad:gdt", "display:gdt:true"), events);
        // Advancing the main looper five seconds yields closed:gdt and then launch as the fifth
        // and sixth events.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("closed:gdt", "launch"), events.subList(4, 6));
    }

    @Test
    public void allPlatformsFailingDisables() throws Exception {
        rule.server.store.add("ydt_ads", new JsonArray());
        // With ydt empty and gdt removed from pos_splash, both platforms in the sort fail and the
        // chain ends in one disable.
        config().getAsJsonObject("pos_splash").remove("gdt");
        loadConfigAndSplash();
        ServerRule.waitFor("disable", () -> events.contains("disable"));
        assertEquals(Arrays.asList("willLoad:ydt", "failed:ydt", "willLoad:gdt", "failed:gdt", "disable"), events);
    }

    @Test
    public void disabledVersionAndChannelDisables() throws Exception {
        config().addProperty("disable_version", "1.0");
        // disable_channel holds a JSON array written as a string; with version 1.0 and channel
        // ixdetro matched, loadSplash logs only disable and tries no platform, and isDisable shows
        // both version and channel must match.
        config().addProperty("disable_channel", "[\"other\",\"ixdetro\"]");
        loadConfigAndSplash();
        assertEquals(Arrays.asList("disable"), events);
        assertTrue(IxdetroOnlineConfig.isDisable("ixdetro", "1.0"));
        assertFalse(IxdetroOnlineConfig.isDisable("ixdetro", "1.1"));
        assertFalse(IxdetroOnlineConfig.isDisable("huawei", "1.0"));
    }

    @Test
    public void sortWithoutSplashPlatformsDisables() throws Exception {
        // A sort whose only entry is ixdetro leaves no splash platform to try, so disable is
        // logged alone, without any willLoad.
        JsonArray sort = new JsonArray();
        sort.add("ixdetro");
        config().add("pos_splash_sort", sort);
        loadConfigAndSplash();
        assertEquals(Arrays.asList("disable"), events);
    }
}
