// Replacement for the Kalle HTTP client (not served): Kalle.get(url).perform(callback) does a real
// HTTP GET on a worker thread and answers on the main thread.
package com.yanzhenjie.kalle;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.kalle.simple.Callback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Kalle {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static class GetRequest {
        private final String mUrl;

        GetRequest(String url) {
            mUrl = url;
        }

        public <S, F> void perform(final Callback<S, F> callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            callback.onStart();
            sExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Runnable answer;
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
                        connection.setConnectTimeout(10000);
                        connection.setReadTimeout(10000);
                        int code = connection.getResponseCode();
                        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        if (in != null) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                body.write(buffer, 0, n);
                            }
                            in.close();
                        }
                        connection.disconnect();
                        final SimpleResponse<S, F> response = new SimpleResponse<>(code, body.toString("UTF-8"));
                        answer = new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(response);
                            }
                        };
                    } catch (final Exception e) {
                        answer = new Runnable() {
                            @Override
                            public void run() {
                                callback.onException(e);
                            }
                        };
                    }
                    final Runnable result = answer;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            result.run();
                            callback.onEnd();
                        }
                    });
                }
            });
        }
    }
}
