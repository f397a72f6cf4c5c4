/*
 * Handles the back key as an app exit: two presses within one second finish the activity, and a
 * first press shows either a quit-ad dialog or a toast. Static fields keep the last press time, a
 * press counter and the open dialog across calls, so every back press must go through quitApp. Ads
 * are shown only when the online channel mask does not suppress them and an ad with material
 * exists; otherwise the toast appears. quit runs the caller's listener and then finishes the
 * activity.
 */
package com.ixdetro.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdetro.ad.bean.ixdetro.AdBean;
import com.ixdetro.picasso.dialog.CustomAlertDialog;
import com.ixdetro.picasso.util.AdUtil;
import com.ixdetro.picasso.util.UmengOnlineUtil;
import com.androidesk.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class QuitAppUtil {

	public static interface QuitAppListener {
		void quitApp(Context ctx);
	}

	/**
	 * Time of the previous quitApp call in epoch milliseconds, compared with the current time to
	 * detect a quick second press.
	 */
	private static Long pressBackTime = 0L;
	/**
	 * Presses counted since the last gap over one second. At t=0 the count is reset to 0, a toast
	 * shows, and the count becomes 1; at t=800 the gap is 800 ≤ 1000, so the count stays 1 and the
	 * app quits. At t=1500 instead, the count is reset and the toast shows again.
	 */
	private static int quitCount = 0;

	/**
	 * The ad dialog last shown, read by the ad image's click listener so it can dismiss the
	 * dialog.
	 */
	private static CustomAlertDialog mDialog = null;

	/**
	 * Returns true, meaning toast only, when the online parameter is missing or lists "all" or
	 * this channel. Each entry must be followed by a comma to match: the value "x,y," masks
	 * channels x and y.
	 */
	private static boolean markQuitAd(Context ctx) {
		String quit_ad = UmengOnlineUtil.getConfigParam(ctx, "quit_ad_mask_channel_new");
		if (quit_ad == null) {
			return true;
		} else if (quit_ad.contains("all,")) {
			return true;
		} else if (quit_ad.contains(CtxUtil.getUmengChannel(ctx) + ",")) {
			return true;
		}
		return false;
	}

	public static void quitApp(final Activity ctx, boolean isDialogShowing, QuitAppListener mQuitAppListener) {
		if (Calendar.getInstance().getTimeInMillis() - pressBackTime > 1000) {
			quitCount = 0;
		}
		pressBackTime = Calendar.getInstance().getTimeInMillis();
		if (quitCount == 1) {
			quit(ctx, mQuitAppListener);
		} else {
			if (isDialogShowing) {
				// With a dialog already open, this press only drops the stored dialog. The count
				// still rises below, so a second press within a second quits.
				mDialog = null;
			} else {
				String s = ctx.getResources().getString(R.string.pressed_back_quit);
				// Nothing is shown on an activity that is already finishing.
				if (!ctx.isFinishing()) {
					if (!markQuitAd(ctx)) {
						if (!showQuitDialog(ctx, mQuitAppListener)) {
							ToastUtil.showToast(ctx, s);
						}
					} else {
						ToastUtil.showToast(ctx, s);
					}
				}
			}
		}
		// Runs on every path, including right after quit, so the count always reflects this press.
		quitCount++;
	}

	/**
	 * Returns true only if an ad with its material exists and every step of showing it ran without
	 * throwing. Errors are caught too, so a failing ad path falls back to the toast.
	 */
	private static boolean showQuitDialog(Activity ctx, QuitAppListener mQuitAppListener) {
		boolean flag = false;
		// The same slot index goes to lookup, display, analytics and click handling, so all of
		// them refer to one ad.
		final int index = AdUtil.adQuitIndex();
		final AdBean advItem = AdUtil.getAd(index, AdUtil.AdType.QUIT, null);
		if (advItem != null && advItem.getMaterialBean() != null) {
			try {
				MobclickAgent.onEvent(ctx, "quit_banner_ad_show_count");
				// The dialog is shown before analytics and showAd. If it throws, those two are
				// skipped and the caller falls back to the toast.
				showQuitAdDialog(ctx, mQuitAppListener, advItem, index);
				AdUtil.analyticsShow(ctx, advItem, index);
				AdUtil.showAd(index, advItem);
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	private static void showQuitAdDialog(final Activity ctx, final QuitAppListener mQuitAppListener,
			final AdBean advItem, final int index) {
		if (advItem == null || advItem.getMaterialBean() == null) {
			return;
		}

		View dlgView = LayoutInflater.from(ctx).inflate(R.layout.ad_quit_view, null);

		int imgw = advItem.getMaterialBean().getW();
		int imgh = advItem.getMaterialBean().getH();

		// A zero material size falls back to 480x320 so the ratio below never divides by zero.
		// Example: 480x320 gives scale 1.5, and a 600px dialog width gives a height of 400px.
		if (imgw == 0) {
			imgw = 480;
		}
		if (imgh == 0) {
			imgh = 320;
		}

		final float scale = (float) imgw / imgh;

		final int width = ctx.getResources().getDimensionPixelSize(R.dimen.dialog_width);
		final float height = width / scale;

		dlgView.setLayoutParams(new LinearLayout.LayoutParams(width, (int) height));

		final ImageView adImgView = (ImageView) dlgView.findViewById(R.id.ad_iv);
		final String imgurl = advItem.getMaterialBean().getImg();

		GlideUtil.loadImage(ctx, imgurl, adImgView);

		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(ctx);
		builder.setMessage(R.string.quit_ad_msg);
		builder.setViewInWidtherSpeace(dlgView);
		builder.setNegativeButtonSelected(true);
		builder.setCancelWithTouchOutside(true);
		// The exit button quits at once, whatever the press count.
		builder.setPositiveButton(R.string.quit_exit, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				MobclickAgent.onEvent(ctx, "quit_banner_exit_count");
				dialog.dismiss();
				quit(ctx, mQuitAppListener);
			}
		});

		int quitNegativeButton = R.string.quit_browse;
		// APK ads label the second button as a download instead of browse.
		if (advItem.isApk()) {
			quitNegativeButton = R.string.download;
		}

		builder.setNegativeButton(quitNegativeButton, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				MobclickAgent.onEvent(ctx, "quit_banner_browser_count");
				// Choosing the ad resets the counter, so the next back press counts as a first
				// press again.
				quitCount = 0;
				dialog.dismiss();
				AdUtil.adClickAction(ctx, advItem, index, null);
			}
		});
		// The dialog is stored before the image listener is attached, so a tap on the image can
		// dismiss it.
		mDialog = builder.show();
		adImgView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				AdUtil.adClickAction(ctx, advItem, index, null);
			}
		});
	}

	private static void quit(Activity ctx, QuitAppListener mQuitAppListener) {
		// The quitting activity's dialog is dropped, so nothing keeps the activity.
		mDialog = null;
		if (mQuitAppListener != null) {
			mQuitAppListener.quitApp(ctx);
		}
		// The listener runs before finish, while the activity is still alive.
		ctx.finish();
	}

}
