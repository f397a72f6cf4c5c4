// Stand-in for the Weibo SDK (sharing is not rebuilt): a local image in a Weibo message.
package com.sina.weibo.sdk.api;

public class ImageObject {
    public String imagePath;
}
