/*
 * Opens the system package installer for an APK, taking either a path string or a File and ending
 * in the overload that also takes intent flags. That overload builds an ACTION_VIEW intent with
 * the APK MIME type. It uses a FileProvider content URI on Android N and later, and a plain file
 * URI before that. Before launching, APKs stored under the app's local APK directories are handed
 * to a background thread, which records their package name and path in LocalAPKManager. Any
 * failure is shown as a toast and reported as false.
 */
package com.ixdetro.picasso.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.ixdetro.picasso.Const;
import com.ixdetro.picasso.model.manager.LocalAPKManager;
import com.ixdetro.util.CtxUtil;
import com.ixdetro.util.LogUtil;
import com.ixdetro.util.ToastUtil;
import com.androidesk.R;

import java.io.File;

public class AppInstallUtil {
	private static final String tag = AppInstallUtil.class.getSimpleName();
	/**
	 * Sentinel for "add no extra flags"; a caller passing exactly this value gets no flags added
	 * to the intent.
	 */
	private static final int INTENT_FLAG_NONE = -1214;
	/**
	 * MIME type the installer activity matches on, not a command.
	 */
	private static final String INSTALL_CMD = "application/vnd.android.package-archive";

	/**
	 * Returns true only when the installer activity was started; an empty path or a missing file
	 * shows a toast and returns false.
	 */
	public static boolean appInstall(final Context context, String apkfilePath) {
		File apkfile = null;
		if (TextUtils.isEmpty(apkfilePath)) {
			ToastUtil.showToast(context, R.string.file_path_is_empty);
		} else {
			apkfile = new File(apkfilePath);
			if (!apkfile.exists()) {
				ToastUtil.showToast(context, R.string.file_not_exist);
			} else {
				return appInstall(context, apkfile);
			}
		}
		return false;
	}

	public static boolean appInstall(Context context, File apkfile) {
		return appInstall(context, apkfile, INTENT_FLAG_NONE);
	}

	/**
	 * Errors are caught as well as exceptions, so this method reports failure through a toast and
	 * false instead of throwing.
	 */
	public static boolean appInstall(Context context, File apkfile, int flag) {
		try {
			if (apkfile == null || !apkfile.exists()) {
				ToastUtil.showToast(context, R.string.file_not_exist);
				return false;
			}
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			if (flag != INTENT_FLAG_NONE) {
				intent.addFlags(flag);
			}
			// Recording runs before the launch and does not depend on whether startActivity
			// succeeds.
			putLocalApkInfo(context, apkfile);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
				// File URIs passed to other apps are rejected from Android N, so a content URI
				// under the authority "<package>.fileprovider" is used. A file outside the
				// provider's configured paths makes getUriForFile throw, which ends in the
				// op_failed toast.
				Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkfile);
				// Without this grant the installer could not read the content URI.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setDataAndType(uri, INSTALL_CMD);
			} else {
				intent.setDataAndType(Uri.fromFile(apkfile), INSTALL_CMD);
			}
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			ToastUtil.showToast(context, R.string.install_failed);
			e.printStackTrace();
		} catch (Exception e) {
			ToastUtil.showToast(context, R.string.op_failed);
			e.printStackTrace();
		} catch (Error e) {
			ToastUtil.showToast(context, R.string.op_failed);
			e.printStackTrace();
		}
		return false;
	}

	private static void putLocalApkInfo(final Context context, final File apkFile) {
		try {
			if (context == null) {
				LogUtil.i(tag, "putLocalApkInfo context or apkFile is null or apkFile not exists");
				return;
			}
			if (apkFile == null || !apkFile.exists()) {
				LogUtil.i(tag, "putLocalApkInfo context or apkFile is null or apkFile not exists");
				return;
			}
			final String apkPath = apkFile.getAbsolutePath();
			final String apkDirPath = Const.Dir.LOCAL_APK;
			final String scoreApkDirPath = Const.Dir.LOCAL_SCORE_APK;
			if (TextUtils.isEmpty(apkPath) || TextUtils.isEmpty(apkDirPath) || TextUtils.isEmpty(scoreApkDirPath)) {
				LogUtil.i(tag, "apkPath or apkDirPath is null");
				return;
			}
			// Only APKs under either local directory are recorded; the check is a plain string
			// prefix match on the absolute path.
			if (!apkPath.startsWith(apkDirPath) && !apkPath.startsWith(scoreApkDirPath)) {
				LogUtil.i(tag, "apkPath not start with apkDirPath apkPath = " + apkPath);
				return;
				
			}

			// Reading the package name parses the APK, so it runs on its own thread; nothing waits
			// for it or orders it against the install launch.
			new Thread() {
				@Override
				public void run() {
					super.run();
					try {
						String pkgName = CtxUtil.getLocalApkPackageName(context, apkFile.getAbsolutePath());
						LogUtil.i(tag, "pkgname = " + pkgName);
						LocalAPKManager.put(pkgName, apkFile.getAbsolutePath());
					} catch (Exception e) {
						e.printStackTrace();
					} catch (Error e) {
						e.printStackTrace();
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}
}
