// Stand-in for the GDT ad SDK (not rebuilt): remembers whether GDTAD.initSDK ran in this process.
package com.qq.e.comm.managers;

public class GDTADManager {
    private static final GDTADManager sInstance = new GDTADManager();
    private String mAppId;

    public static GDTADManager getInstance() {
        return sInstance;
    }

    public boolean isInitialized() {
        return mAppId != null;
    }

    public void init(String appId) {
        mAppId = appId;
    }
}
