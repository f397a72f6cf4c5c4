/*
 * Downloads the next wallpaper of the chosen category on a background thread, then either sets it
 * as the wallpaper or keeps it for later. Progress is published through the NEXT_ONEKEY_WALLPAPER
 * preference. It holds "downloading" while working, "faild" on failure, and the saved file path
 * when the image is kept. It holds null when there is no category or URL, or when the image was
 * applied. A download is set as wallpaper when the broadcast asked for it or when the
 * ONEKEY_WALLPAPER_NEED_SETTING flag was left on, and that flag is then cleared. Downloads are
 * serialized on the class lock.
 */
package com.ixdetro.picasso.receiver.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixdetro.picasso.model.bean.wallpaper.WpImageRequestParameterBean;
import com.ixdetro.picasso.model.database.SystemAlbumDb;
import com.ixdetro.picasso.util.wallpaper.WpOnekeyURLUtil;
import com.ixdetro.picasso.util.wallpaper.WpWallpaperUtil;
import com.ixdetro.util.CtxUtil;
import com.ixdetro.util.DeviceUtil;
import com.ixdetro.util.LogUtil;
import com.ixdetro.util.NetUtil;
import com.ixdetro.util.PrefUtil;
import com.ixdetro.util.StrUtil;
import com.ixdetro.util.ToastUtil;
import com.androidesk.R;

import java.io.File;

public class WpOnekeyDownloadReceiver extends BroadcastReceiver {
    public final String tag = WpOnekeyDownloadReceiver.class.getSimpleName();
    public static final String ACTION_ONEKEY_DOWNLOAD = "Picasso_ACTION_ONEKEY_DOWNLOAD";
    public static final String ACTION_ONEKEY_DOWNLOAD_AND_SET = "Picasso_ACTION_ONEKEY_DOWNLOAD_AND_SET";
    private boolean mSetWallpaper = false;

    public WpOnekeyDownloadReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i(tag, "onreceiver --- " + intent.getAction());
        String action = intent.getAction();
        // Only the download-and-set action turns the flag on. Nothing here turns it back off, so
        // any other action passes on whatever the field already holds.
        if (ACTION_ONEKEY_DOWNLOAD_AND_SET.equals(action)) {
            mSetWallpaper = true;
        }

        // The work goes to a thread because onReceive runs on the main thread. The thread gets its
        // own copy of the flag.
        new DownloadWallpaperThread(context, mSetWallpaper).start();
    }

    private class DownloadWallpaperThread extends Thread {
        private Context mContext;
        private boolean mSetWallpaper;
        private String mWallpaperURL;

        public DownloadWallpaperThread(Context context, boolean set) {
            this.mContext = context;
            this.mSetWallpaper = set;
        }

        /**
         * Returns null when no CATEGORY_ID has been chosen or when building the URL throws. The
         * requested width is twice the display width, and the height is the display height.
         */
        private String getWallpaperURL() {
            String wallpaperURl = null;
            // 获取设置的分类id
            String chooseCatalog = PrefUtil.getString(mContext, "CATEGORY_ID", null);
            // 获取URl
            if (chooseCatalog != null) {
                try {
                    wallpaperURl = WpOnekeyURLUtil.getNextWallpaperURL(mContext, DeviceUtil.getDisplayW(mContext) * 2,
                            DeviceUtil.getDisplayH(mContext), chooseCatalog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return wallpaperURl;
        }

        /**
         * Pulls the image id out of the URL using the pattern from WpImageRequestParameterBean.
         * The id names both the saved file and the album row.
         */
        private String getSaveFileId(String wallpaperURl) {
            // 获取url中的当前id作为文件id进行存储
            WpImageRequestParameterBean bean = new WpImageRequestParameterBean(wallpaperURl,
                    false, ".jpg", null);
            LogUtil.i("Receive", "wallpaper url = " + wallpaperURl + " suffix = " + bean.getSuffix());
            String id = StrUtil.getMatcger(bean.getMatcher(), wallpaperURl);
            LogUtil.i("Receive", " iamge id = " + id);
            return id;
        }

        private void setWallpaperStatus(Context context, String s) {
            PrefUtil.putString(context, "NEXT_ONEKEY_WALLPAPER", s);
            LogUtil.i(tag, "onReceive", "status:" + s);
        }

        public void run() {
            super.run();
            // Locking the class object keeps threads from any receiver instance from downloading
            // and writing the status at the same time. A second request waits, then fetches the
            // next URL.
            synchronized (WpOnekeyDownloadReceiver.class) {
                // 获取下载图片的地址
                mWallpaperURL = getWallpaperURL();
                if (mWallpaperURL == null) {
                    setWallpaperStatus(mContext, null);
                    return;
                }
                try {
                    setWallpaperStatus(mContext, "downloading");
                    // 存储文件id
                    String saveFileId = getSaveFileId(mWallpaperURL);
                    // 获取文件存储路径
                    String saveFile = WpWallpaperUtil.getWpPath(mContext, saveFileId);
                    // If the download returns null, new File throws NullPointerException, and the
                    // outer catch records "faild".
                    saveFile = NetUtil.downloadFileToPath(mContext, mWallpaperURL, saveFile);
                    File temp = new File(saveFile);
                    // 下载失败的话
                    if (null == saveFile || !temp.exists()) {
                        setWallpaperStatus(mContext, "faild");
                        return;
                    }

                    // An album-database failure only shows a toast; the downloaded file is still
                    // used below.
                    try {
                        SystemAlbumDb.insertAlbumDb(mContext, saveFileId, saveFile);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        ToastUtil.showToast(mContext, R.string.error_unknow_please_tryagain);
                    }

                    // 检查是否需要设置壁纸
                    String setKey = "ONEKEY_WALLPAPER_NEED_SETTING";
                    boolean isNeedSetting = PrefUtil.getBoolean(mContext, setKey, false);
                    // The stored flag lets an earlier request to set the wallpaper be honoured by
                    // this download. It is cleared so it applies only once.
                    mSetWallpaper = mSetWallpaper || isNeedSetting;
                    if (mSetWallpaper) {
                        if (isNeedSetting)
                            PrefUtil.putBoolean(mContext, setKey, false);

                        // The status is cleared before applying, because the image is used now
                        // rather than kept as the next one.
                        setWallpaperStatus(mContext, null);
                        WpWallpaperUtil.setWallpaper(mContext, saveFile);
                        CtxUtil.sendBroadcast(mContext, ACTION_ONEKEY_DOWNLOAD);
                    } else
                        if (null == saveFile || !temp.exists()) {
                            setWallpaperStatus(mContext, "faild");
                        } else {
                            setWallpaperStatus(mContext, saveFile);
                        }
                } catch (Exception e) {
                    e.printStackTrace();
                    setWallpaperStatus(mContext, "faild");
                }
            }
        }
    }
}
