/*
 * Play/stop toggle for a ringtone preview that holds the ring URL and a playing flag. setPlaying
 * keeps the icon and the accessibility text in step with that flag.
 */
package com.ixdetro.picasso.view.ringtone;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.androidesk.R;

/**
 * 铃声的试听按钮:显示播放或停止
 */
public class RtDetailPlayImageButton extends ImageButton {
    private String mRingUrl;
    private boolean mPlaying;

    public RtDetailPlayImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts in the stopped state, so the play icon and description are set from inflation on.
        setPlaying(false);
    }

    public void setRingUrl(String ringUrl) {
        mRingUrl = ringUrl;
    }

    public String getRingUrl() {
        return mRingUrl;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void setPlaying(boolean playing) {
        // The flag, icon and content description change together; setting mPlaying alone would
        // leave the image and description stale.
        mPlaying = playing;
        setImageResource(playing ? R.drawable.rt_stop : R.drawable.rt_play);
        setContentDescription(getContext().getString(playing ? R.string.rt_stop : R.string.rt_play));
    }
}
