/*
 * Subclasses load ads per platform and report back through handleSuccess or handleFailure. Each
 * returned item is wrapped with its platform name and queued in a concurrent queue, from which
 * getData hands ads out. isFast throttles repeated loads. Its interval is a static value shared by
 * every instance, so a failure on any platform lengthens the wait for all of them.
 */
package com.ixdetro.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixdetro.ad.config.AdKeyConfig;
import com.ixdetro.ad.config.AdResult;
import com.ixdetro.ad.utils.Logger;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 原生广告基类
 */

public abstract class AbsNativeAd {

    /**两次加载的最小时间间隔,间隔内再次请求时isFast返回true,每次请求失败后增加200毫秒*/
    private static long TIME_INTERVAL = 500;

    /**存储广告的队列*/
    protected ConcurrentLinkedQueue<AdResult> linkedQueue = new ConcurrentLinkedQueue<>();
    protected AdKeyConfig mConfig;

    /**
     * 加载广告数据
     */
    public abstract void loadData(@Nullable Context context, int products);

    /**
     * 获取一条广告数据
     */
    @Nullable
    public abstract AdResult getData(@Nullable Context context);

    /**
     * A null config leaves mConfig unchanged, so it stays null if init never got a real config.
     */
    public void init(@Nullable AdKeyConfig config) {
        if (config == null) {
            Logger.w("--->init Data error state AdKeyConfig is null");
        } else {
            this.mConfig = config;
            Logger.w(String.format("%1$s init Data,appKey:%2$s,subKey:%3$s", mConfig.platform, config.appKey, config.subKey));
        }
    }

    public void onCleared() {
        linkedQueue.clear();
    }

    /**
     * Synchronized so two threads cannot both pass the check and stamp the same time.
     * lastLoadingTime starts at 0, so the first call returns false. Example with a 500 ms
     * interval: a call at t=1000 returns false and a call at t=1300 returns true. The true result
     * does not move the stamp, so a call at t=1500 returns false.
     */
    public synchronized boolean isFast() {
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastLoadingTime >= TIME_INTERVAL) {
            lastLoadingTime = nowTime;
            return false;
        } else {
            return true;
        }
    }

    /**
     * Each list element becomes its own AdResult tagged with the platform and is appended to the
     * tail, so earlier results are served first. A null or empty list adds nothing.
     */
    public void handleSuccess(@NonNull String platform, @Nullable List adList) {
        if (adList != null && !adList.isEmpty()) {
            //拿到1条或多条广告
            for (Object object : adList) {
                AdResult result = new AdResult();
                result.object = object;
                result.platform = platform;
                linkedQueue.offer(result);
            }
            Logger.w(platform + "请求广告成功,获取了" + adList.size() + "条共" + linkedQueue.size());
        } else {
            //没拿到广告
            Logger.w(platform + "请求广告成功,但无可用广告返回");
        }
    }

    public void handleFailure(@NonNull String platform, int code, @Nullable String msg) {
        Logger.w(platform + "请求广告失败,code:" + code + ",msg:" + msg);
        // Static, so after two failures the interval of every instance is 900 ms.
        TIME_INTERVAL += 200;
    }

    private long lastLoadingTime;
}
