/*
 * Checks Android runtime permissions and, when one is missing, asks the system to request it. Each
 * check method returns true only if everything it tests is already granted. Otherwise it fires
 * ActivityCompat.requestPermissions and returns false, so the answer arrives later in the
 * Activity's onRequestPermissionsResult under request code 11, or 10 for checkADPermisssion.
 * showPermissionDialog offers a path to the app's system settings page through showAppSettings.
 */
package com.ixdetro.picasso.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.ixdetro.picasso.dialog.CustomAlertDialog;
import com.ixdetro.util.LogUtil;
import com.androidesk.R;

public class PermissionUtil {
    private static final String tag = PermissionUtil.class.getSimpleName();

    /**
     * Prefix for the data URI naming this app on the system app-details settings screen.
     */
    private static final String PACKAGE_URL_SCHEME = "package:";

    /**
     * Tests WRITE_EXTERNAL_STORAGE and behaves exactly like requestWriteExternalStorage.
     */
    public static boolean hasPermission(Context context) {
        boolean result;
        // 权限检测
        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
            LogUtil.i(tag, "granted user write storage permission");
            result = true;
        } else {
            LogUtil.i(tag, "denied  user write storage permission");
            // The cast runs only when the permission is missing, so a plain Context works when it
            // is granted, but must be an Activity otherwise. The rationale result only changes the
            // log message; both branches make the same request with code 11.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                LogUtil.i(tag, "shouldShowRequestPermissionRationale");
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
            } else {
                LogUtil.i(tag, "showPermissionDialog");
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
            }
            // False means a request is now pending, not that the user refused; callers should
            // retry once the result comes back.
            result = false;
        }
        return result;
    }

    /**
     * Same pattern as hasPermission: true when WRITE_EXTERNAL_STORAGE is held, else request code
     * 11 and false.
     */
    public static boolean requestWriteExternalStorage(Context context) {
        boolean result;
        // 权限检测
        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
            LogUtil.i(tag, "granted user write storage permission");
            result = true;
        } else {
            LogUtil.i(tag, "denied  user write storage permission");
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                LogUtil.i(tag, "shouldShowRequestPermissionRationale");
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
            } else {
                LogUtil.i(tag, "showPermissionDialog");
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
            }
            result = false;
        }
        return result;
    }

    /**
     * Same pattern for READ_EXTERNAL_STORAGE, also with request code 11.
     */
    public static boolean requestReadExternalStorage(Context context) {
        boolean result;
        // 权限检测
        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
            LogUtil.i(tag, "granted user write storage permission");
            result = true;
        } else {
            LogUtil.i(tag, "denied  user write storage permission");
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                LogUtil.i(tag, "shouldShowRequestPermissionRationale");
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 11);
            } else {
                LogUtil.i(tag, "showPermissionDialog");
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 11);
            }
            result = false;
        }
        return result;
    }


   /**
    * Same pattern for CAMERA. Because it shares code 11 with the storage checks, the result
    * handler must read the permissions array to tell them apart.
    */
   public static boolean requestCamera(Context context) {
        boolean result;
        // 权限检测
        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA);
        if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
            LogUtil.i(tag, "granted user write storage permission");
            result = true;
        } else {
            LogUtil.i(tag, "denied  user write storage permission");
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                    Manifest.permission.CAMERA)) {
                LogUtil.i(tag, "shouldShowRequestPermissionRationale");
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, 11);
            } else {
                LogUtil.i(tag, "showPermissionDialog");
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, 11);
            }
            result = false;
        }
        return result;
    }

    /**
     * Returns true only when write storage, phone state and fine location are all granted.
     * Otherwise it requests five permissions in one batch with code 11, adding coarse location and
     * camera, which are not part of the check.
     */
    public static boolean checkAllPermisssion(Context context) {
        boolean result;
        // 权限检测
        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int hasPhondePermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE);

        int hasLostLocationPermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED
                && hasPhondePermission == PackageManager.PERMISSION_GRANTED
                && hasLostLocationPermission == PackageManager.PERMISSION_GRANTED) {
            LogUtil.i(tag, "granted user write storage permission");
            result = true;
        } else {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_PHONE_STATE
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION
                    , Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA}, 11);
            result = false;
        }
        return result;
    }

    /**
     * Checks write storage and phone state and, if either is missing, requests both under code 10,
     * which keeps this request separate from the code-11 ones.
     */
    public static boolean checkADPermisssion(Context context) {
        boolean result;
        // 权限检测
        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int hasPhondePermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE);

        if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED
                && hasPhondePermission == PackageManager.PERMISSION_GRANTED) {
            LogUtil.i(tag, "granted user write storage permission");
            result = true;
        } else {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 10);
            result = false;
        }
        return result;
    }

    /**
     * Builds a CustomAlertDialog whose positive button dismisses and then opens the app's settings
     * page, while the negative button only dismisses. Nothing is requested or returned here.
     */
    public static void showPermissionDialog(final Context context) {

        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context);
        builder.setTitle(R.string.help_guide);
        builder.setMessage(R.string.permission_msg);
        builder.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showAppSettings(context);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 自动打开系统授权的App详情页面
     */
    private static void showAppSettings(Context context) {
        // Opens the app-details settings screen with data "package:" followed by getPackageName().
        LogUtil.i(tag, "startAppSettings");
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse(PACKAGE_URL_SCHEME + context.getPackageName());
            intent.setData(uri);
            // Any Exception or Error from the launch is only printed, so on failure the user
            // simply stays on the current screen.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }
}
