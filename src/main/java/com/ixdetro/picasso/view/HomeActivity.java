/*
 * Runs the app's main screen, where a bottom navigation bar swaps navigation fragments and startup
 * work is split into an early pass and a deferred pass. onCreate runs initActivity first, which
 * either starts the first-run guide or shows an app ad. It then posts to the decor view so that
 * layout inflation (lazyLoadMain) and the heavy SDK, receiver and task setup (lazyLoadConfig) run
 * later on the main thread. Float and interstitial ads are tried on some nav clicks, four seconds
 * after content loads, and on resume, gated by VIP status and remote config. Static sInstance and
 * hasInstance expose the live activity and are cleared in onDestroy, which also releases
 * receivers, managers and the database.
 */
package com.ixdetro.picasso.view;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.ixdetro.ad.bean.ixdetro.AdBundleBean;
import com.ixdetro.analysis.AnalysisNameInterface;
import com.ixdetro.analysis.AnalysisVisit;
import com.ixdetro.generalcontroller.RepeatTimer;
import com.ixdetro.picasso.IxdetroApplication;
import com.ixdetro.picasso.Const;
import com.ixdetro.picasso.dialog.CustomAlertDialog;
import com.ixdetro.picasso.download.DownloadCommonUtils;
import com.ixdetro.picasso.download.DownloadService;
import com.ixdetro.picasso.model.bean.TitleBean;
import com.ixdetro.picasso.model.bean.ad.AdParseBean;
import com.ixdetro.picasso.model.bean.livewallpaper.LwBean;
import com.ixdetro.picasso.model.bean.ringtone.RtBean;
import com.ixdetro.picasso.model.bean.screenlocker.SlBean;
import com.ixdetro.picasso.model.bean.wallpaper.WpBean;
import com.ixdetro.picasso.model.database.DbHelper;
import com.ixdetro.picasso.model.manager.AdManager;
import com.ixdetro.picasso.model.manager.KVManager;
import com.ixdetro.picasso.model.manager.MPlayerManager;
import com.ixdetro.picasso.model.manager.NavFragmentManager;
import com.ixdetro.picasso.model.manager.PopupWindowManager;
import com.ixdetro.picasso.model.manager.SearchHistoryManager;
import com.ixdetro.picasso.model.manager.SkinManager;
import com.ixdetro.picasso.model.manager.TransferManager;
import com.ixdetro.picasso.model.manager.VipManager;
import com.ixdetro.picasso.model.manager.WpImageSizeManager;
import com.ixdetro.picasso.receiver.AppChangeReceiver;
import com.ixdetro.picasso.receiver.DownloadReceiver;
import com.ixdetro.picasso.share.ShareToQQ;
import com.ixdetro.picasso.task.common.CheckLocalUnInstallAppTask;
import com.ixdetro.picasso.task.common.ClearFileTask;
import com.ixdetro.picasso.task.common.UpdateUserTask;
import com.ixdetro.picasso.task.wallpaper.WpCategoryAlbumTask;
import com.ixdetro.picasso.task.wallpaper.WpCategoryUpdateTask;
import com.ixdetro.picasso.util.AdUtil;
import com.ixdetro.picasso.util.AnalysisUtil;
import com.ixdetro.picasso.util.HttpClientSingleton;
import com.ixdetro.picasso.util.NetworkAnalysisUtil;
import com.ixdetro.picasso.util.PermissionUtil;
import com.ixdetro.picasso.util.UmengAnaUtil;
import com.ixdetro.picasso.util.UmengOnlineUtil;
import com.ixdetro.picasso.util.UrlUtil;
import com.ixdetro.picasso.util.UserUtil;
import com.ixdetro.picasso.util.WeiBoUtil;
import com.ixdetro.picasso.util.nav.NavUtil;
import com.ixdetro.picasso.util.screenlocker.SlLockerSwitchListener;
import com.ixdetro.picasso.util.screenlocker.SlUtil;
import com.ixdetro.picasso.view.ad.AdDialog;
import com.ixdetro.picasso.view.ad.AdDialogFragment;
import com.ixdetro.picasso.view.ad.AdInterstitialFragment;
import com.ixdetro.picasso.view.common.KeywordActivity;
import com.ixdetro.picasso.view.guide.GuideFragment;
import com.ixdetro.picasso.view.nav.NavBaseFragment;
import com.ixdetro.picasso.view.nav.NavBottomBar;
import com.ixdetro.picasso.view.nav.NavDiscoverWebFragment;
import com.ixdetro.picasso.view.ringtone.RtDetailPlayImageButton;
import com.ixdetro.picasso.view.ringtone.RtItem;
import com.ixdetro.picasso.view.screenlocker.SlPrefs;
import com.ixdetro.picasso.view.screenlocker.SlService;
import com.ixdetro.picasso.view.scroewall.SWScoreManager;
import com.ixdetro.util.CrashlyticsUtil;
import com.ixdetro.util.DeviceUtil;
import com.ixdetro.util.GlideUtil;
import com.ixdetro.util.LogUtil;
import com.ixdetro.util.LoginUtil;
import com.ixdetro.util.NetUtil;
import com.ixdetro.util.PrefUtil;
import com.ixdetro.util.SdkUtils;
import com.ixdetro.util.ToastUtil;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.androidesk.R;
import com.lovebizhi.wallpaper.wxapi.WXManager;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements WbShareCallback only to show a toast for each Weibo share outcome, and
 * AnalysisNameInterface, whose eventPage answers false.
 */
public class HomeActivity  extends BaseActivity implements AnalysisNameInterface,
        WbShareCallback {

    private static final String tag = "HomeActivity";
    private NavBottomBar mBottomBar;
    /**
     * Static so other classes can read it through getMainLayout without an activity reference; it
     * is only assigned through setMainLayout.
     */
    private static MainLayout mMainLayout;
    private NavViewPager mMainNavViewPager;
    /**
     * hasInstance and sInstance are set at the start of onCreate and reset in onDestroy before
     * teardown begins.
     */
    public static boolean hasInstance = false;
    private MainFragment.onBackHomePageListener mBackHomePageListener;
    public PopupWindow noticePopWindow;
    public static HomeActivity sInstance = null;
    public ProgressBar uploadProgressBar;
    /**
     * Shared by the static closeKeyRefreshView to post the delayed re-show of a hidden page.
     */
    private static Handler handleViewDelay = new Handler();

    private ImageView mHomeRecomend;

    /**
     * Set once the user taps the float ad; when remote config "open_click_hide_float_ad" is
     * "true", it stops both loadFloatAd and refreshFloatAd from showing the ad again for the rest
     * of this activity's life.
     */
    private boolean mHomeRecommendClicked;
    private AppChangeReceiver mAppChangeReceiver;
    private DownloadReceiver mDownloadReceiver;
    /**
     * Holds the result of AdInterstitialFragment.launch; once true, loadAppStartAd makes no
     * further attempts on this instance.
     */
    private boolean mHasInterstitialAd;
    /**
     * The nav fragment currently shown; launch compares it by reference to choose between
     * reloading and switching, and getNavBaseFragment returns it.
     */
    private NavBaseFragment mOldFragment;
    /**
     * The float ad bean last bound by loadFloatAd; refreshFloatAd re-binds this same bean instead
     * of fetching a new one.
     */
    private AdParseBean mHomeRecomendAd;

    /**
     * -1 means no primary index has been set yet.
     */
    private int mPrimaryIndex = -1;
    /**
     * Per-primary-index secondary selections, grown on demand and padded with -1 for slots never
     * set.
     */
    private List<Integer> mSecondaryIndices = new ArrayList<Integer>();

    private List<onMenuKeyListener> menuKeyListeners = new ArrayList<onMenuKeyListener>();

    /**
     * mIsDestory is set in onDestroy and checked by the delayed ad runnable; mIsResume is true
     * only between onResume and onPause, and loadAppStartAd requires it.
     */
    private boolean mIsDestory = false;
    private boolean mIsResume = false;
    /**
     * 获取写sd卡权限
     */
    public static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 11;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initActivity runs before any content view exists, so mGuideShow is settled before
        // initView reads it.
        super.onCreate(savedInstanceState);
        sInstance = this;
        hasInstance = true;

        initActivity();
        if (this.getWindow() != null && this.getWindow().getDecorView() != null) {
            // The posted runnable runs later on the main thread, after onCreate returns, so
            // setContentView and the view lookups in initView happen inside it.
            this. getWindow().getDecorView().post(new Runnable() {

                @Override
                public void run() {
                    lazyLoadMain();

                    //延迟后再初始化
                    if (getBottomBar() != null) {
                        // Posting again puts lazyLoadConfig into a later message, after the bottom
                        // bar and default content are set up.
                        getBottomBar().post(mConfigRunnable);
                        LogUtil.i(tag, "bottom is not null");
                    } else {
                        // Fallback when initView found no bottom bar: a main-thread handler still
                        // defers lazyLoadConfig by one message.
                        new Handler().post(mConfigRunnable);
                    }
                }
            });

            // Runs at once, before the deferred content view is set; in the no-window branch below
            // no keyword launch happens.
            launchKeywordActivity(getIntent());
        } else {
            // Without a window or decor view both passes run synchronously, in the same order as
            // the deferred path.
            lazyLoadMain();
            lazyLoadConfig();
        }

    }

    private void lazyLoadMain() {
        // Must come before initView, which looks up R.id.menu_bottom_ll in this layout.
        setContentView(R.layout.main_activity);
        initView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {

        for (int  result : grantResults) {
            LogUtil.i(tag, "onRequestPermissionsResult result = " + result + " requestCode == " + requestCode);
        }

        // For the storage request only the first result is checked; a grant does nothing here and
        // a denial (or empty results) shows the permission dialog.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    PermissionUtil.showPermissionDialog(this);
                }
                break;
            default:

                // permissions and grantResults are read at the same index, so they must be the
                // same length. Only denials of READ_PHONE_STATE and ACCESS_COARSE_LOCATION produce
                // toasts; for example, with [READ_PHONE_STATE, CAMERA] both denied, one toast
                // appears and both names are logged.
                for (int i = 0; i < permissions.length; i++) {

                    String permission = permissions[i];
                    int grant = grantResults[i];
                    if (grant != PackageManager.PERMISSION_GRANTED) {

                        if (Manifest.permission.READ_PHONE_STATE
                                .equalsIgnoreCase(permission)) {
                            ToastUtil.showToast(this, R.string.permission_READ_PHONE_STATE);

                        } else if (Manifest.permission.ACCESS_COARSE_LOCATION
                                .equalsIgnoreCase(permission)) {
                            ToastUtil.showToast(this, R.string.permission_ACCESS_COARSE_LOCATION);
                        }

                    }

                    LogUtil.i(tag, "onRequestPermissionsResult permission = " + permission);
                }
                break;
        }

    }

    /**
     * Wraps lazyLoadConfig so it can be posted to the bottom bar or a handler from onCreate.
     */
    private Runnable mConfigRunnable = new Runnable() {
        @Override
        public void run() {
            lazyLoadConfig();
        }
    };

    private void lazyLoadConfig() {
        // Both Exception and Error are caught so a failing analytics or crash-reporting start does
        // not abort the rest of the setup below.
        try {
            MobclickAgent.onEvent(this, "app_start_single_user");
            MobclickAgent.onEvent(this, "app_start_portrait_wp");
            CrashlyticsUtil.startCrashlytic(this);
        } catch (Exception e) {
            LogUtil.i(this, e != null ? e.getMessage() : "");
        } catch (Error e) {
            LogUtil.i(this, e != null ? e.getMessage() : "");
        }
        DownloadService.create(this);
        AnalysisUtil.initVisit(this);
        AnalysisUtil.initApp(this);
        // Dropping the window background leaves drawing to the layout, which avoids painting the
        // window background beneath it.
        getWindow().setBackgroundDrawable(null);
        WXManager.initWXAPI(this);

        AdManager.initAd(this);
        SkinManager.requestSkinDatas(this);
        WpImageSizeManager.initManager(this);

        // Both flags are reset to true at each configured start of this activity.
        NetworkAnalysisUtil.IS_FIRST_CDN_EXCEPTION = true;
        NetworkAnalysisUtil.IS_FIRST_SERVICE_EXCEPTION =
                true;
        // Paired with unregistReceivers in onDestroySomething.
        registReceiver();
        WeiBoUtil.getInstance().initWeibo(this, null);
        // Hands the launching intent to TransferManager; onNewIntent does the same for later
        // intents that carry no action.
        TransferManager.transferAction(this, this.getIntent());

        TitleBean.requestTitle(this);

        // 用户存储状态统计
        UmengAnaUtil.generalOp(this, DeviceUtil.hasExternalStorage( this) ?
                "exist_external_sdcard" : "nonexist_external_sdcard");

        LogUtil.i(tag, "have stoage = " + DeviceUtil.hasExternalStorage(this));
        LogUtil.i(tag, "stoage path = " + DeviceUtil.getExternalStorage(this));
        LogUtil.i(tag, "root path = " + Const.Dir.ROOT);
        this.initBeanFactory();
        // An exception from the locker check or start is only printed. When the locker is off,
        // false is written back explicitly and an analytics event records the disabled state.
        try {
            if (SlPrefs.isLockerEnabled(this)) {
                SlService.start(this);
            } else {
                SlPrefs.setLockerEnabled(this, false);
                MobclickAgent.onEvent(this, "locker_app_start_closed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdManager.splashAdApk(this);

        // KVManager is initialized here and saved in onDestroySomething.
        KVManager.init(this);
        executeTask();
        SWScoreManager.initLocalScore();
        SdkUtils.getInstance().startLaHuo(this);
        // The 5000L value is passed straight to startIpipService.
        SdkUtils.getInstance().startIpipService(this, 5000L);

        PermissionUtil.checkAllPermisssion(this);
    }

    @Override
    public boolean eventPage() {
        return false;
    }

    /**
     * True from the first-run guide's launch until its finish callback; while true, initView skips
     * the default content, ads and ad dialog, and the callback performs them instead.
     */
    private boolean mGuideShow;

    public boolean isGuideShow() {
        return mGuideShow;
    }

    protected void initActivity() {
        LogUtil.i(this, "initActivity");
        // 设置agent
        HttpClientSingleton.setUserAgent(this);

        // The preference defaults to false, so the guide only appears when "guide_first" is stored
        // as true, and it is reset to false at once so later starts skip it.
        boolean isFirst = PrefUtil.getBoolean(this, "guide_first", false);
        if (isFirst) {
            mGuideShow = true;
            PrefUtil.putBoolean(this, "guide_first", false);

            GuideFragment.GuideFinishListener listener = new GuideFragment.GuideFinishListener() {

                // Does what initView skipped while the guide was showing: loads the default tab
                // and schedules the ads.
                @Override
                public void finish() {
                    mGuideShow = false;
                    loadDefaultContent();
                    delayLoadFloatAd();
                    LogUtil.i(HomeActivity.this, "GuideFragment finish");
                }
            };
            GuideFragment guideFragment = GuideFragment.launch(this);
            guideFragment.setGuideFinishListener(listener);
        }
        // The app ad dialog is shown only when no guide is showing, so the two never start
        // together.
        if (!mGuideShow) {
            showAdApp();
        }
    }

    /**
     * Three gates apply in order: the user is not a local VIP, an app ad bean exists and
     * AdDialogFragment.needShowAd agrees.
     */
    private void showAdApp() {
        if (!VipManager.isVipLocal(this)) {
            AdBundleBean ad = AdUtil.getAdApp();
            if (ad == null) {
                LogUtil.i(tag, "ad is null");
            } else {
                if (AdDialogFragment.needShowAd(this)) {
                    LogUtil.i(tag, "need show ad");
                    AdDialogFragment.launch(this, ad);
                }
            }
        }
    }

    /**
     * Created lazily by getAdDialog and then reused.
     */
    private AdDialog adDialog;
    protected void initView() {

        mBottomBar = (NavBottomBar) findViewById(R.id.menu_bottom_ll);
        // Every click logs an analytics event and switches fragments; the portrait, three, four
        // and person tabs also try the float and interstitial ads, while home and discover do not.
        mBottomBar.setOnItemClickListener(new NavBottomBar.OnItemClickListener() {

            @Override
            public void onHomeClick(View v) {
                AnalysisUtil.event("nav_op",
                        "bottom_nav_home");

                UmengAnaUtil.anaNav(v.getContext(), "bottom_nav_home");
                launch(NavFragmentManager.getHomeFragment());
            }

            @Override
            public void onPortraitClick(View v) {
                AnalysisUtil.event("nav_op",
                        "bottom_nav_portrait");
                UmengAnaUtil.anaNav(v.getContext(),
                        "bottom_nav_portrait");
                launch(NavFragmentManager.getWpFragment());
                loadFloatAd();
                loadAppStartAd();
            }

            @Override
            public void onThreeClick(View v) {
                AnalysisUtil.event("nav_op",
                        "bottom_nav_square");
                UmengAnaUtil.anaNav(v.getContext(), "bottom_nav_square");
                launch(NavFragmentManager.getSquareFragment(UrlUtil.getSquareUrl()));
                loadFloatAd();
                loadAppStartAd();
            }

            @Override
            public void onFourClick(View v) {
                AnalysisUtil.event("nav_op",
                        "bottom_nav_videowp");
                UmengAnaUtil.anaNav(v.getContext(), "bottom_nav_videowp");
                launch(NavFragmentManager.getVideoWpFragment());
                loadFloatAd();
                loadAppStartAd();
            }

            @Override
            public void onDiscoverClick(View v) {
                AnalysisUtil.event("nav_op",
                        "bottom_nav_discover");
                UmengAnaUtil.anaNav(v.getContext(), "bottom_nav_ringtone");
                launch(NavFragmentManager.getOneBuyFragment(UrlUtil.getRingUrl()));
            }

            @Override
            public void onPersonClick(View v) {
                AnalysisUtil.event("nav_op",
                        "bottom_nav_person");
                UmengAnaUtil.anaNav(v.getContext(), "bottom_nav_person");

                launch(NavFragmentManager.getUserFragment());
                loadFloatAd();
                loadAppStartAd();
            }

            // Tapping the visible tab reloads it. Otherwise NavUtil swaps fragments, the new one
            // gets a visible hint and the old one a hidden hint, and the new one is recorded. A
            // null fragment skips its hint but still becomes mOldFragment.
            private void launch(NavBaseFragment fragment) {
                if (mOldFragment == fragment) {
                    NavUtil.reload(mOldFragment);
                } else {
                    NavUtil.launch(HomeActivity.this, mOldFragment, fragment);
                    if (fragment != null) {
                        fragment.visibleHint(true);
                    }
                    if (mOldFragment != null) {
                        mOldFragment.visibleHint(false);
                    }
                    mOldFragment = fragment;
                }
            }

        });
        if (!mGuideShow) {
            loadDefaultContent();
            delayLoadFloatAd();

            // The dialog config decides whether the ad dialog shows; rewriteTime is called whether
            // or not it showed.
            if (IxdetroApplication.getDialogConfig(HomeActivity.this).isShow()) {
                getAdDialog().show();
            }
            IxdetroApplication.getDialogConfig(HomeActivity.this).rewriteTime(this);

        }

    }

    private AdDialog getAdDialog() {
        if (adDialog == null) {
            adDialog = new AdDialog(this);
        }
        return adDialog;
    }
    /**
     * Waits 4000 ms before trying ads. The check inside is needed because the handler can fire
     * after the activity has finished or been destroyed.
     */
    private void delayLoadFloatAd() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!mIsDestory && !isFinishing()) {
                    loadFloatAd();
                    loadAppStartAd();
                }
            }
        }, 4000);
    }

    private void loadAppStartAd() {
        // Non-VIP, no earlier successful interstitial, and resumed; paused or destroyed activities
        // never launch one.
        if (!VipManager.isVipLocal(this) && !mHasInterstitialAd && mIsResume) {
            mHasInterstitialAd = AdInterstitialFragment.launch(this);
        }

    }

    private void loadFloatAd() {
        try {
            // 是否打开浮标

            String openFloatAd = UmengOnlineUtil.getConfigParam(this, "open_float_ad");
            boolean isOpenFloatAd = "true".equalsIgnoreCase(openFloatAd);
            if (isOpenFloatAd && !VipManager.isVipLocal(this)) {
                String openClickHide = UmengOnlineUtil.getConfigParam(this, "open_click_hide_float_ad");
                final boolean hideAd = "true".equalsIgnoreCase(openClickHide);
                // A tapped ad stays hidden when hiding is enabled, and an already visible ad is
                // left alone, so repeated nav clicks do not rebind it.
                if (mHomeRecommendClicked && hideAd) {
                    LogUtil.i(tag, "float ad is click so hide");
                } else if (mHomeRecomend != null && mHomeRecomend.getVisibility() == View.VISIBLE) {
                    LogUtil.i(tag, "recommend ad is show, so just return");
                } else {
                    // The view is only looked up here, so refreshFloatAd has nothing to refresh
                    // until this branch has run.
                    mHomeRecomend = (ImageView) findViewById(R.id.home_recommend_iv);
                    final AdParseBean adParseBean = AdManager.getFloatAd(this);
                    if (adParseBean == null) {
                        LogUtil.i(tag, "loadHomeRecommend ad bean = " + adParseBean);

                    } else {
                        String imgURL = "";

                        if (adParseBean.mIxdetroAd != null && adParseBean.mIxdetroAd.isWeb()) {
                            imgURL = adParseBean.mIxdetroAd.getPackageName();
                        }
                        if (TextUtils.isEmpty(imgURL)) {
                            imgURL = adParseBean.getLogoImgURL();
                        }

                        if (TextUtils.isEmpty(imgURL)) {
                            imgURL = adParseBean.getContentImgURL();
                        }

                        if (!TextUtils.isEmpty(imgURL)) {
                            mHomeRecomend.setVisibility(View.VISIBLE);
                            mHomeRecomend.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    adParseBean.onClicked(v);
                                    mHomeRecommendClicked = true;
                                    if (hideAd) {
                                        mHomeRecomend.setVisibility(View.GONE);
                                    }
                                    UmengAnaUtil.anaHomeFloatAd(v.getContext(), "float_click");
                                }
                            });
                            // Exposure and the "float_show" event are reported right after the
                            // image load is requested, not after it finishes.
                            GlideUtil.loadImageNoCache(getApplicationContext(), imgURL, mHomeRecomend);
                            adParseBean.onExposured(mHomeRecomend);
                            UmengAnaUtil.anaHomeFloatAd(this, "float_show");

                            mHomeRecomendAd = adParseBean;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on each resume. It re-binds the stored bean, using the same image priority as
     * loadFloatAd, only while the ad view is visible, and reports exposure and "float_show" again
     * each time.
     */
    private void refreshFloatAd() {
        LogUtil.i(tag, "refreshFloatAd");

        try {
            String openClickHide = UmengOnlineUtil.getConfigParam(this, "open_click_hide_float_ad");
            final boolean hideAd = "true".equalsIgnoreCase(openClickHide);

            if (mHomeRecommendClicked && hideAd) {
                LogUtil.i(tag, "float ad is click so hide");
            } else if (mHomeRecomend != null && mHomeRecomend.getVisibility() == View.VISIBLE) {
                if (mHomeRecomendAd == null) {
                    LogUtil.i(tag, "mHomeRecomendAd is null");
                } else {
                    final AdParseBean adParseBean = mHomeRecomendAd;
                    String imgURL = "";
                    if (adParseBean.mIxdetroAd != null && adParseBean.mIxdetroAd.isWeb()) {
                        imgURL = adParseBean.mIxdetroAd.getPackageName();
                    }
                    if (TextUtils.isEmpty(imgURL)) {
                        imgURL = adParseBean.getLogoImgURL();
                    }

                    if (TextUtils.isEmpty(imgURL)) {
                        imgURL = adParseBean.getContentImgURL();
                    }

                    if (!TextUtils.isEmpty(imgURL)) {
                        mHomeRecomend.setVisibility(View.VISIBLE);
                        mHomeRecomend.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                adParseBean.onClicked(v);
                                mHomeRecommendClicked = true;
                                if (hideAd) {
                                    mHomeRecomend.setVisibility(View.GONE);
                                }
                                UmengAnaUtil.anaHomeFloatAd(v.getContext(), "float_click");
                            }
                        });
                        GlideUtil.loadImageNoCache(getApplicationContext(), imgURL, mHomeRecomend);
                        UmengAnaUtil.anaHomeFloatAd(this, "float_show");
                        adParseBean.onExposured(mHomeRecomend);
                        LogUtil.i(tag, "refresh float ad success");
                    }
                }

            } else {
                LogUtil.i(tag, "mHomeRecomend is null ad is not load or not visible, needn't refresh");
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    private void loadDefaultContent() {
        if (mBottomBar != null) {
            //默认加载首页 或者 双图，或者四个的时候加载四个
            String initNav = UmengOnlineUtil.getConfigParam(this, "init_nav");
            // Remote "init_nav" of "video" selects the FOUR tab and "horizontal" selects PORTRAIT;
            // any other value, including a missing one, selects HOME.
            if ("video".equalsIgnoreCase(initNav)) {
                mBottomBar.performClickNav(NavBottomBar.NavType.FOUR);
            } else if ("horizontal".equalsIgnoreCase(initNav)) {
                mBottomBar.performClickNav(NavBottomBar.NavType.PORTRAIT);
            } else {
                mBottomBar.performClickNav(NavBottomBar.NavType.HOME);
            }
            //初始化反馈数据
            initFeedBackSync();
        }
    }

    public NavBottomBar getBottomBar() {
        return mBottomBar;
    }

    /**
     * Sets up the page factories for the four content bean types; lazyLoadConfig calls it once per
     * configured start.
     */
    private void initBeanFactory() {
        WpBean.initPageFactory();
        LwBean.initPageFactory();
        SlBean.initPageFactory();
        RtBean.initPageFactory();
    }

    /**
     * The four tasks are started with execute; the search history is loaded synchronously between
     * them and is saved again in onDestroySomething.
     */
    private void executeTask() {
        CheckLocalUnInstallAppTask checkLocalUnInstallAppTask = new CheckLocalUnInstallAppTask(
                getApplicationContext());
        checkLocalUnInstallAppTask.execute();

        ClearFileTask clearTask = new ClearFileTask();
        clearTask.execute();

        SearchHistoryManager.initHistoryData(this);
        WpCategoryUpdateTask task = new WpCategoryUpdateTask(this);
        task.execute();

        WpCategoryAlbumTask cateAlbumTask = new WpCategoryAlbumTask(this);
        cateAlbumTask.execute();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The refresh action restarts the screen: this instance finishes and a new HomeActivity is
        // started from the application context, which requires FLAG_ACTIVITY_NEW_TASK. Other
        // actions go to the keyword check, and a null intent or action goes to TransferManager.
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("com.androidesk._action_refresh")) {
                try {
                    LogUtil.i(this, "onNewIntent action = " + intent.getAction());
                    finish();
                    Intent intent1 = new Intent(getApplicationContext(),
                            HomeActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent1);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            } else {
                launchKeywordActivity(intent);
            }
        } else {
            TransferManager.transferAction(this, intent);
        }
    }

    /**
     * Opens KeywordActivity when the intent's data URI has a "key" query parameter; for example
     * key=cat launches a search for "cat". Only a null key is skipped, so an empty value still
     * launches.
     */
    private void launchKeywordActivity(Intent intent) {
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                String key = data.getQueryParameter("key");
                if (key != null) {
                    KeywordActivity.launch(this, key);
                }
            }
        }
    }

    private void registReceiver() {
        mDownloadReceiver = new DownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixdetro.picasso.view.HomeActivity");
        registerReceiver(mDownloadReceiver, filter);

        mAppChangeReceiver = new AppChangeReceiver();
        IntentFilter appChangeFilter = new IntentFilter();
        appChangeFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        appChangeFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package added and removed broadcasts carry package: data URIs, so without this scheme
        // the filter would not match them.
        appChangeFilter.addDataScheme("package");
        registerReceiver(mAppChangeReceiver, appChangeFilter);

    }

    /**
     * Each receiver is nulled after unregistering, so a second call does nothing.
     */
    private void unregistReceivers() {
        if (mDownloadReceiver != null) {
            unregisterReceiver(mDownloadReceiver);
            mDownloadReceiver = null;
        }
        if (mAppChangeReceiver != null) {
            unregisterReceiver(mAppChangeReceiver);
            mAppChangeReceiver = null;
        }
    }

    /**
     * Counts resumes so that the first resume, which happens during startup, skips the
     * interstitial; the delayed loader and nav clicks cover that case.
     */
    private int onResumeCount = 0;
    @Override
    protected void onResume() {
        super.onResume();
        mIsResume = true;
        // A logged-out user triggers an UpdateUserTask with "login"; a logged-in user has their
        // profile refreshed.
        if (!UserUtil.isLogin()) {
            UpdateUserTask task = new UpdateUserTask(this, "login", null);
            task.execute();
        } else {
            // 同步用户信息
            UserUtil.refreshMyselfData(this, null);
        }

        sendWidgetHeart();
        initNoSendHeartDay();
        SlUtil.openFisrtApplyLockGuide(this);

        LogUtil.i(this, "onResume");

        // Timers stopped in onPause are reset here on return.
        RepeatTimer.resetAppRepeatTimer();
        AnalysisUtil.activateVisit(this);
        if (onResumeCount > 0) {
            loadAppStartAd();
        }
        onResumeCount++;
        refreshFloatAd();
    }

    @Override

    protected void onPause() {
        super.onPause();
        LogUtil.i(this, "onPause");

        // Cleared first so a delayed ad runnable firing while paused cannot launch an
        // interstitial.
        mIsResume = false;
        AnalysisUtil.onBackPressed(HomeActivity.this);

        // The play button is looked up in the current layout each time and passed to
        // MPlayerManager to stop any ringtone.
        RtDetailPlayImageButton rtDetailPlBtn = (RtDetailPlayImageButton) this
                .findViewById(R.id.rtDetailPlayImageButton1);
        MPlayerManager.stopRingtone(rtDetailPlBtn);
        RepeatTimer.stopAllRepeatTimer();

    }

    /**
     * Restores "show_warn_notice" to true so the warning notice can show on the next launch.
     */
    private void resetParams() {
        PrefUtil.putBoolean(this, "show_warn_notice", true);
    }

    public boolean isDestory() {
        return mIsDestory;
    }
    /**
     * State is saved first, then network requests, popups, receivers and listeners are released,
     * then downloads stop and the database closes, with nav fragments and ad state cleared last.
     */
    protected void onDestroySomething() {
        AdUtil.destoryAd();
        KVManager.save(this);
        SearchHistoryManager.saveHistoryData(this);

        // The stop flag is set before RepeatTimer.onDestory runs further down.
        RepeatTimer.STOP_ALLREPEATIMER = true;
        // Cancels HTTP requests tied to this context so their callbacks do not reach a destroyed
        // activity.
        HttpClientSingleton.getInstance().cancelRequests(this, true);

        this.resetParams();
        PopupWindowManager.closeWarnNoticePopwindow(this.noticePopWindow);

        unregistReceivers();
        this.clearListeners();

        DownloadCommonUtils.stopDownloadService(this);
        DownloadReceiver.downingList.clear();
        DbHelper.closeDb();

        RepeatTimer.onDestory();

        NavFragmentManager.destoryFragment();

        AdManager.clear();
    }

    @Override
    protected void onDestroy() {
        LogUtil.i(this, "onDestroy");
        // The shared player is paused only if it is playing, and the last played ringtone item is
        // reset before teardown.
        if (MPlayerManager.getPlayer().isPlaying()) {
            MPlayerManager.pausePlayer();
        }
        RtItem.resetLastPlayRtItem();

        // Flags are changed before teardown so the delayed ad runnable and static callers see the
        // activity as gone.
        mIsDestory = true;
        hasInstance = false;
        sInstance = null;
        this.onDestroySomething();
        super.onDestroy();
    }

    public int getPrimaryIndex() {
        return mPrimaryIndex;
    }

    public void setPrimaryIndex(int index) {
        mPrimaryIndex = index;
    }

    /**
     * Pads the list with -1 up to primaryIndex and returns the stored value. For example, with an
     * empty list, getSecondaryIndex(2) grows it to [-1, -1, -1] and returns -1. A negative index
     * adds nothing and returns -1.
     */
    public int getSecondaryIndex(int primaryIndex) {
        int index = -1;
        while (mSecondaryIndices.size() <= primaryIndex) {
            mSecondaryIndices.add(-1);
        }
        if (primaryIndex < mSecondaryIndices.size() && primaryIndex >= 0) {
            index = mSecondaryIndices.get(primaryIndex);
        }
        return index;
    }

    /**
     * Pads the same way before storing; a negative primaryIndex makes ArrayList.set throw
     * IndexOutOfBoundsException.
     */
    public void setSecondaryIndex(int primaryIndex, int index) {
        while (mSecondaryIndices.size() <= primaryIndex) {
            mSecondaryIndices.add(-1);
        }
        mSecondaryIndices.set(primaryIndex, index);
    }

    public static MainLayout getMainLayout() {
        return mMainLayout;
    }

    public void setMainLayout(MainLayout mainlayout) {
        mMainLayout = mainlayout;
    }

    public NavViewPager getMainNavViewPager() {
        return mMainNavViewPager;
    }

    public void setMainNavViewPager(NavViewPager mainNavViewPager) {
        this.mMainNavViewPager = mainNavViewPager;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back notifies the listener and still falls through to super, so the default back
        // handling also runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getBackHomePageListener() != null) {
                getBackHomePageListener().onBack();
            }


        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Menu notifies every registered listener in insertion order and consumes the event;
            // the list is created with the activity, so this branch always returns true.
            if (menuKeyListeners != null) {
                for (int i = 0; i < menuKeyListeners.size(); i++) {
                    menuKeyListeners.get(i).onMenuKeyDown();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Clears the static listener registries of DownloadReceiver and SlLockerSwitchListener, which
     * would otherwise keep references after this activity is destroyed.
     */
    public void clearListeners() {
        DownloadReceiver.clearListeners( );
        SlLockerSwitchListener.clear();
    }

    /**
     * Implementations are registered with addMenuKeyListener and called from onKeyDown.
     */
    public interface onMenuKeyListener {
        void onMenuKeyDown();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(this, "requestCode = " + requestCode + " resultCode = " + resultCode + " data = " + data);
        // sina
        if (WeiBoUtil.getInstance().getWeiBoSsoHandler() != null && data != null) {
            LogUtil.i(tag, "reget SSO");
            WeiBoUtil.getInstance().getWeiBoSsoHandler().authorizeCallBack(requestCode, resultCode, data);
        }

        //QQ
        if (requestCode == 11101) {
            //ActivityResule for login
            Tencent.onActivityResultData(requestCode, resultCode, data, LoginUtil.getUserQQAuthListener(this));
        }else if(requestCode == 10100
                 && resultCode == 10101){

            Tencent.handleResultData(data, LoginUtil
                    .getUserQQAuthListener(this));

        }else if (requestCode == 1005 &&
                resultCode == 1006) {
            // Only when this request and result pair arrives does the discover fragment reload its
            // login info, if it exists.
            if (NavFragmentManager.getDiscoverFragment() != null) {
                NavDiscoverWebFragment fragment = NavFragmentManager.getDiscoverFragment();
                fragment.refreshLoginInfo();
            }
        } else if (requestCode == 10103 ||  requestCode == 10104) {
            // Share results go to both Tencent entry points with the same share listener.
            Tencent.onActivityResultData(requestCode, resultCode, data, ShareToQQ.getQQShareListener(this));
            Tencent.handleResultData(data, ShareToQQ.getQQShareListener(this));
        }
    }

    public void setBackHomePageListener(MainFragment.onBackHomePageListener backHomePageListener) {
        this.mBackHomePageListener = backHomePageListener;
    }

    public MainFragment.onBackHomePageListener getBackHomePageListener() {
        return mBackHomePageListener;
    }


    public void initFeedBackSync() {
        // The dialog is built inside runOnUiThread so it works whichever thread delivers the
        // count. For example, a count of 3 formats the notice with the app name and "3". A count
        // of zero or an error shows nothing.
        FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
            @Override
            public void onSuccess(final int i) {
                LogUtil.i(this, "initFeedBackSync", "onSuccess size=" + i);
                if (i > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            String appName = getResources().getString(R.string.app_name);
                            String msgParams = getResources().getString(R.string.toast_feedback_response_notice);
                            CustomAlertDialog.Builder builder =
                                    new CustomAlertDialog.Builder(HomeActivity.this);
                            builder.setTitle(R.string.notice);
                            builder.setMessage(String.format(msgParams, appName, String.valueOf(i)));
                            // Not cancelable, so the user must pick OK, which opens the feedback
                            // screen, or Cancel.
                            builder.setCancelable(false);

                            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    FeedbackAPI.openFeedbackActivity();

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
                    });
                }
            }

            @Override
            public void onError(int i, String s) {
                LogUtil.e(this, "initFeedBackSync", "onError i = " + i + ", s = " + s);
            }
        });


    }

    public void addMenuKeyListener(onMenuKeyListener listener) {
        menuKeyListeners.add(listener);
    }

    /**
     * Hides the main fragment's current page and shows it again 200 ms later; it returns at once
     * when no MainFragment is found.
     */
    public static synchronized void closeKeyRefreshView(FragmentActivity activity) {
        MainFragment mainFragment = MainFragment.getInstance(activity);
        if (mainFragment == null) {
            return ;
        }
        final View page = (View) mainFragment.getCurrentPage();
        if (page != null && handleViewDelay != null) {
            page.setVisibility(View.GONE);
            handleViewDelay.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            page.setVisibility(View.VISIBLE);
                        }
                    }, 200
            );

        }
    }

    /**
     * Resends the last heart visit only when a network is available.
     */
    public void initNoSendHeartDay() {
        if (NetUtil.isNetworkAvailable(this)) {
            AnalysisUtil.resendLastHeartVisit(this);
        }
    }

    /**
     * Each widget whose enabled preference is true sends its own heart visit under its own day
     * key; with neither enabled, nothing is sent.
     */
    public void sendWidgetHeart() {
        //4x4 widget
        if (PrefUtil.getBoolean(this, "widget4x4_enable_key", false)) {
            AnalysisUtil.sendHeartVisit(this, AnalysisVisit.HeartType.Widget4x4, "widget4x4_key_heart_day");
        }
        //4x1 widget
        if (PrefUtil.getBoolean(this, "widget4x1_enable_key", false)) {
            AnalysisUtil.sendHeartVisit(this, AnalysisVisit.HeartType.Widget4x1, "widget4x1_key_heart_day");
        }
    }


    public NavBaseFragment getNavBaseFragment() {
        return mOldFragment;
    }

    /**
     * Each Weibo share callback only shows its matching toast.
     */
    @Override
    public void onWbShareSuccess() {
        ToastUtil.showToast(this, R.string.share_success_tip1);
    }

    @Override
    public void onWbShareCancel() {
        ToastUtil.showToast(this,
                R.string.share_cancel);
    }

    @Override
    public void onWbShareFail() {
        ToastUtil.showToast(this,
                R.string.share_fail);
    }
}
