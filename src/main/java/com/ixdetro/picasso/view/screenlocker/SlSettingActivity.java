/*
 * Settings screen with one switch for the screen locker. Toggling it saves the choice in SlPrefs
 * and starts or stops SlService to match. It then tells SlLockerSwitchListener the new state.
 */
package com.ixdetro.picasso.view.screenlocker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.androidesk.R;
import com.ixdetro.picasso.util.screenlocker.SlLockerSwitchListener;
import com.ixdetro.picasso.view.GeneralActivity;

/**
 * 锁屏设置:打开或关闭锁屏
 */
public class SlSettingActivity extends GeneralActivity {

    public static void launch(Context context) {
        start(context, new Intent(context, SlSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSettingsContent(R.string.set_locker);
        // The switch starts from the stored preference, so it shows the current state each time
        // the screen opens.
        addSwitch(R.string.set_locker_enabled, SlPrefs.isLockerEnabled(this),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean checked) {
                        // The preference is written before the service starts, because SlService
                        // stops itself when the stored value is false.
                        SlPrefs.setLockerEnabled(button.getContext(), checked);
                        if (checked) {
                            SlService.start(button.getContext());
                        } else {
                            button.getContext().stopService(new Intent(button.getContext(), SlService.class));
                        }
                        // Listeners are told only after the preference and the service have been
                        // updated.
                        SlLockerSwitchListener.notifySwitch(checked);
                    }
                });
    }
}
