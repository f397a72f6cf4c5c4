/*
 * One MediaPlayer, created lazily, is shared by every ringtone preview, so starting a new preview
 * replaces whatever was playing. All methods lock the class, and play drives the given button's
 * playing state.
 */
package com.ixdetro.picasso.model.manager;

import android.media.MediaPlayer;

import com.ixdetro.picasso.view.ringtone.RtDetailPlayImageButton;

/**
 * 铃声试听共用的播放器
 */
public class MPlayerManager {
    private static MediaPlayer sPlayer;

    public static synchronized MediaPlayer getPlayer() {
        if (sPlayer == null) {
            sPlayer = new MediaPlayer();
        }
        return sPlayer;
    }

    /**
     * 播放铃声,按钮显示为播放中,播完恢复
     */
    public static synchronized void play(String url, final RtDetailPlayImageButton button) {
        MediaPlayer player = getPlayer();
        try {
            // reset returns a used player to idle, which setDataSource requires; it also stops the
            // previous preview.
            player.reset();
            player.setDataSource(url);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    button.setPlaying(false);
                }
            });
            // prepare blocks the calling thread until the source is ready.
            player.prepare();
            player.start();
            button.setPlaying(true);
        } catch (Exception e) {
            e.printStackTrace();
            button.setPlaying(false);
        }
    }

    public static synchronized void pausePlayer() {
        if (sPlayer != null && sPlayer.isPlaying()) {
            sPlayer.pause();
        }
    }

    /**
     * 停止试听,按钮可以为空
     */
    public static synchronized void stopRingtone(RtDetailPlayImageButton button) {
        if (sPlayer != null) {
            // reset keeps the player object, so the next play reuses it.
            sPlayer.reset();
        }
        if (button != null) {
            button.setPlaying(false);
        }
    }
}
