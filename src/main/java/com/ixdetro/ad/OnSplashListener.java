package com.ixdetro.ad;

import android.support.annotation.NonNull;

/**
 * 所有平台开屏的回调
 */

public interface OnSplashListener {

    /**
     * 倒计时开始前请求广告,被使用者可以在此做逻辑,如倒计时的文字初始化等
     */
    void onAdWillLoad(@NonNull String platform);

    /**
     * 广告可以开始展示,在此处完成倒计时的启动
     *
     * @param hideSelfTicker 是否隐藏自己的倒计时显示
     */
    void onAdDisplay(@NonNull String platform, boolean hideSelfTicker);

    /**
     * 广告被点击
     */
    void onAdClicked(@NonNull String platform);

    /**
     * 广告被关闭
     */
    void onAdClosed(@NonNull String platform);

    /**
     * launch
     */
    void onAdShouldLaunch();

    /**
     * 广告请求失败
     */
    void onAdFailed(@NonNull String platform, int failedCode, @NonNull String failedMsg);
}
