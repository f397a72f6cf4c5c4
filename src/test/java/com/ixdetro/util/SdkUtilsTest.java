/*
 * Robolectric tests of the SdkUtils feature switches against the config that ServerRule's server
 * serves. Each test first waits until ConfigMapLoader holds a non-empty response map, because the
 * switches are read from that config. The first test checks the default switches, JSON list
 * parsing and the ipip start delay. The second writes kill-switch fields into the server's
 * ad_config store and expects isDisable on and the transfer and ipip switches off.
 */
package com.ixdetro.util;

import android.app.Application;

import com.ixdetro.ServerRule;
import com.ixdetro.ad.config.ConfigMapLoader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Feature switches from the ad server's config and the delayed ipip service. */
@RunWith(RobolectricTestRunner.class)
public class SdkUtilsTest {
    @Rule
    public ServerRule rule = new ServerRule();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private void loadConfig() throws Exception {
        ServerRule.waitFor("config", () -> !ConfigMapLoader.getInstance().getResponseMap().isEmpty());
    }

    @Test
    public void switchesAreOnOnlyForTrueAndIpipStartsAfterItsDelay() throws Exception {
        loadConfig();
        assertTrue(SdkUtils.isTransferEnable(app));
        assertTrue(SdkUtils.isIpipEnable(app));
        assertFalse(SdkUtils.isSimilarWebEnable(app));
        assertFalse(SdkUtils.isLaHuoEnable(app));
        // Empty entries are dropped, so three JSON items give two, and input that is not JSON
        // gives an empty list rather than an exception.
        assertEquals(Arrays.asList("a", "b"), SdkUtils.getList("[\"a\",\"\",\"b\"]"));
        assertTrue(SdkUtils.getList("not json").isEmpty());

        SdkUtils.getInstance().startIpipService(app, 5000L);
        // The two runs add up to 5100 ms around the 5000 ms delay: no location request before it,
        // and exactly one after it.
        ServerRule.run(4800);
        assertEquals(0, rule.server.requestCount("ipip.service.app.example/v1/location"));
        ServerRule.run(300);
        ServerRule.waitFor("ipip", () -> rule.server.requestCount("ipip.service.app.example/v1/location") == 1);
    }

    @Test
    public void theKillSwitchTurnsEveryFeatureOff() throws Exception {
        // These kill-switch values are set before loadConfig, and they turn transfer and ipip off,
        // although the other test sees both on.
        rule.server.store.getAsJsonObject("ad_config").addProperty("disable_version", "1.0");
        rule.server.store.getAsJsonObject("ad_config").addProperty("disable_channel", "[\"ixdetro\"]");
        loadConfig();
        assertTrue(SdkUtils.isDisable(app));
        assertFalse(SdkUtils.isTransferEnable(app));
        assertFalse(SdkUtils.isIpipEnable(app));
    }
}
