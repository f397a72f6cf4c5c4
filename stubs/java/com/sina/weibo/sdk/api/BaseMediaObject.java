// Stand-in for the Weibo SDK (sharing is not rebuilt): a card in a Weibo message.
package com.sina.weibo.sdk.api;

public class BaseMediaObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public byte[] thumbData;

    public void setThumbImage(byte[] thumbData) {
        this.thumbData = thumbData;
    }
}
