/*
 * Carries one share's content through Share and its helpers; any field left unset is null.
 */
package com.ixdetro.picasso.share;

/**
 * 要分享的内容:标题、描述、链接和本地图片
 */
public class ShareContentModel {
    private String title;
    private String desc;
    /**
     * For WeChat this link is appended to the description on a new line; an empty link leaves the
     * description alone.
     */
    private String showTartgUrl;
    /**
     * An empty path makes the system and WeChat shares send text only.
     */
    private String filePath;
    private SinaWeiboMediaModel sinaWeiboMediaModel;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getShowTartgUrl() {
        return showTartgUrl;
    }

    public void setShowTartgUrl(String showTartgUrl) {
        this.showTartgUrl = showTartgUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    /** 图片文件的路径,即getFilePath */
    public void setImgFile(String filePath) {
        this.filePath = filePath;
    }

    /** 分享到微博时的卡片,没有时为null */
    public SinaWeiboMediaModel getSinaWeiboMediaModel() {
        return sinaWeiboMediaModel;
    }

    public void setSinaWeiboMediaModel(SinaWeiboMediaModel sinaWeiboMediaModel) {
        this.sinaWeiboMediaModel = sinaWeiboMediaModel;
    }
}
