/*
 * Tracks apps that were downloaded and are waiting to be installed, keyed by package name, and
 * settles each one when its install is reported. addPkg records the download bean and also
 * registers score-wall beans with SWScoreManager. onInstalled removes the entry, then either
 * reports the install type to analytics or moves the score-wall app to the installed set,
 * recalculates the score and shows the notice.
 */
package com.ixdetro.picasso.model.manager;

import android.content.Context;

import com.ixdetro.picasso.model.bean.AppBean;
import com.ixdetro.picasso.model.bean.DownloadApkBean;
import com.ixdetro.picasso.model.bean.scorewall.SWBean;
import com.ixdetro.picasso.util.AnalysisUtil;
import com.ixdetro.picasso.view.scroewall.SWScoreManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载后等待安装的应用;装好时按来源统计,积分墙应用记入积分
 */
public class AppInstallManager {
    /**
     * Guarded by the class lock through both synchronized methods; a later addPkg for the same
     * package replaces the earlier bean.
     */
    private static final Map<String, DownloadApkBean> sInstalling = new HashMap<>();

    public static synchronized void addPkg(String packageName, DownloadApkBean bean) {
        sInstalling.put(packageName, bean);
        if (bean instanceof SWBean) {
            SWScoreManager.getInstallingScoreApp().put(packageName, (SWBean) bean);
        }
    }

    /**
     * 应用装好了;是等待中的就统计,积分墙应用计分并提示
     */
    public static synchronized void onInstalled(Context context, String packageName) {
        // Removing first means a repeated install report for the same package finds null and
        // nothing is counted twice; an unknown package also gives null, so both branches are
        // skipped.
        DownloadApkBean bean = sInstalling.remove(packageName);
        // An AppBean without installType falls through to the score-wall check.
        if (bean instanceof AppBean && ((AppBean) bean).installType != null) {
            String installType = ((AppBean) bean).installType;
            MobclickAgent.onEvent(context, installType);
            AnalysisUtil.eventHasEventURL(installType, bean.apkURL);
        } else if (bean instanceof SWBean) {
            SWScoreManager.getInstallingScoreApp().remove(packageName);
            SWScoreManager.getInstalledScoreApp().put(packageName, (SWBean) bean);
            SWScoreManager.calculateScore();
            SWScoreManager.checkScoreAppInstall(context);
        }
    }
}
