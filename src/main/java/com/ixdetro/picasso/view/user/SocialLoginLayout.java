/*
 * Hosts the social-login rows (QQ, Sina Weibo, WeChat and the app's own account) and drives each
 * third-party authorization toward a server login. After inflation it binds one click listener to
 * the four rows and makes sure Weibo auth and an SsoHandler exist. The Weibo and WeChat flows turn
 * the SDK result into RequestParams and hand them to login. login posts them with a device id,
 * stores the returned session and user globally, and notifies the LoginSuccessListener.
 * mLoginDialog is shared: the user-info steps open a loading dialog, and login reuses it if it is
 * still showing. The host Context must be an Activity, since several methods cast it.
 */
package com.ixdetro.picasso.view.user;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixdetro.http.AsyncHttpClient;
import com.ixdetro.http.JsonHttpResponseHandler;
import com.ixdetro.http.RequestParams;
import com.ixdetro.picasso.IxdetroApplication;
import com.ixdetro.picasso.Const;
import com.ixdetro.picasso.dialog.CustomAlertDialog;
import com.ixdetro.picasso.error.HttpCodeException;
import com.ixdetro.picasso.model.bean.HttpCodeBean;
import com.ixdetro.picasso.model.bean.user.UserBean;
import com.ixdetro.picasso.task.common.UpdateUserTask;
import com.ixdetro.picasso.util.AnalysisUtil;
import com.ixdetro.picasso.util.HttpClientSingleton;
import com.ixdetro.picasso.util.TencentUtils;
import com.ixdetro.picasso.util.UrlUtil;
import com.ixdetro.picasso.util.UserUtil;
import com.ixdetro.picasso.util.WeiBoUtil;
import com.ixdetro.util.CrashlyticsUtil;
import com.ixdetro.util.DeviceUtil;
import com.ixdetro.util.FileUtil;
import com.ixdetro.util.LogUtil;
import com.ixdetro.util.LoginUtil;
import com.ixdetro.util.PrefUtil;
import com.ixdetro.util.ToastUtil;
import com.androidesk.R;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.apache.http.Header;

public class SocialLoginLayout extends LinearLayout {

	private static final String tag = SocialLoginLayout.class.getSimpleName();
	private static final String KEY_EMAIL = "key_save_mail";
	private CustomAlertDialog mLoginDialog;
	/**
	 * -1 means no request code was set, so the own-account row launches LoginActivity without one.
	 */
	private int mRequestCode = -1;
	private LoginSuccessListener mListener;
	public void setRequestCode(int requestCode) {
		this.mRequestCode = requestCode;
	}

	private View mTvQQ;
	private View mTvSina;
	private View mTvWX;
	private View mTvIxdetro;
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public SocialLoginLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SocialLoginLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SocialLoginLayout(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	private void initView() {
		mTvQQ = findViewById(R.id.user_login_qq_rl);
		mTvSina = findViewById(R.id.user_login_sina_rl);
		mTvWX = findViewById(R.id.user_login_wx_rl);
		mTvIxdetro = findViewById(R.id.user_login_ixdetro_rl);
		
		mTvQQ.setOnClickListener(mOnClickListener);
		mTvSina.setOnClickListener(mOnClickListener);
		mTvWX.setOnClickListener(mOnClickListener);
		mTvIxdetro.setOnClickListener(mOnClickListener);

		// Weibo auth is initialised only when the WeiBoUtil instance has none yet. The SsoHandler
		// is replaced on every inflation, because it is built around this view's Activity.
		if (WeiBoUtil.getInstance().getWeiboAuth() == null) {
			WeiBoUtil.getInstance().initWeibo((Activity) getContext());
		}
		initWeiboSSO();
	}
	
	public void setLoginSuccessListener(LoginSuccessListener l) {
		mListener = l;
	}

	private void initWeiboSSO() {
		WeiBoUtil.getInstance().setWeiBoSsoHandler(new SsoHandler((Activity) getContext()));
	}
	
	//设置OnClickListener
	private OnClickListener mOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.user_login_qq_rl:
				loginQQ();
				break;
			case R.id.user_login_sina_rl:
				loginSinaWeibo();
				break;
			case R.id.user_login_wx_rl:
				loginWX();
				break;
			case R.id.user_login_ixdetro_rl:
				if (mRequestCode != -1) {
					LoginActivity.launch(getContext(), mRequestCode);
				}else{
					LoginActivity.launch(getContext());
				}
				break;
			default:
				break;
			}
		}
	};
	
	private void loginQQ() {
		// Each login path first logs an analytics event whose value is this view's class name.
		String[] value = getURLs();
		AnalysisUtil.event("login_qq", value);

		// QQ results go to LoginUtil's auth listener, not to login below, so this class shows no
		// dialog for QQ.
		TencentUtils
.getInstance()
				.getTencent(getContext())
				.login((Activity) getContext(),
						"get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,upload_photo,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo",
						LoginUtil.getUserQQAuthListener(getContext()));
	}

	private void loginSinaWeibo() {
		String[] value = getURLs();
		AnalysisUtil.event("login_weibo", value);

		// While a Weibo validity check is in progress, a tap only shows a toast.
		if (WeiBoUtil.getInstance().isWeiboChecking()) {
			ToastUtil.showToast(getContext(), R.string.login_sina_valid_checking);
		} else {
			// If no SsoHandler exists, setup is tried once, with Errors caught as well as
			// Exceptions. If the handler is still missing, the device is treated as unsupported
			// and authorization is not started.
			if (WeiBoUtil.getInstance().getWeiBoSsoHandler() == null) {
				try {
					WeiBoUtil.getInstance().initSinaWeiboShare(getContext());
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
				if (WeiBoUtil.getInstance().getWeiBoSsoHandler() == null) {
					ToastUtil.showToast(getContext(), R.string.login_sina_not_support);
					return;
				}
			}
			WeiBoUtil
					.getInstance()
					.getWeiBoSsoHandler()
					.authorize(
							new UserSinaWeiboAuthListener(getContext(),
									new UserSinaWeiboAuthListener.AuthListener() {

										@Override
										public void onFailed() {
											ToastUtil.showToast(getContext(),
													R.string.user_login_oauth_failed);
										}

										@Override
										public void preGetUserInfo() {
											// The dialog is kept in mLoginDialog so that login can
											// reuse it and the failure callbacks can close it.
											if (!loginIsFinishing()) {
												CustomAlertDialog.Builder dialogBuilder = new CustomAlertDialog.Builder(
														getContext());
												dialogBuilder
														.setIsLoadingDialog(true);
												dialogBuilder
														.setMessage(R.string.user_login_get_userinfo_ing);
												dialogBuilder
														.setCancelable(true);
												dialogBuilder
														.setCancelWithTouchOutside(false);
												mLoginDialog = dialogBuilder
														.show();
											}
										}

										@Override
										public void getUserInfoSuccessed(
												RequestParams params) {
											if (!loginIsFinishing()) {
												String loginUrl = UrlUtil
														.getUserSocialLogin();
												login(loginUrl, params,
														LoginType.Weibo);
											}
										}

										@Override
										public void getUserInfoFailed() {
											// Closes the loading dialog that preGetUserInfo opened, as the
											// WeChat path does.
											if (mLoginDialog != null
													&& mLoginDialog.isShowing()) {
												mLoginDialog.dismiss();
											}
											ToastUtil
													.showToast(
															getContext(),
															R.string.user_login_get_userinfo_error);
										}

										@Override
										public void getUserInfoFinish() {

										}

										@Override
										public void onCancel() {
											ToastUtil
													.showToast(
															getContext(), R.string.cancel);
										}
									}));
		}
	}

	private void loginWX() {
		String[] value = getURLs();
		AnalysisUtil.event("login_weixin", value);

		WXLoginUtil.loginWX(getContext(),new WXLoginUtil.WXLoginAuthorizationListener() {

			@Override
			public void success(SendAuth.Resp resp) {
				if (!loginIsFinishing()) {
					// A null response or an empty auth code is treated as a failed authorization.
					if (resp != null && !TextUtils.isEmpty(resp.code)) {
						CustomAlertDialog.Builder dialogBuilder = new CustomAlertDialog.Builder(
								getContext());
						dialogBuilder.setIsLoadingDialog(true);
						dialogBuilder
								.setMessage(R.string.user_login_get_userinfo_ing);
						dialogBuilder.setCancelable(true);
						dialogBuilder.setCancelWithTouchOutside(false);
						mLoginDialog = dialogBuilder.show();

						// The one-time code is exchanged for a token and user info. On success the
						// params go to login tagged as Weixin; on failure the loading dialog is
						// closed.
						WXLoginUtil.getAccessToken(
								getContext(),
								resp.code,
								new WXLoginUtil.WXGetUserInfoListener() {

									@Override
									public void onSuccess(RequestParams params) {
										String loginUrl = UrlUtil
												.getUserSocialLogin();
										login(loginUrl, params,
												LoginType.Weixin);
									}

									@Override
									public void onFailure(int state) {
										if (mLoginDialog != null
												&& mLoginDialog.isShowing()) {
											mLoginDialog.dismiss();
										}
										ToastUtil
												.showToast(
														getContext(),
														R.string.user_login_get_userinfo_error);
									}
								});
					} else {
						ToastUtil
								.showToast(getContext(),
										R.string.user_login_oauth_failed);
					}
				}
			}

			@Override
			public void denied(SendAuth.Resp resp) {
				ToastUtil.showToast(getContext(),
						R.string.user_login_oauth_failed);
			}

			@Override
			public void cancel(SendAuth.Resp resp) {
				ToastUtil.showToast(getContext(),
						R.string.cancel);
			}
		});
	}

	private void login(final String loginUrl,
			final RequestParams params, final LoginType type) {
		// A still-showing loading dialog is reused and only its text changes. Otherwise a new one
		// is opened, and if building it throws, the error is logged and no request is sent.
		if(null == mLoginDialog || !mLoginDialog.isShowing()) {
			try {
				CustomAlertDialog.Builder dialogBuilder = new CustomAlertDialog.Builder(
						getContext());
				dialogBuilder.setIsLoadingDialog(true);
				dialogBuilder.setMessage(R.string.user_login_ing);
				dialogBuilder.setCancelable(true);
				dialogBuilder.setCancelWithTouchOutside(false);
				mLoginDialog = dialogBuilder.show();
			} catch (Exception e) {
				CrashlyticsUtil.logException(e);
				return;
			} catch (Error e) {
				CrashlyticsUtil.logException(e);
				return;
			}
			
		} else {
			mLoginDialog.setMessage(R.string.user_login_ing);
		}
		
		// device_id is added only when params exist; null params are posted as they are.
		if(null != params) {
			params.put("device_id", DeviceUtil.getUniqueID(getContext()));
		}
		getHttpClient().post(getContext(), loginUrl, params,
				new JsonHttpResponseHandler<UserBean>() {

					@Override
					public void onSuccess(int statusCode,
							Header[] headers, String rawResponse,
							UserBean response) {
						// The session and user are stored before any toast or listener call, so
						// the listener already sees the logged-in user.
						setGlobalUser(headers, response, loginUrl, params);
						LogUtil.i(getContext(), "login", rawResponse);
						LogUtil.i(tag, "rawResponse = " + rawResponse);
						// The success event is chosen by type; any type other than Weixin, Weibo
						// or QQ is logged as an own-account login.
						if(type == LoginType.Weixin) {
							AnalysisUtil.eventHasXd("login_success", "login_weixin", null);
						} else if(type == LoginType.Weibo) {
							AnalysisUtil.eventHasXd("login_success", "login_weibo", null);
						} else if(type == LoginType.QQ) {
							AnalysisUtil.eventHasXd("login_success", "login_qq", null);
						} else {
							AnalysisUtil.eventHasXd("login_success", "login_ixdetro", null);
						}
						HttpCodeBean codeBean;
						try {
							codeBean = HttpCodeBean.getCodeBean(rawResponse);
							// An empty msg means a plain success, and the user id is written to
							// the uid file. A non-empty msg is shown instead. A body that can't be
							// read as a code bean still reports success. The finally block closes
							// the dialog in all three cases.
							if (TextUtils.isEmpty(codeBean.msg)) {
								ToastUtil.showToast(getContext(),
										R.string.login_success);
								FileUtil.serializableToFile(Const.Dir.UID_DATA_PATH,response.id);
							} else {
								Toast.makeText(getContext(), codeBean.msg,
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.showToast(getContext(),
									R.string.login_success);
						} finally {
							if (null != mLoginDialog
									&& mLoginDialog.isShowing()) {
								mLoginDialog.dismiss();
							}
						}
						
						// The listener is called even when the server returned a msg instead of a
						// plain success.
						if(null != mListener) {
							mListener.onSuccess();
						}
						// Caches the avatar of the now-global user under User_Update_New.
						if (null != UserUtil.getInstance().getUser()) {
							PrefUtil.putString(getContext(),
									"User_Update_New",
									UserUtil.getInstance().getUser().avatar);
						}
						
					}

					@Override
					public void onFailure(int statusCode,
							Header[] headers, Throwable error,
							String rawData, UserBean errorResponse) {
						// An HttpCodeException carries a server message that is shown verbatim;
						// any other failure gets the generic text.
						if (error instanceof HttpCodeException) {
							ToastUtil.showToast(getContext(),
									error.getMessage());
						} else {
							ToastUtil.showToast(getContext(),
									R.string.user_login_failed);
						}

						if (null != mLoginDialog && mLoginDialog.isShowing()) {
							mLoginDialog.dismiss();
						}
						
						LogUtil.e(tag, "login",
								error.getMessage());
					}

					@Override
					protected UserBean parseResponse(
							String rawData) throws Throwable {
						// The raw body is turned into a UserBean before onSuccess or onFailure
						// receives it.
						return UserBean.readString(rawData);
					}
				});
	}
	
	public enum LoginType {
		Ixdetro, QQ, Weibo, Weixin
	}
	
	/**
	 * Returns true and shows a toast when the host Activity is finishing, so callbacks that arrive
	 * after the screen closes open no dialog and start no login.
	 */
	private boolean loginIsFinishing() {
		if (((Activity) getContext()).isFinishing()) {
			ToastUtil.showToast(getContext(),
					R.string.login_failed_try_again);
			return true;
		} else {
			return false;
		}
	}
	
	private void setGlobalUser(Header[] headers, UserBean user, String action,RequestParams params) {
		// The session comes from the response headers and is pushed to both the application and
		// UserUtil. UpdateUserTask gets "write", the login URL as its action, and the same params
		// that were posted.
		String session = AsyncHttpClient.getGetSession(headers);
		IxdetroApplication app = (IxdetroApplication) getContext().getApplicationContext();
		app.setSession(session);
		UserUtil.setSession(session);
		UserUtil.getInstance().setUser(user);
		UserUtil.setVipInfo(getContext());
		UserUtil.putLoginUid(getContext(),user.id);
		new UpdateUserTask(getContext(), "write", action)
				.execute(params);
	}
	
	public AsyncHttpClient getHttpClient() {
		return HttpClientSingleton.getInstance();
	}
	
	/**
	 * Returns a one-element array holding the runtime class's simple name, for example
	 * {"SocialLoginLayout"} for an instance of this class itself.
	 */
	public String[] getURLs() {
		return new String[] { getClass().getSimpleName() };
	}
	
	public interface LoginSuccessListener{
		void onSuccess();
	}

}
