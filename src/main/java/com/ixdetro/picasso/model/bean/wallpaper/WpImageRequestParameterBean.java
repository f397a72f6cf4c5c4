package com.ixdetro.picasso.model.bean.wallpaper;

/**
 * 图片服务的地址:http://主机/图片id?imageMogr2/thumbnail/...;thumb为true时是缩略图,size是"宽x高",可以为空
 */
public class WpImageRequestParameterBean {
    private final String mUrl;
    private final String mSuffix;
    private final String mSize;

    public WpImageRequestParameterBean(String url, boolean thumb, String suffix, String size) {
        mUrl = url;
        mSuffix = suffix;
        mSize = size;
    }

    public String getSuffix() {
        return mSuffix;
    }

    /**
     * 从地址里取出图片id的正则,id在第一组
     */
    public String getMatcher() {
        // For ".../abc?imageMogr2/..." group 1 is "abc".
        return "/([^/?]+)\\?imageMogr2";
    }

    /**
     * 按size重新缩放的地址;没有size时原样返回
     */
    public String getUrl() {
        // Only null skips rescaling. An empty size still builds the query.
        if (mSize == null) {
            return mUrl;
        }
        String base = mUrl.contains("?") ? mUrl.substring(0, mUrl.indexOf('?')) : mUrl;
        return base + "?imageMogr2/thumbnail/!" + mSize + "r/gravity/Center/crop/" + mSize;
    }
}
