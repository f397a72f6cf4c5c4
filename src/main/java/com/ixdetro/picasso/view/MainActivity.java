/*
 * The app's launch screen. It starts analytics, crash reporting and push from the saved switch.
 * Then it posts to the window's decor view to set the layout and launch the splash, and loads the
 * other config 100 ms after that. When the splash finishes, or the activity restarts, it opens
 * HomeActivity and finishes itself. mSplash is the shared splash handle: set at launch, loaded
 * again after permission results, and dismissed and cleared on destroy.
 */
package com.ixdetro.picasso.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.ixdetro.ad.AdConfig;
import com.ixdetro.picasso.Const;
import com.ixdetro.picasso.model.manager.AdManager;
import com.ixdetro.picasso.model.manager.SkinManager;
import com.ixdetro.picasso.model.manager.VipManager;
import com.ixdetro.picasso.observer.PushDataObserver;
import com.ixdetro.picasso.usetup.UmengUsetupUtils;
import com.ixdetro.picasso.util.AdUtil;
import com.ixdetro.picasso.util.AnalysisUtil;
import com.ixdetro.picasso.util.PermissionUtil;
import com.ixdetro.picasso.util.UmengOnlineUtil;
import com.ixdetro.picasso.util.UserUtil;
import com.ixdetro.picasso.view.guide.GuideFragmentAdapter;
import com.ixdetro.picasso.view.splash.SplashFragment;
import com.ixdetro.util.CrashlyticsUtil;
import com.ixdetro.util.CtxUtil;
import com.ixdetro.util.ImgUtil;
import com.ixdetro.util.LogUtil;
import com.ixdetro.util.PrefUtil;
import com.ixdetro.util.RateTLUtils;
import com.ixdetro.util.ToastUtil;
import com.androidesk.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class MainActivity extends FragmentActivity {
    private static final String tag = MainActivity.class.getCanonicalName();
    /**
     * Stays null if SplashFragment.launch throws, and is reset to null by dismissSplashFragment,
     * so every use checks for null first.
     */
    private SplashFragment mSplash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Analytics and push are set up before the window check, so they run on both branches.
        initUmengConfig();
        if (getWindow() != null && getWindow().getDecorView() != null) {
            // Crash-reporting startup failures, Errors included, are only printed, so a failure
            // there does not stop launch.
            try {
                CrashlyticsUtil.startCrashlytic(this);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
            // Layout, splash and ad setup run in a later main-thread pass; config loading is
            // delayed a further 100 ms so it starts after the splash is launched.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    lazyLoadMain();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lazyLoadConfig();
                        }
                    }, 100);
                }
            });
            RateTLUtils.init(MainActivity.this);

        } else {
            // Without a window or decor view, both steps run at once, in the same order: main
            // first, then config.
            LogUtil.i(tag, "window is null or decor view is null");
            lazyLoadMain();
            lazyLoadConfig();
        }
    }

    private void initUmengConfig() {
        // The channel comes from the app context and the debug flag decides debug reporting for
        // both this config and setDebugMode below.
        MobclickAgent.UMAnalyticsConfig umAnalyticsConfig =
                new MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APPKEY",
                        CtxUtil.getUmengChannel(this), MobclickAgent.EScenarioType.E_UM_NORMAL, Const.PARAMS.DEBUG);
        MobclickAgent.startWithConfigure(umAnalyticsConfig);
        UmengUsetupUtils.startUsetupAna(this);
        // Push is switched on or off from the saved preference each time the activity is created.
        checkPushSwitch();
        MobclickAgent.setDebugMode(Const.PARAMS.DEBUG);
        UmengOnlineUtil.updateOnlineConfig(this);
    }

    private void lazyLoadMain() {
        LogUtil.i(tag, "lazyLoadmain");
        // The ad library gets its debug flag and channel before the splash is launched.
        initAdLibrary();
        setContentView(R.layout.home_activity);
        try {
            mSplash = SplashFragment.launch(this, new SplashFragment.SplashFinishListener() {
                @Override
                public void onFinish() {
                    LogUtil.i(tag, "onFinish");
                    Intent intent = new Intent(MainActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            CrashlyticsUtil.logException(e);
        }
        // If the ad permissions are not yet held, the splash is not loaded here;
        // onRequestPermissionsResult loads it once the user has answered.
        boolean hasPermission = PermissionUtil.checkADPermisssion(this);
        //权限的判定
        if (hasPermission && mSplash != null) {
            mSplash.load();
        }
    }

    @Override
    protected void onRestart() {
        // Coming back to this activity after it was stopped skips the splash and goes straight to
        // HomeActivity.
        super.onRestart();
        if (mSplash != null) {
            mSplash.dismiss();
        }
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    private void lazyLoadConfig() {
        LogUtil.i(tag, "lazyLoadConfig");
        VipManager.setVipInfoLocal(this);
        // Sets VIP info, ads, skin and guide images, then starts the push data observer with the
        // application context rather than the activity.
        UmengUsetupUtils.startUsetupAna(this);
        AdUtil.initAd(this, Const.PARAMS.DEBUG);
        SkinManager.init(this);
        initGuideRes();

        PushDataObserver.getInstance().init(getApplicationContext());
    }


    private void loadVipInfo() {
        UserUtil.refreshMyselfData(this, null);
    }


    private void initAdLibrary() {
        AdConfig.setDebug(Const.PARAMS.DEBUG);
        AdConfig.setChannel(CtxUtil.getUmengChannel(this));
        AdManager.initAd(this);
    }

    private void initGuideRes() {
        // The "guide_first" preference defaults to false, so the bitmaps are only preloaded when
        // that flag has been stored as true.
        boolean isFirst = PrefUtil.getBoolean(this, "guide_first", false);
        if (isFirst) {
            LogUtil.i(tag, "onCompleted drawable start ");
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    LogUtil.i(tag, "asynctask start ");
                }

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        for (int i = 0; i < GuideFragmentAdapter.CONTENT.length; i++) {
                            // Fills the static BITMAPS array by index from CONTENT, so BITMAPS
                            // must be at least as long as CONTENT; if one decode throws, the later
                            // entries are left unset.
                            GuideFragmentAdapter.BITMAPS[i] =
                                    ImgUtil.loadBitmapFromRes(MainActivity.this, GuideFragmentAdapter.CONTENT[i]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashlyticsUtil.logException(e);
                    } catch (Error e) {
                        e.printStackTrace();
                        CrashlyticsUtil.logException(e);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    LogUtil.i(tag, "asynctask end ");
                }
            }.execute();
        }
    }

    /**
     * Safe to call twice, because clearing mSplash makes a second call do nothing; also called
     * from onDestroy.
     */
    public void dismissSplashFragment() {
        try {
            LogUtil.i("HomeActivity", "dismissSplashFragment");
            if (mSplash != null) {
                mSplash.dismiss();
                mSplash = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i(this, "onResume");
        // Paired with MobclickAgent.onPause below so analytics can track the session on this
        // screen.
        MobclickAgent.onResume(this);
    }

    private void checkPushSwitch() {
        PushAgent pushAgent = PushAgent.getInstance(this);
        // Defaults to true, so push is on until the user has saved a "NOTIFICATION" value.
        boolean enablePush = PrefUtil.getBoolean(this, "NOTIFICATION", true);
        if (enablePush) {
            pushAgent.enable();
        } else {
            pushAgent.disable();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.i(this, "onPause");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        LogUtil.i(this, "onDestroy");
        // The splash is dismissed before super.onDestroy, while the activity is still in place.
        AnalysisUtil.onBackPressed(this);
        dismissSplashFragment();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Relies on grantResults lining up index by index with permissions; only the three
        // permissions listed below show a denial toast, and all others are just logged.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int grant = grantResults[i];
            if (grant != PackageManager.PERMISSION_GRANTED) {
                if (Manifest.permission.READ_PHONE_STATE.equalsIgnoreCase(permission)) {
                    ToastUtil.showToast(this, R.string.permission_READ_PHONE_STATE);
                } else if (Manifest.permission.ACCESS_COARSE_LOCATION.equalsIgnoreCase(permission)) {
                    ToastUtil.showToast(this, R.string.permission_ACCESS_COARSE_LOCATION);
                } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equalsIgnoreCase(permission)) {
                    ToastUtil.showToast(this, R.string.permission_WRITE_EXTERNAL_STORAGE);
                }
            }
            LogUtil.i(tag, "onRequestPermissionsResult permission = " + permission);
        }

        //拿回权限后重新加载广告
        if (mSplash != null) {
            mSplash.load();
        }
    }
}
