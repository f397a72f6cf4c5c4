/*
 * Other settings screen with a push notification switch and an entry that opens the about page.
 * The switch state is kept under the "NOTIFICATION" preference, and each change also turns
 * PushAgent on or off right away.
 */
package com.ixdetro.picasso.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.androidesk.R;
import com.ixdetro.util.PrefUtil;
import com.umeng.message.PushAgent;

/**
 * 其它设置:推送、关于
 */
public class OtherLocalSetActivity extends GeneralActivity {

    public static void launch(Context context) {
        start(context, new Intent(context, OtherLocalSetActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSettingsContent(R.string.set_other);
        // Defaults to true, so push counts as on until the user turns it off.
        addSwitch(R.string.set_notification, PrefUtil.getBoolean(this, "NOTIFICATION", true),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean checked) {
                        // The preference is saved before PushAgent is told, so the stored value
                        // matches the last toggle.
                        PrefUtil.putBoolean(button.getContext(), "NOTIFICATION", checked);
                        if (checked) {
                            PushAgent.getInstance(button.getContext()).enable();
                        } else {
                            PushAgent.getInstance(button.getContext()).disable();
                        }
                    }
                });
        addEntry(R.string.set_about, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the about page from this screen's context.
                AboutActivity.lanunch(v.getContext());
            }
        });
    }
}
