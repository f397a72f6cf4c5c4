// Stand-in for the Weibo SDK (sharing is not rebuilt): a web page card.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
}
