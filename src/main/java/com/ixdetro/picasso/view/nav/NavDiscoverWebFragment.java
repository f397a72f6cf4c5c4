/*
 * Shows a web page as a bottom-navigation tab. newInstance stores the URL in the fragment
 * arguments, and onCreateView builds a JavaScript-enabled WebView that loads it. refreshData
 * reloads the page, but only once that view exists.
 */
package com.ixdetro.picasso.view.nav;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 底部导航里的网页
 */
public class NavDiscoverWebFragment extends NavBaseFragment {
    /**
     * Key under which newInstance stores the page URL and getUrl reads it back.
     */
    private static final String ARG_URL = "url";

    private WebView mWebView;

    public static NavDiscoverWebFragment newInstance(String url) {
        NavDiscoverWebFragment fragment = new NavDiscoverWebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new WebView is built each time the view is created, so the page loads again whenever
        // the view is recreated.
        mWebView = new WebView(getActivity());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getUrl());
        return mWebView;
    }

    public String getUrl() {
        // Throws if no arguments were set, since getArguments then returns null.
        return getArguments().getString(ARG_URL);
    }

    @Override
    public void refreshData() {
        // Null until onCreateView has run, so a refresh before then does nothing.
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    /**
     * 登录状态变了,网页重新加载
     */
    public void refreshLoginInfo() {
        refreshData();
    }

    @Override
    public String[] getURLs() {
        // Returns two entries: the class's simple name, then the page URL.
        return new String[]{getClass().getSimpleName(), getUrl()};
    }
}
