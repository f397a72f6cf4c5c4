// Stand-in for the Weibo SDK (sharing is not rebuilt): text, image and card of one message.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
