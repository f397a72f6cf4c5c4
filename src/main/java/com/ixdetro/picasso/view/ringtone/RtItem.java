/*
 * One row of a ringtone list whose play button starts or stops a preview. A static reference to
 * the row last started is stopped and cleared before any new row plays, so starting one row stops
 * the row started before it.
 */
package com.ixdetro.picasso.view.ringtone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.androidesk.R;
import com.ixdetro.picasso.model.manager.MPlayerManager;

/**
 * 铃声列表的一行;同时只有一行在试听
 */
public class RtItem extends LinearLayout {
    /**
     * Shared by all rows; set when a row starts playing and cleared by resetLastPlayRtItem.
     */
    private static RtItem sLastPlayItem;

    private RtDetailPlayImageButton mPlayButton;

    public RtItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain a RtDetailPlayImageButton with this id, or the cast or
        // the next call fails.
        mPlayButton = (RtDetailPlayImageButton) findViewById(R.id.rtDetailPlayImageButton1);
        mPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayButton.isPlaying()) {
                    resetLastPlayRtItem();
                } else {
                    // Stops whichever row was playing before this one is recorded and handed to
                    // MPlayerManager.
                    resetLastPlayRtItem();
                    sLastPlayItem = RtItem.this;
                    MPlayerManager.play(mPlayButton.getRingUrl(), mPlayButton);
                }
            }
        });
    }

    /**
     * 停止正在试听的那一行
     */
    public static void resetLastPlayRtItem() {
        if (sLastPlayItem != null) {
            MPlayerManager.stopRingtone(sLastPlayItem.mPlayButton);
            sLastPlayItem = null;
        }
    }
}
