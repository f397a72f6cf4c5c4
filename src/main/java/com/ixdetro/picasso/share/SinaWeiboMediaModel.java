/*
 * Public fields describing the media card attached to a Weibo share, carried by ShareContentModel.
 */
package com.ixdetro.picasso.share;

/**
 * 微博分享里的多媒体卡片(网页等)
 */
public class SinaWeiboMediaModel {
    public ShareToSinaWeibo.SinaWeiboMediaType type;
    public String title;
    public String description;
    public String thumbImagePath;
    public String actionUrl;
    /** 微博正文的默认文字 */
    public String defaultText;
}
