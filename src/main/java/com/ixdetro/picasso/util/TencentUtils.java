/*
 * Keeps one shared Tencent SDK client for QQ and uses it to set the user's QQ avatar. getTencent
 * builds the client on first use and restores a session saved in preferences. clearQqToken blanks
 * the session held in memory. setAvatar checks the session before handing an image file to the
 * SDK. If clearQqToken runs before getTencent, the client it creates never loads the saved
 * session, because getTencent restores it only while the client is still null.
 */
package com.ixdetro.picasso.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixdetro.util.LogUtil;
import com.ixdetro.util.PrefUtil;
import com.ixdetro.util.ToastUtil;
import com.androidesk.R;
import com.tencent.connect.avatar.QQAvatar;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

public class TencentUtils {

	/**
	 * Preference keys read by getTencent; a saved session is restored only when all three hold
	 * non-empty values, so a partial set leaves the new client without a session.
	 */
	public static final String QQ_TOKEN="qq_token";
	public static final String QQ_EXPIRES="qq_expires";
	public static final String QQ_OPENID="qq_openid";

	private Tencent mTencent;
	private final String tag = TencentUtils.class.getSimpleName();

	private TencentUtils() {

	}
	public static final TencentUtils getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * The holder class is initialised, and the instance built, on the first getInstance call.
	 */
	private static class SingletonHolder {
		private static final TencentUtils INSTANCE = new TencentUtils();
	}

	public synchronized Tencent getTencent(Context context) {

		if (mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
			
			String token = PrefUtil.getString(context, QQ_TOKEN, null);
			String expires = PrefUtil.getString(context, QQ_EXPIRES, null);
			String openId = PrefUtil.getString(context, QQ_OPENID, null);
			
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		}

		return mTencent;
	}
	
	public synchronized void clearQqToken(Context context) {
		if (mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
		}
		
		// Only the in-memory session is cleared; the values stored under the preference keys stay
		// as they are.
		mTencent.setAccessToken(null, "0");
		mTencent.setOpenId(null);
	}

	/**
	 * 设置QQ头像，未登录QQ时提示登录
	 * @param context
	 * @param avatar
	 */
	public void setAvatar(final Context context,File avatar) {
		// A valid session is not enough on its own: the open id must also be set, otherwise the
		// user is only shown the login toast.
		boolean isSessionValid = getTencent(context).isSessionValid() && getTencent(context).getQQToken().getOpenId() != null;
		if (!isSessionValid) {
			Toast.makeText(context, "请使用QQ登陆", Toast.LENGTH_SHORT).show();
		}else {
			QQAvatar qqAvatar = new QQAvatar(getTencent(context).getQQToken());
			// The cast means context must be an Activity here.
			qqAvatar.setAvatar((Activity) context, Uri.fromFile(avatar), new IUiListener() {
				
				@Override
				public void onError(UiError uiError) {
					LogUtil.e(tag, "set avatar error, error code = " + uiError.errorCode + ",error message : " + uiError.errorMessage);
				}
				
				@Override
				public void onComplete(Object response) {
					AnalysisUtil.event("set_qq_avatar_complete");
				}
				
				@Override
				public void onCancel() {
					ToastUtil.showToast(context,"取消设置");
				}
			},R.anim.avatar_zoomout);
		}
	}
}
