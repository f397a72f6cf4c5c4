/*
 * At process start, sets up FileDownloader and loads the saved login session from preferences into
 * UserUtil. It also keeps, in preferences, the time the home ad dialog last appeared. DialogConfig
 * compares that time against a one-day interval.
 */
package com.ixdetro.picasso;

import android.app.Application;
import android.content.Context;

import com.ixdetro.picasso.util.UserUtil;
import com.liulishuo.filedownloader.FileDownloader;
import com.ixdetro.util.PrefUtil;

public class IxdetroApplication extends Application {
    private static final String KEY_SESSION = "session";
    private static final String KEY_DIALOG_TIME = "ad_dialog_time";
    /** 首页广告弹窗的间隔 */
    private static final long DIALOG_INTERVAL = 24 * 60 * 60 * 1000L;

    @Override
    public void onCreate() {
        super.onCreate();
        FileDownloader.setup(this);
        // With no saved session, UserUtil receives null.
        UserUtil.setSession(PrefUtil.getString(this, KEY_SESSION, null));
        // a new install has no guide flag yet: Home shows the first-run guide once and clears it
        PrefUtil.putBoolean(this, "guide_first", PrefUtil.getBoolean(this, "guide_first", true));
    }

    /**
     * 保存登录会话,下次启动时恢复
     */
    public void setSession(String session) {
        // Only writes preferences. UserUtil picks the value up at the next onCreate.
        PrefUtil.putString(this, KEY_SESSION, session);
    }

    public static DialogConfig getDialogConfig(Context context) {
        // A missing key yields "0", which counts as never shown, so the first check passes.
        return new DialogConfig(PrefUtil.getString(context, KEY_DIALOG_TIME, "0"));
    }

    /**
     * 首页广告弹窗上次出现的时间,满一天再出现
     */
    public static class DialogConfig {
        private final long mLastTime;

        DialogConfig(String lastTime) {
            long time;
            try {
                time = Long.parseLong(lastTime);
            } catch (NumberFormatException e) {
                // An unparsable stored value is treated like never shown.
                time = 0;
            }
            mLastTime = time;
        }

        public boolean isShow() {
            // A dialog last shown 23 hours ago gives 82,800,000 ms, which is below 86,400,000, so
            // this returns false. The check uses the time read at construction.
            return System.currentTimeMillis() - mLastTime >= DIALOG_INTERVAL;
        }

        public void rewriteTime(Context context) {
            // Writes preferences only and leaves this object's mLastTime unchanged, so a new
            // DialogConfig is needed to see the new time.
            PrefUtil.putString(context, KEY_DIALOG_TIME, String.valueOf(System.currentTimeMillis()));
        }
    }
}
