/*
 * Fetches the location text for this device's IP with one GET request through Kalle and hands the
 * response body to a listener.
 */
package com.ixdetro.third;

import android.content.Context;

import com.ixdetro.ad.config.StringCallback;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleResponse;

/**
 * 查询本机IP的归属地,结果交给监听
 */
public class IpipService {
    private static final String IPIP_URL = "http://ipip.service.app.example/v1/location";

    public interface OnCompleteListener {
        void onComplete(String msg);
    }

    public static void start(Context context, final OnCompleteListener listener) {
        Kalle.get(IPIP_URL).perform(new StringCallback<String>(context) {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                // A failed request passes null, so listeners must check for null before using the
                // message.
                listener.onComplete(response.isSucceed() ? response.succeed() : null);
            }
        });
    }
}
