/*
 * Checked exception carrying the server's code field with its message; the one-argument form
 * records code as -1.
 */
package com.ixdetro.picasso.error;

/**
 * 服务器返回了非0的code,消息是服务器给的提示
 */
public class HttpCodeException extends Exception {
    public final int code;

    public HttpCodeException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public HttpCodeException(String msg) {
        this(-1, msg);
    }
}
