/*
 * Replaces the base dispatch entirely. Non-2xx codes and parse errors go to the five-argument
 * onFailure, and parsed results go to the four-argument onSuccess, so the base two-argument hooks
 * are not called.
 */
package com.ixdetro.http;

import org.apache.http.Header;

import java.io.IOException;

/**
 * 把应答解析成T;解析时抛出的异常交给onFailure
 */
public abstract class JsonHttpResponseHandler<T> extends AsyncHttpResponseHandler {

    protected abstract T parseResponse(String rawResponse) throws Throwable;

    public void onSuccess(int statusCode, Header[] headers, String rawResponse, T response) {
    }

    public void onFailure(int statusCode, Header[] headers, Throwable e, String rawData, T errorResponse) {
    }

    @Override
    protected void sendResponse(int statusCode, Header[] headers, String body) {
        if (statusCode < 200 || statusCode >= 300) {
            onFailure(statusCode, headers, new IOException("HTTP " + statusCode), body, null);
            return;
        }
        T response;
        try {
            // When AsyncHttpClient drives this handler, the parse runs on the main thread.
            response = parseResponse(body);
        } catch (Throwable e) {
            onFailure(statusCode, headers, e, body, null);
            return;
        }
        onSuccess(statusCode, headers, body, response);
    }

    @Override
    protected void sendFailure(Throwable error) {
        // Network errors carry status 0 with no headers, raw data or parsed value.
        onFailure(0, null, error, null, null);
    }
}
