/*
 * An ad-recommended app download whose meta info is type 17 in module app, built lazily with the
 * no-argument constructor, so its layout and resource fields stay 0.
 */
package com.ixdetro.picasso.model.bean;

import com.ixdetro.picasso.Const;

/**
 * 广告推荐的应用
 */
public class AppBean extends DownloadApkBean {
    private static final long serialVersionUID = 1L;

    /** 安装后统计用的来源 */
    public String installType;

    private static ItemMetaInfo<AppBean> sMetaInfo;

    public static ItemMetaInfo<AppBean> getMetaInfo() {
        if (sMetaInfo == null) {
            sMetaInfo = new ItemMetaInfo<>();
            sMetaInfo.cls = AppBean.class;
            sMetaInfo.type = 17;
            sMetaInfo.module = "app";
        }
        return sMetaInfo;
    }

    @Override
    public ItemMetaInfo<AppBean> metaInfo() {
        return getMetaInfo();
    }

    @Override
    public String getApkPath() {
        // The AD_APK_PATH format filled with this item's id.
        return String.format(Const.Dir.AD_APK_PATH, id);
    }
}
