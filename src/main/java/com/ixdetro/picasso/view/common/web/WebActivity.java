/*
 * Shows a web page in a WebView with an optional top bar whose title follows the page's own title.
 * Launch extras choose the URL, whether the top bar shows, and whether closing should open the
 * home screen. Back first walks the WebView's history and only closes the activity when none is
 * left.
 */
package com.ixdetro.picasso.view.common.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.androidesk.R;
import com.ixdetro.picasso.view.GeneralActivity;
import com.ixdetro.picasso.view.HomeActivity;

/**
 * 打开一个网页,上面是返回和标题
 */
public class WebActivity extends GeneralActivity {
    private static final String EXTRA_URL = "url";
    /**
     * Read with a default of true, so launches without it, such as lanchExitToHome, show the top
     * bar.
     */
    private static final String EXTRA_SHOW_TOP = "show_top";
    private static final String EXTRA_EXIT_TO_HOME = "exit_to_home";

    private WebView mWebView;

    public static void launch(Context context, String url) {
        launch(context, url, true);
    }

    /**
     * @param showTop 是否显示返回和标题
     */
    public static void launch(Context context, String url, boolean showTop) {
        start(context, new Intent(context, WebActivity.class).putExtra(EXTRA_URL, url).putExtra(EXTRA_SHOW_TOP, showTop));
    }

    /**
     * Same launch as launch(context, url), with the top bar shown.
     */
    public static void launchShowTopHideShare(Context context, String url) {
        launch(context, url, true);
    }

    /**
     * 关闭网页后回到首页
     */
    public static void lanchExitToHome(Activity activity, String url) {
        // Started directly with startActivity rather than through the shared start helper.
        activity.startActivity(new Intent(activity, WebActivity.class).putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_EXIT_TO_HOME, true));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);
        // Starts with an empty title; onReceivedTitle fills it once the page reports one.
        initTitleBar("");
        final TextView title = (TextView) findViewById(R.id.title_tv);
        findViewById(R.id.web_top_layout).setVisibility(
                getIntent().getBooleanExtra(EXTRA_SHOW_TOP, true) ? View.VISIBLE : View.GONE);
        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String text) {
                title.setText(text);
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        // For example, after following two links, two back presses return to the first page and a
        // third closes the activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Checked in finish so every way of closing, not only back, opens HomeActivity first when
        // the flag is set.
        if (getIntent().getBooleanExtra(EXTRA_EXIT_TO_HOME, false)) {
            startActivity(new Intent(this, HomeActivity.class));
        }
        super.finish();
    }
}
