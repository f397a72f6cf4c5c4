/*
 * AsyncHttpClient calls sendResponse or sendFailure, which map the outcome onto the overridable
 * onSuccess and onFailure hooks. Subclasses override only the hooks they need.
 */
package com.ixdetro.http;

import org.apache.http.Header;

import java.io.IOException;

/**
 * 请求的回调,都在主线程:onStart,然后onSuccess或onFailure,最后onFinish
 */
public class AsyncHttpResponseHandler {

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onSuccess(String content) {
    }

    public void onSuccess(int statusCode, String content) {
        // This overload forwards to the content-only one, so overriding either form works.
        onSuccess(content);
    }

    /**
     * statusCode为0时是网络错误,没有收到应答
     */
    public void onFailure(int statusCode, Throwable error) {
    }

    /**
     * 为true时记下应答,没有网络时用上次的应答
     */
    public boolean isCache() {
        return false;
    }

    /**
     * 收到应答,2xx算成功
     */
    protected void sendResponse(int statusCode, Header[] headers, String body) {
        // A 404 with body x calls onFailure(404, IOException "HTTP 404: x"), and 3xx codes fail
        // the same way.
        if (statusCode >= 200 && statusCode < 300) {
            onSuccess(statusCode, body);
        } else {
            onFailure(statusCode, new IOException("HTTP " + statusCode + ": " + body));
        }
    }

    protected void sendFailure(Throwable error) {
        onFailure(0, error);
    }
}
