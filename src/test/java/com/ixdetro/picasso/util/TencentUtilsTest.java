/*
 * Tests how TencentUtils builds its client from a session stored in prefs, and how setAvatar acts
 * on whether that session is valid. The ServerRule gives a local server whose event counts confirm
 * that the avatar upload finished. setUp clears the singleton's cached client by reflection, so
 * each test builds a fresh client from its own prefs.
 */
package com.ixdetro.picasso.util;

import android.app.Activity;

import com.ixdetro.ServerRule;
import com.ixdetro.util.PrefUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The QQ session from prefs, and the QQ avatar. */
@RunWith(RobolectricTestRunner.class)
public class TencentUtilsTest {
    @Rule
    public ServerRule rule = new ServerRule();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the client is made once per process; each test starts as a new process would
        Field client = TencentUtils.class.getDeclaredField("mTencent");
        client.setAccessible(true);
        client.set(TencentUtils.getInstance(), null);
    }

    @Test
    public void withoutAFullSessionTheAvatarAsksForQqLogin() {
        PrefUtil.putString(activity, TencentUtils.QQ_TOKEN, "t0k");
        PrefUtil.putString(activity, TencentUtils.QQ_EXPIRES, "7776000");
        // A token and an expiry without an openid do not make a valid session, so setAvatar shows
        // the login toast and uploads nothing.
        assertFalse(TencentUtils.getInstance().getTencent(activity).isSessionValid());
        TencentUtils.getInstance().setAvatar(activity, new File("avatar.png"));
        assertEquals("请使用QQ登陆", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSessionFromPrefsSetsTheAvatar() throws Exception {
        PrefUtil.putString(activity, TencentUtils.QQ_TOKEN, "t0k");
        PrefUtil.putString(activity, TencentUtils.QQ_EXPIRES, "7776000");
        // With the openid also stored, the same token and expiry now give a valid session.
        PrefUtil.putString(activity, TencentUtils.QQ_OPENID, "QQ1234");
        assertTrue(TencentUtils.getInstance().getTencent(activity).isSessionValid());
        File avatar = new File(activity.getCacheDir(), "avatar.png");
        // An empty file is created so the avatar exists on disk, unlike the relative path used in
        // the first test.
        new FileOutputStream(avatar).close();
        TencentUtils.getInstance().setAvatar(activity, avatar);
        // The upload runs asynchronously; waitFor polls until the server has recorded exactly one
        // completion event.
        ServerRule.waitFor("avatar set", () -> rule.server.eventCount("event", "set_qq_avatar_complete") == 1);
    }
}
