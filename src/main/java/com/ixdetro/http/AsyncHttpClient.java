/*
 * Runs each request with HttpURLConnection on a four-thread pool and posts the handler's callbacks
 * to the main looper in the order onStart, result, onFinish. Default headers in mHeaders are
 * copied for each request, so later changes leave requests already sent untouched. Each request's
 * Future is filed under its Context so cancelRequests can cancel it, and every posted callback
 * checks cancellation before it runs. Handlers that opt into caching have their last good body
 * stored, and that body is used when the request throws.
 */
package com.ixdetro.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 异步HTTP:请求在线程池里执行,回调在主线程;按Context记下请求以便取消
 */
public class AsyncHttpClient {
    /** 服务器在应答头里下发的会话 */
    public static final String HEADER_SET_SESSION = "Set-Session";

    /**
     * At most four requests run at once, and further ones wait in the pool's queue.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    /**
     * Weak keys let a Context that nothing else references drop out of the map together with its
     * futures.
     */
    private final Map<Context, List<Future<?>>> mRequests = new WeakHashMap<>();
    /** isCache的请求上次成功的应答,键为方法、地址和参数 */
    private final Map<String, String> mCache = new java.util.concurrent.ConcurrentHashMap<>();

    public void setUserAgent(String userAgent) {
        addHeader("User-Agent", userAgent);
    }

    /**
     * A null value removes the header instead of storing null. The method is synchronized with
     * send, which copies this map.
     */
    public synchronized void addHeader(String name, String value) {
        if (value == null) {
            mHeaders.remove(name);
        } else {
            mHeaders.put(name, value);
        }
    }

    public void get(Context context, String url, AsyncHttpResponseHandler handler) {
        get(context, url, null, handler);
    }

    public void get(Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
        String query = params == null ? "" : params.toQuery();
        if (query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        send(context, "GET", url, null, handler);
    }

    /**
     * POST always sends a form, which is empty when params is null, so the connection is opened
     * for output either way.
     */
    public void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
        send(context, "POST", url, params == null ? "" : params.toQuery(), handler);
    }

    /**
     * 取消这个Context发出的请求,已取消的请求不再回调
     */
    public synchronized void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        // Removing the list makes a second call for the same Context a no-op. Callbacks already
        // queued on the main thread are skipped because post checks isCancelled.
        List<Future<?>> futures = mRequests.remove(context);
        if (futures != null) {
            for (Future<?> future : futures) {
                future.cancel(mayInterruptIfRunning);
            }
        }
    }

    /**
     * 应答头里的会话,没有时返回null
     */
    public static String getGetSession(Header[] headers) {
        if (headers != null) {
            for (Header header : headers) {
                // The name is matched ignoring case, and the first match wins.
                if (HEADER_SET_SESSION.equalsIgnoreCase(header.getName())) {
                    return header.getValue();
                }
            }
        }
        return null;
    }

    private synchronized void send(Context context, final String method, final String url, final String form,
                                   final AsyncHttpResponseHandler handler) {
        final Map<String, String> headers = new LinkedHashMap<>(mHeaders);
        // The one-element array lets the task reach its own Future, which exists only once submit
        // returns. Until then self[0] is null, and post treats a null future as not cancelled.
        final Future<?>[] self = new Future<?>[1];
        self[0] = mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                post(self[0], handler, new Runnable() {
                    @Override
                    public void run() {
                        handler.onStart();
                    }
                });
                Runnable result;
                try {
                    final Response response = execute(method, url, form, headers);
                    // Only codes below 300 are cached, keyed by method, URL and form joined as
                    // text.
                    if (handler != null && handler.isCache() && response.code < 300) {
                        mCache.put(method + url + form, response.body);
                    }
                    result = new Runnable() {
                        @Override
                        public void run() {
                            handler.sendResponse(response.code, response.headers, response.body);
                        }
                    };
                } catch (final Exception e) {
                    // The fallback applies only to thrown exceptions such as connection failures,
                    // while HTTP error codes reach sendResponse unchanged. A cached body is
                    // delivered as status 200 with no headers.
                    final String cached = handler != null && handler.isCache() ? mCache.get(method + url + form) : null;
                    result = cached != null ? new Runnable() {
                        @Override
                        public void run() {
                            handler.sendResponse(200, new Header[0], cached);
                        }
                    } : new Runnable() {
                        @Override
                        public void run() {
                            handler.sendFailure(e);
                        }
                    };
                }
                // All three callbacks go through the same main-thread Handler, so they run in
                // order. A cancel between them skips whichever have not yet run, onFinish
                // included.
                post(self[0], handler, result);
                post(self[0], handler, new Runnable() {
                    @Override
                    public void run() {
                        handler.onFinish();
                    }
                });
            }
        });
        if (context != null) {
            List<Future<?>> futures = mRequests.get(context);
            if (futures == null) {
                futures = new ArrayList<>();
                mRequests.put(context, futures);
            }
            futures.add(self[0]);
        }
    }

    private void post(final Future<?> future, AsyncHttpResponseHandler handler, final Runnable callback) {
        // With no handler nothing is posted, so the request runs without any callbacks.
        if (handler == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (future == null || !future.isCancelled()) {
                    callback.run();
                }
            }
        });
    }

    /**
     * Uses 15-second connect and read timeouts and reads the whole body into memory as UTF-8.
     */
    private static Response execute(String method, String url, String form, Map<String, String> headers) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setRequestMethod(method);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        // A non-null form becomes a URL-encoded UTF-8 request body.
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
        }
        Response response = new Response();
        response.code = connection.getResponseCode();
        List<Header> list = new ArrayList<>();
        for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
            // HttpURLConnection lists the status line under a null key. It is skipped so that only
            // real headers remain.
            if (field.getKey() != null) {
                for (String value : field.getValue()) {
                    list.add(new BasicHeader(field.getKey(), value));
                }
            }
        }
        response.headers = list.toArray(new Header[list.size()]);
        // Codes of 400 and above are read from the error stream, which may be null and then leaves
        // the body empty.
        InputStream in = response.code < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[8192];
            // The loop reads until read returns 0 or -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
        }
        response.body = body.toString("UTF-8");
        connection.disconnect();
        return response;
    }

    private static class Response {
        int code;
        Header[] headers;
        String body;
    }
}
