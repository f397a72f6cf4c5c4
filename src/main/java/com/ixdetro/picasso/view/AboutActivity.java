/*
 * Shows the about screen: a version label, links out to web pages and messaging apps, an update
 * check and a store-rating shortcut. After onCreate sets the layout, initView binds the views and
 * routes most of them through the single onClick switch. Two tap-counting listeners hide developer
 * features. Repeated taps on the description toggle a wallpaper date/time preference. Repeated
 * taps on the icon show build and SDK status, and later open a dialog that rewrites the static API
 * hosts in Const.URL and relaunches HomeActivity, so later code that reads those fields sees the
 * new hosts.
 */
package com.ixdetro.picasso.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdetro.picasso.Const;
import com.ixdetro.picasso.dialog.CustomAlertDialog;
import com.ixdetro.picasso.task.common.VersionCheckTask;
import com.ixdetro.picasso.util.AnalysisUtil;
import com.ixdetro.picasso.util.WpPrefUtil;
import com.ixdetro.picasso.view.common.web.WebActivity;
import com.ixdetro.util.CtxUtil;
import com.ixdetro.util.DeviceUtil;
import com.ixdetro.util.SdkUtils;
import com.ixdetro.util.ToastUtil;
import com.androidesk.R;

public class AboutActivity extends GeneralActivity implements View.OnClickListener {

    private LinearLayout mBackLayout;
    private ImageView mAppIcon;
    private Button mCheckBtn;
    private Button mRateBtn;
    private TextView mAppVersion;
    private TextView mDesc;
    private Button mWeiBoLink;
    private Button mQQLink;
    private Button mWeixinLink;
    private Button mTencentWeiboLink;
    
    /**
     * The first two links open in WebActivity. The package-name constants ask the package manager
     * for a launch intent after a contact has been copied to the clipboard.
     */
    private static final String WB_LINK = "http://weibo.com/exampleapp?topnav=1&wvr=5&topsug=1";
    private static final String TX_WB_LINK = "http://t.qq.com/exampleapp";
    private static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";
    private static final String WX_PACKAGE_NAME = "com.tencent.mm";
    /**
     * The simple class name, passed as the label of the rating analytics event.
     */
    private static final String tag = AboutActivity.class.getSimpleName();
    /**
     * Static entry point that starts this screen from the given context with a plain explicit
     * intent and no extras.
     */
    public static void lanunch(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there looks up ids
        // inside about_new.
        setContentView(R.layout.about_new);

        initView();
    }

    /**
     * The back layout, both action buttons and the four link buttons share this activity's
     * onClick. The description and the icon get their own counting listeners.
     */
    private void initView() {
        mBackLayout = (LinearLayout) findViewById(R.id.back_layout);
        mAppIcon = (ImageView) findViewById(R.id.app_icon);
        mCheckBtn = (Button) findViewById(R.id.check_btn);
        mRateBtn = (Button) findViewById(R.id.rate_btn);
        mDesc = (TextView) findViewById(R.id.app_desc);
        mAppVersion = (TextView) findViewById(R.id.app_version);
        mWeiBoLink = (Button) findViewById(R.id.app_sina_weibo_link);
        mQQLink = (Button) findViewById(R.id.app_qq_link);
        mWeixinLink = (Button) findViewById(R.id.app_weixin_link);
        mTencentWeiboLink = (Button) findViewById(R.id.app_tencent_weibo_link);

        String versionName = CtxUtil.getVersionName(this);
        // TextUtils.isEmpty treats null as empty, so a missing version name leaves the label blank
        // instead of showing a bare V. For a version name of 5.2 the label reads V5.2.
        mAppVersion.setText(TextUtils.isEmpty(versionName) ? "" : "V" + versionName);

        mBackLayout.setOnClickListener(this);
        mCheckBtn.setOnClickListener(this);
        mRateBtn.setOnClickListener(this);
        mWeiBoLink.setOnClickListener(this);
        mQQLink.setOnClickListener(this);
        mWeixinLink.setOnClickListener(this);
        mTencentWeiboLink.setOnClickListener(this);

         mDesc.setOnClickListener(new View.OnClickListener() {
            // The counter lives in the anonymous listener, so it starts from 0 again whenever
            // initView runs on a new activity instance.
            private int clickCount = 0;

            @Override
            public void onClick(View v) {
                // The check runs before the increment. The 12th tap toggles the preference; the
                // counter drops to 0 and is then bumped to 1, so each later toggle needs 11 more
                // taps.
                if (clickCount == 11) {
                    // Reads the current flag, defaulting to false, and writes its inverse. The
                    // toast text is chosen from the old value.
                    boolean showWpInfo = WpPrefUtil.showTimeRank(v.getContext(), false);
                    // 设置区块显示
                    WpPrefUtil.setShowTimeRank(v.getContext(), !showWpInfo);
                    ToastUtil.showToast(v.getContext(),
                            showWpInfo ? "隐藏壁纸日期时间" : "显示壁纸日期跟时间");
                    clickCount = 0;
                }
                clickCount++;
            }
        });

        mAppIcon.setOnClickListener(new View.OnClickListener() {
            // Two independent counters advance on the same taps, one for the status toast and one
            // for the server-address dialog.
            private int clickCount = 0;
            private int clickLogCount = 0;

            @Override
            public void onClick(View v) {
                // As with the description, the check comes before the increment, so the status
                // toast appears on the 6th tap and then on every 5th tap after it.
                if (clickCount == 5) {
                    String str = " channel = " + CtxUtil.getUmengChannel(AboutActivity.this)
                            + " " + CtxUtil.getVersionName(AboutActivity.this);
                    String engineStr = "\n engine = " + CtxUtil.getEngineVersionName(AboutActivity.this)
                            + " " + CtxUtil.getEngineVersionCode(AboutActivity.this);
                    String crashStr = "\n crash = false test";
                    boolean ipipEnable = SdkUtils.isIpipEnable(AboutActivity.this);
                    boolean similarEnable = SdkUtils.isSimilarWebEnable(AboutActivity.this);
                    boolean laHuoEnable = SdkUtils.isLaHuoEnable(AboutActivity.this);
                    boolean lsyEnable = SdkUtils.isLSYEnable(AboutActivity.this);
                    // Reports the four SDK switches as true or false, one per line, after the
                    // channel, version and engine lines.
                    String sdkStatuStr = "\n ipip--->" + ipipEnable + "\n similar--->" + similarEnable
                            + "\n lahuo--->" + laHuoEnable + "\n lsy--->" + lsyEnable;
                    ToastUtil.showGeneralToastLongTime(AboutActivity.this, str+engineStr+crashStr+sdkStatuStr);
                    clickCount = 0;
                }
                clickCount++;
                // Every tap clears the static debug flag first. It stays true only after a tap
                // that reaches the log threshold, until the next tap clears it again.
                Const.PARAMS.DEBUG = false;
                // Reached on the 12th tap and then every 11th. Taps 56, 111 and so on satisfy both
                // counters, so the status toast and the dialog appear together.
                if (clickLogCount == 11) {
                    ToastUtil.showToast(AboutActivity.this, "show log");
                    clickLogCount = 0;
                    Const.PARAMS.DEBUG = true;
                    // 编辑框显示
                    showEditShow();
                }
                clickLogCount++;
            }
        });
    }

    /**
     * A modal dialog, not closable by back, offering three ways to set the two API hosts. Confirm
     * and the test option both relaunch HomeActivity with the refresh action string; cancel leaves
     * the hosts unchanged.
     */
    private void showEditShow() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(false);
        alert.setTitle(R.string.notice);
        alert.setMessage("请在输入框内写服务器地址");
        // Set an EditText view to get user input
        final EditText input = new EditText(this);
        input.setHint("请输入服务器地址");
        alert.setView(input);
        alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                String value = input.getText().toString();
                // The typed text is used as a base, so entering a base gives base/v1 and base/v2.
                // Only empty input falls back; whitespace is not empty and is used as typed.
                if (!TextUtils.isEmpty(value)) {
                    Const.URL.HOST_MAIN = value.concat("/v1");
                    Const.URL.HOST_MAIN_V2 = value.concat("/v2");
                } else {
                    // Empty input restores the production host pair before the relaunch.
                    ToastUtil.showToast(AboutActivity.this, "输入内容为空，将使用正式地址");
                    Const.URL.HOST_MAIN = "http://service.app.example/v1";
                    Const.URL.HOST_MAIN_V2 = "http://service.app.example/v2";
                }
                Intent intent = new Intent(AboutActivity.this, HomeActivity.class);
                intent.setAction("com.androidesk._action_refresh");
                startActivity(intent);
            }
        });
        alert.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        // The negative button selects the alternate test host pair and relaunches the same way as
        // confirm.
        alert.setNegativeButton("测试地址", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Const.URL.HOST_MAIN = "http://ab.service.app.example/v1";
                Const.URL.HOST_MAIN_V2 = "http://ab.service.app.example/v2";
                Intent intent = new Intent(AboutActivity.this, HomeActivity.class);
                intent.setAction("com.androidesk._action_refresh");
                startActivity(intent);
            }
        });
        alert.show();
    }

    @Override
    public void onClick(View v) {
        // The single dispatcher for every view that registered this activity as its listener. Ids
        // not listed fall through with no action.
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.app_sina_weibo_link:
                WebActivity.launch(this, WB_LINK);
                break;
            case R.id.app_qq_link:
                // Shows a choice of two numbers with the first preselected. Confirming copies the
                // chosen number and tries to open the app in QQ_PACKAGE_NAME.
                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
                builder.setTitle(R.string.notice);
                builder.setMessage(R.string.about_us_goto_qq_tip);
                builder.setCancelable(true);
                builder.setPositiveButtonSelected(true);
                String[] about_us_qq = {
                        "用户QQ群:100000001",
                        "投稿QQ:100000002"
                };
                builder.setSingleChoiceItems(about_us_qq, 0, DeviceUtil.dip2px(this, 120));
                builder.setPositiveButton(R.string.cpoy_tip, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            // This is the legacy ClipboardManager imported from android.text,
                            // which holds plain text only.
                            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            // Index 0 copies the first number; any other value copies the second.
                            cmb.setText(which == 0 ? "100000001" : "100000002");
                            ToastUtil.showToast(AboutActivity.this, R.string.qq_copyed_tip);
                            Intent qqIntent = AboutActivity.this.getPackageManager().getLaunchIntentForPackage(QQ_PACKAGE_NAME);
                            // Any exception from the clipboard, toast or launch step lands in the
                            // catch and shows the failure toast.
                            CtxUtil.launchApp (AboutActivity.this, qqIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(AboutActivity.this, R.string.goto_qq_fail_tip);
                        }
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;
            case R.id.app_weixin_link:
                // Same flow as the previous case but with no choice list. Confirming copies a
                // fixed name and tries to launch the package in WX_PACKAGE_NAME.
                CustomAlertDialog.Builder wxBuilder = new CustomAlertDialog.Builder(this);
                wxBuilder.setTitle(R.string.notice);
                wxBuilder.setMessage(R.string.about_us_goto_wx_tip);
                wxBuilder.setCancelable(true);
                wxBuilder.setPositiveButtonSelected(true);
                wxBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            cmb.setText("示例应用");
                            Intent wxIntent = AboutActivity.this.getPackageManager().getLaunchIntentForPackage(WX_PACKAGE_NAME);
                            CtxUtil.launchApp (AboutActivity.this, wxIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(AboutActivity.this, R.string.goto_wx_fail_tip);
                        }

                    }
                });
                wxBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                wxBuilder.show();
                break;
            case R.id.app_tencent_weibo_link:
                WebActivity.launch(this, TX_WB_LINK);
                break;
            case R.id.check_btn:
                // The event is logged before the check task is created and run.
                AnalysisUtil.event("version_check");
                new VersionCheckTask(AboutActivity.this, false).execute();
                break;
            case R.id.rate_btn:
                AnalysisUtil.event("comment_app", tag);
                try {
                    // The channel decides the store. One named channel, compared without case,
                    // opens a store web page in WebActivity; all others fire a market: URI intent.
                    if (CtxUtil.getUmengChannel(this).equalsIgnoreCase("amazon")) {
                        WebActivity.launch(this, "http://www.amazon.com/gp/mas/dl/android?p=com.lovebizhi.wallpaper");
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                .parse("market://details?id=com.lovebizhi.wallpaper"));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, R.string.system_no_found_market, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * The lifecycle overrides only call super and add no behavior.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
