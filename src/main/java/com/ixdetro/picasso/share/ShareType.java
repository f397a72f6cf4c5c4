/*
 * Share targets; Share sends Other to ShareToOther and each other value to an app.
 */
package com.ixdetro.picasso.share;

/**
 * 分享的去处
 */
public enum ShareType {
    WX_Timeline, WX_Session, Sina_weibo, QQ, QZONE, Other
}
