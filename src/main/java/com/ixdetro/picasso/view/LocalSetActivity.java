/*
 * Wallpaper settings screen with one switch for showing the date and time, off by default, and
 * each toggle is written straight to WpPrefUtil.
 */
package com.ixdetro.picasso.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.androidesk.R;
import com.ixdetro.picasso.util.WpPrefUtil;

/**
 * 壁纸设置
 */
public class LocalSetActivity extends GeneralActivity {

    public static void launch(Context context) {
        start(context, new Intent(context, LocalSetActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the settings layout first, so addSwitch can find the list it appends to.
        setSettingsContent(R.string.set_wallpaper);
        addSwitch(R.string.set_show_time_rank, WpPrefUtil.showTimeRank(this, false),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean checked) {
                        // The button's context is this activity, and the setting is saved at the
                        // moment of each change.
                        WpPrefUtil.setShowTimeRank(button.getContext(), checked);
                    }
                });
    }
}
