/*
 * Drives the app's cold start in Robolectric against the fake server held by ServerRule. Each test
 * builds MainActivity and waits on the server's request and event counters. It moves simulated
 * time forward with ServerRule.run, then checks what the splash fragment shows and which activity
 * follows. The start helper grants the ad permissions only before the activity is built, and
 * splashView reaches the fragment through its tag. Tests change the start by granting permissions,
 * saving VIP state or editing the server store before building the activity.
 */
package com.ixdetro.picasso.view;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.androidesk.R;
import com.ixdetro.ServerRule;
import com.ixdetro.ad.config.ConfigMapLoader;
import com.ixdetro.picasso.model.manager.VipManager;
import com.ixdetro.picasso.view.common.web.WebActivity;
import com.ixdetro.picasso.view.splash.SplashFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cold start through the splash. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Host and path whose request count tells whether the splash ad was fetched at all.
     */
    private static final String SPLASH = "service.ad.ixdetro.com/v3/splash";
    /**
     * These two permissions are granted together by start(true). The denied-answer test passes
     * them in the same order.
     */
    private static final String[] AD_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    @Rule
    public ServerRule rule = new ServerRule();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * With granted false nothing is granted, so the activity asks for the permissions itself, as
     * the code-10 test checks.
     */
    private MainActivity start(boolean granted) {
        if (granted) {
            shadowOf(app).grantPermissions(AD_PERMISSIONS);
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private View splashView(MainActivity main) {
        // Finds the fragment by its tag and casts it. If no fragment was added under that tag,
        // getView is called on null and throws a NullPointerException.
        return ((SplashFragment) main.getSupportFragmentManager().findFragmentByTag("SplashFragment")).getView();
    }

    @Test
    public void ownSplashAdShowsWithCountdownThenHomeStarts() throws Exception {
        MainActivity main = start(true);
        // The show event for the own ad id marks the splash image as on screen. One more second of
        // the countdown then leaves a number from 1 to 5 in the skip text.
        ServerRule.waitFor("splash ad shown", () -> rule.server.eventCount("show", "sp1") == 1);
        ServerRule.run(1000);
        View splash = splashView(main);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.tv_ad_tag).getVisibility());
        assertTrue(((TextView) splash.findViewById(R.id.tv_ad_skip)).getText().toString().matches("[1-5]s \\|跳过"));

        // Five more seconds pass the end of the countdown, so MainActivity should have started
        // HomeActivity and be finishing.
        ServerRule.run(5000);
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void tapOnAWebSplashOpensItsPageThenHome() throws Exception {
        MainActivity main = start(true);
        ServerRule.waitFor("splash ad shown", () -> rule.server.eventCount("show", "sp1") == 1);
        // A click on the whole splash view counts as a tap on the ad. For a web ad this opens
        // WebActivity with the ad's page and ends the splash.
        splashView(main).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.wallpaper-site.example/topic/splash", web.getStringExtra("url"));
        assertTrue(main.isFinishing());
        // The click report arrives at the server separately, so it is awaited after the checks on
        // the started activity.
        ServerRule.waitFor("click reported", () -> rule.server.eventCount("click", "sp1") == 1);
    }

    @Test
    public void withoutAnOwnAdTheThirdPartySplashShows() throws Exception {
        // An empty splash_ads list in the store leaves no own ad, so the start falls back to the
        // third-party splash.
        rule.server.store.add("splash_ads", new JsonArray());
        // a later start: the ad config of the last one is there
        ServerRule.waitFor("ad config", () -> !ConfigMapLoader.getInstance().getResponseMap().isEmpty());
        MainActivity main = start(true);
        // ydt-s-1 is the fallback's show event. Once it is counted, the ad container holds exactly
        // one child view.
        ServerRule.waitFor("ydt splash", () -> rule.server.eventCount("show", "ydt-s-1") == 1);
        ViewGroup container = (ViewGroup) splashView(main).findViewById(R.id.fl_ad_container);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void vipOnlyCountsDown() throws Exception {
        // VIP state is saved before the build, so the very first start already sees it.
        VipManager.saveVipLocal(app, true);
        shadowOf(app).grantPermissions(AD_PERMISSIONS);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // the countdown ends while the screen is paused: Home starts once it resumes
        controller.pause();
        // 5600 ms outlasts the countdown. The zero request count shows the splash was never
        // fetched for a VIP, and the ad tag stays hidden.
        ServerRule.run(5600);
        assertEquals(0, rule.server.requestCount(SPLASH));
        assertEquals(View.GONE, splashView(main).findViewById(R.id.tv_ad_tag).getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());
        controller.resume();
        assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void permissionAnswerWithCode10LoadsTheSplash() throws Exception {
        MainActivity main = start(false);
        // Without grants the start asks with request code 10 and holds off the splash. Half a
        // second later, nothing has been fetched.
        assertEquals(10, shadowOf(main).getLastRequestedPermission().requestCode);
        ServerRule.run(500);
        assertEquals(0, rule.server.requestCount(SPLASH));

        // Even a denial carries on: the toast about the phone-state permission shows, then one
        // splash request and one show follow.
        main.onRequestPermissionsResult(10, AD_PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.permission_READ_PHONE_STATE), ShadowToast.getTextOfLatestToast());
        ServerRule.waitFor("splash loaded", () -> rule.server.requestCount(SPLASH) == 1 && rule.server.eventCount("show", "sp1") == 1);
    }
}
