// Stand-in for the GDT ad SDK (not rebuilt): initialising stores the app id.
package com.qq.e.ads.cfg;

import android.content.Context;

import com.qq.e.comm.managers.GDTADManager;

public class GDTAD {
    public interface InitListener {
        void onSuccess();
    }

    public static void initSDK(Context context, String appId, InitListener listener) {
        GDTADManager.getInstance().init(appId);
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
