/*
 * Maps a platform key, "ydt" or "gdt", to one shared splash loader created at class load; any
 * other key, including null, returns null.
 */
package com.ixdetro.ad.factory;

import com.ixdetro.ad.AbsSplashAd;
import com.ixdetro.ad.gdt.SplashAdGdt;
import com.ixdetro.ad.ydt.SplashAdYdt;

import java.util.HashMap;
import java.util.Map;

public class AdSplashFactory {
    private static final Map<String, AbsSplashAd> sSplashMap = new HashMap<>();

    static {
        sSplashMap.put("ydt", new SplashAdYdt());
        sSplashMap.put("gdt", new SplashAdGdt());
    }

    public static AbsSplashAd createSplash(String platform) {
        return sSplashMap.get(platform);
    }
}
