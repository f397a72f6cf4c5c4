/*
 * A score wall app download item. Its meta info sets only the class, type 26 and the module, and
 * the apk path is built from the id.
 */
package com.ixdetro.picasso.model.bean.scorewall;

import com.ixdetro.picasso.Const;
import com.ixdetro.picasso.model.bean.DownloadApkBean;
import com.ixdetro.picasso.model.bean.ItemMetaInfo;

/**
 * 积分墙里的应用,安装后得score积分
 */
public class SWBean extends DownloadApkBean {
    private static final long serialVersionUID = 1L;

    public int score;

    private static ItemMetaInfo<SWBean> sMetaInfo;

    public static ItemMetaInfo<SWBean> getMetaInfo() {
        if (sMetaInfo == null) {
            // Fields are set one by one on a no-argument instance, so the layout and tab settings
            // stay at their defaults.
            sMetaInfo = new ItemMetaInfo<>();
            sMetaInfo.cls = SWBean.class;
            sMetaInfo.type = 26;
            sMetaInfo.module = "scorewall";
        }
        return sMetaInfo;
    }

    @Override
    public ItemMetaInfo<SWBean> metaInfo() {
        return getMetaInfo();
    }

    @Override
    public String getApkPath() {
        // The id fills the placeholder in the score apk path format, so apps with different ids
        // get different files.
        return String.format(Const.Dir.SCORE_APK_PATH, id);
    }
}
