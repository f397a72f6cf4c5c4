/*
 * Decides from the remote config map whether each helper service may run, and starts the delayed
 * IP lookup service. Each is...Enable method needs the exact string "true" under its key and also
 * needs isDisable to be false. isDisable blocks all of them when this app version and channel
 * match the configured disable entries. A lazily created singleton exposes the start methods; the
 * IP service is posted to the main looper and holds its context only weakly.
 */
package com.ixdetro.util;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixdetro.ad.config.ConfigMapLoader;
import com.ixdetro.third.IpipService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class SdkUtils {
    private static final String KEY_ENABLE_TRANSFER = "transfer_enable";
    private static final String KEY_ENABLE_SIMILAR = "similarweb_enable";
    private static final String KEY_ENABLE_IPIP = "ipip_service_enable";
    private static final String KEY_ENABLE_LAHUO = "lahuo_sdk_enable";
    private static final String KEY_ENABLE_LZY = "lzy_sdk_enable";

    private static final String KEY_DISABLE_CHANNEL = "disable_channel";
    private static final String KEY_DISABLE_VERSION = "disable_version";


    /**
     * Turns a JSON array string into its non-empty string items. For example, '["a","","b"]' gives
     * [a, b]. A null or unparsable string gives an empty list and is logged, never thrown.
     */
    @NonNull
    public static ArrayList<String> getList(@Nullable String str) {
        ArrayList<String> arrayList = new ArrayList<>();
        if (str != null) {
            try {
                JSONArray jsonArray = new JSONArray(str);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String item = jsonArray.optString(i);
                    if (!TextUtils.isEmpty(item)) {
                        arrayList.add(item);
                    }
                }
            } catch (Exception e) {
                LogUtil.i("logger", e.getLocalizedMessage() + ",str=" + str);
            }
        }
        return arrayList;
    }

    /**
     * True only when disable_version equals this version name and the channel matches
     * disable_channel, either as the whole value or as an item of it parsed as a JSON array.
     * Example: version "5.1" with disable_channel '["c1","c2"]' disables channel c2 on 5.1 but not
     * on 5.2. A plain value "c1" fails to parse, yet still matches through the direct comparison.
     */
    public static boolean isDisable(Context context) {
        String umengChannel = CtxUtil.getUmengChannel(context);
        String versionName = CtxUtil.getVersionName(context);

        Map<String, String> responseMap = ConfigMapLoader.getInstance().getResponseMap();
        String disableChannel = responseMap.get(KEY_DISABLE_CHANNEL);
        String disableVersion = responseMap.get(KEY_DISABLE_VERSION);

        List<String> disableChannels = getList(disableChannel);
        boolean disable = TextUtils.equals(disableVersion, versionName) && (TextUtils.equals(umengChannel, disableChannel) || disableChannels.contains(umengChannel));
        LogUtil.i("logger", "isDisable:" + disable);
        return disable;
    }

    /**
     * The comparison is exact and case-sensitive, so "TRUE" or "1" leave the service off. Every
     * call re-reads the map and re-runs isDisable.
     */
    public static boolean isTransferEnable(@NonNull Context context) {
        Map<String, String> responseMap = ConfigMapLoader.getInstance().getResponseMap();
        boolean enable = !isDisable(context) && TextUtils.equals(responseMap.get(KEY_ENABLE_TRANSFER), "true");
        LogUtil.i("logger", "isTransferEnable:" + enable);
        return enable;
    }

    public static boolean isIpipEnable(@NonNull Context context) {
        Map<String, String> responseMap = ConfigMapLoader.getInstance().getResponseMap();
        boolean enable = !isDisable(context) && TextUtils.equals(responseMap.get(KEY_ENABLE_IPIP), "true");
        LogUtil.i("logger", "isIpipEnable:" + enable);
        return enable;
    }

    public static boolean isSimilarWebEnable(@NonNull Context context) {
        Map<String, String> responseMap = ConfigMapLoader.getInstance().getResponseMap();
        boolean enable = !isDisable(context) && TextUtils.equals(responseMap.get(KEY_ENABLE_SIMILAR), "true");
        LogUtil.i("logger", "isSimilarWebEnable:" + enable);
        return enable;
    }

    public static boolean isLaHuoEnable(@NonNull Context context) {
        Map<String, String> responseMap = ConfigMapLoader.getInstance().getResponseMap();
        boolean enable = !isDisable(context) && TextUtils.equals(responseMap.get(KEY_ENABLE_LAHUO), "true");
        LogUtil.i("logger", "isLaHuoEnable:" + enable);
        return enable;
    }

    public static boolean isLSYEnable(@NonNull Context context) {
        Map<String, String> responseMap = ConfigMapLoader.getInstance().getResponseMap();
        boolean enable = !isDisable(context) && TextUtils.equals(responseMap.get(KEY_ENABLE_LZY), "true");
        LogUtil.i("logger", "isLSYEnable:" + enable);
        return enable;
    }

    /**
     * The holder class is loaded on the first getInstance call, which creates the single instance
     * lazily.
     */
    private static class Holder {
        private static SdkUtils instance = new SdkUtils();
    }

    public static SdkUtils getInstance() {
        return Holder.instance;
    }

    /**
     * 拉活与拉生源 SDK 被禁用时只记录日志
     */
    public void startLaHuo(@Nullable Context context) {
        // A null context skips both checks, so nothing is logged.
        if (context != null) {
            if (!isLaHuoEnable(context)) {
                LogUtil.i("logger", "lahuo sdk disable");
            }
            if (!isLSYEnable(context)) {
                LogUtil.i("logger", "lsy sdk disable");
            }
        }

    }

    /**
     * 判断之后延迟启动ipip
     */
    public void startIpipService(@Nullable Context context, long delayMillis) {
        if (context != null) {
            if (isIpipEnable(context)) {
                LogUtil.i("logger", "准备启动ipip");
                // Posting to the main looper makes the runnable run on the main thread whatever
                // thread calls this. The delay counts from the time of posting.
                Handler handler = new Handler(context.getMainLooper());
                IpipRunnable runnable = new IpipRunnable(context);
                handler.postDelayed(runnable, delayMillis);
            } else {
                LogUtil.i("logger", "ipip disable");
            }
        }
    }

    /**
     * Keeps the context only weakly, so the pending post does not hold it alive. If the context is
     * collected before the delay ends, run returns without starting anything.
     */
    private static class IpipRunnable implements Runnable {
        private final WeakReference<Context> contextRef;

        IpipRunnable(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void run() {
            // Any exception from starting the service is printed, not passed to the main looper.
            try {
                Context context = contextRef.get();
                if (context == null) {
                    return;
                }
                LogUtil.i("logger", "ipip start");
                IpipService.start(context, new IpipService.OnCompleteListener() {
                    @Override
                    public void onComplete(String msg) {
                        LogUtil.i("logger", "ipip complete");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
