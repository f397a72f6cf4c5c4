/*
 * Live wallpaper service that plays a stored mp4 path in a loop on the wallpaper surface. Each
 * engine creates a MediaPlayer when its surface is created, pauses and resumes it as visibility
 * changes, and releases it when the surface is destroyed. A preference flag marks whether the
 * wallpaper is running; it is set on surface creation and cleared on destruction.
 */
package com.ixdetro.picasso.view.livewallpaper;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.ixdetro.picasso.util.livewallpaper.LwPrefUtil;
import com.ixdetro.util.CtxUtil;
import com.ixdetro.util.LogUtil;
import com.ixdetro.util.PrefUtil;

/**
 * 视频壁纸:循环播放"live_mp4_key"里存的mp4,声音跟随预览的设置;看不见时暂停
 */
public class LwVideoLiveWallpaper extends WallpaperService {
    private static final String tag = "LwVideoLiveWallpaper";

    /**
     * 打开系统设置动态壁纸的页面,选中这个壁纸
     */
    public static void setToWallPaper(Context context) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(context, LwVideoLiveWallpaper.class));
        // If the direct launch with this component throws, falls back to the general live
        // wallpaper chooser, where the user picks it by hand.
        try {
            CtxUtil.launchApp(context, intent);
        } catch (Exception e) {
            CtxUtil.launchApp(context, new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
        }
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    private class VideoEngine extends Engine {
        private MediaPlayer mPlayer;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // Set before playback starts, so it is true even if the player fails to prepare.
            LwPrefUtil.setLwpStarted(LwVideoLiveWallpaper.this, true);
            mPlayer = new MediaPlayer();
            try {
                // The surface and data source must be set before prepare, and start only runs
                // after prepare succeeds.
                mPlayer.setSurface(holder.getSurface());
                mPlayer.setDataSource(PrefUtil.getString(LwVideoLiveWallpaper.this, "live_mp4_key", ""));
                mPlayer.setLooping(true);
                // Volume is 1 when preview sound is on and 0 otherwise, on both channels.
                float volume = LwPrefUtil.getPreviewVoice(LwVideoLiveWallpaper.this) ? 1 : 0;
                mPlayer.setVolume(volume, volume);
                mPlayer.prepare();
                mPlayer.start();
            } catch (Exception e) {
                // On failure the error is logged and mPlayer stays set but not playing.
                LogUtil.e(tag, "onSurfaceCreated", e.toString());
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (mPlayer == null) {
                return;
            }
            try {
                if (visible) {
                    mPlayer.start();
                } else {
                    mPlayer.pause();
                }
            } catch (IllegalStateException e) {
                LogUtil.e(tag, "onVisibilityChanged", e.toString());
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            if (mPlayer != null) {
                // Released and nulled so later visibility changes are skipped by the null check.
                mPlayer.release();
                mPlayer = null;
            }
            LwPrefUtil.setLwpStarted(LwVideoLiveWallpaper.this, false);
        }
    }
}
