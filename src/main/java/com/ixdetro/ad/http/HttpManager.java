/*
 * Lazily builds one shared Volley queue with a disk cache under the app cache dir and starts it;
 * synchronized so that only one queue is created.
 */
package com.ixdetro.ad.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * 广告请求共用的Volley队列
 */
public class HttpManager {
    private static RequestQueue sRequestQueue;

    public static synchronized RequestQueue getRequestQueue(Context context) {
        // A null context leaves the queue unbuilt, and the method returns null until a call passes
        // a context.
        if (sRequestQueue == null && context != null) {
            // Uses the application context so the cache path does not tie the queue to an
            // activity.
            File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
            sRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
            sRequestQueue.start();
        }
        return sRequestQueue;
    }
}
