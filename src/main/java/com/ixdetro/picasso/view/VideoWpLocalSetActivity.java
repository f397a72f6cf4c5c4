/*
 * Settings screen for video wallpapers with one switch for preview sound. The switch starts from
 * the stored preference, and each toggle writes the new value back at once, so there is no
 * separate save step.
 */
package com.ixdetro.picasso.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.androidesk.R;
import com.ixdetro.picasso.util.livewallpaper.LwPrefUtil;

/**
 * 视频壁纸设置
 */
public class VideoWpLocalSetActivity extends GeneralActivity {

    public static void launch(Context context) {
        // start comes from GeneralActivity. No extras are passed because the screen reads all its
        // state from preferences.
        start(context, new Intent(context, VideoWpLocalSetActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSettingsContent(R.string.set_videowp);
        addSwitch(R.string.set_videowp_voice, LwPrefUtil.getPreviewVoice(this),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean checked) {
                        LwPrefUtil.setPreviewVoice(button.getContext(), checked);
                    }
                });
    }
}
