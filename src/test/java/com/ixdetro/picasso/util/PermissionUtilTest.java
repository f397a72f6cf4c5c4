/*
 * Robolectric tests of PermissionUtil: each check returns false on a fresh activity and asks for
 * the missing permissions under its own request code, and returns true once they are granted. A
 * second test clicks the settings button in the permission help dialog and checks that it opens
 * this app's details screen in the system settings.
 */
package com.ixdetro.picasso.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.ixdetro.TestViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runtime permissions and the help dialog. */
@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    @Test
    public void missingPermissionsAreRequestedWithTheirCodes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With nothing granted, the check returns false and also issues a runtime request; the
        // shadow keeps only the latest request, so it is read straight after the call.
        assertFalse(PermissionUtil.checkAllPermisssion(activity));
        ShadowActivity.PermissionsRequest all = shadowOf(activity).getLastRequestedPermission();
        assertEquals(11, all.requestCode);
        assertEquals(5, all.requestedPermissions.length);

        // This second call replaces the recorded request, so `ad` holds only the two permissions
        // of the ad check, under code 10 rather than 11.
        assertFalse(PermissionUtil.checkADPermisssion(activity));
        ShadowActivity.PermissionsRequest ad = shadowOf(activity).getLastRequestedPermission();
        assertEquals(10, ad.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(ad.requestedPermissions));

        // Only the five permissions of the full request are granted, so the ad check passing below
        // means its two permissions are among those five.
        shadowOf(activity).grantPermissions(all.requestedPermissions);
        assertTrue(PermissionUtil.checkAllPermisssion(activity));
        assertTrue(PermissionUtil.checkADPermisssion(activity));
    }

    @Test
    public void helpDialogOpensTheAppSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionUtil.showPermissionDialog(activity);
        // The button is found by its label in the latest dialog's view tree, and its click starts
        // an activity that the shadow captures.
        TestViews.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "设置").performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The URI carries the application id, com.androidesk, not the Java package of these
        // classes.
        assertEquals("package:com.androidesk", settings.getDataString());
    }
}
