/*
 * Callback for a text HTTP request: onSuccess gets the body, and onFailed carries no detail.
 */
package com.ixdetro.ad.http;

public interface OnHttpResponseListener {
    void onSuccess(String response);

    void onFailed();
}
