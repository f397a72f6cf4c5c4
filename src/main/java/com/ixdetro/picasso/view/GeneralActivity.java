/*
 * Base for secondary screens: it builds the title bar with a back action and offers a simple
 * settings layout. setSettingsContent inflates the settings page, and addSwitch and addEntry then
 * append rows to its list in the order they are called. Because eventPage returns true,
 * BaseActivity logs a page visit on every resume.
 */
package com.ixdetro.picasso.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.androidesk.R;
import com.ixdetro.analysis.AnalysisNameInterface;

/**
 * 二级页面的基类:标题栏带返回;每次打开都记一次页面访问
 */
public class GeneralActivity extends BaseActivity implements AnalysisNameInterface {

    /**
     * 打开页面;context不是Activity时在新任务里打开
     */
    public static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK
            // throws, so the flag is added there.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public boolean eventPage() {
        return true;
    }

    /**
     * 标题栏的标题,返回关闭页面
     */
    protected void initTitleBar(CharSequence title) {
        ((TextView) findViewById(R.id.title_tv)).setText(title);
        // The whole back layout is the click target, not only an icon.
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 设置页:标题和一列设置项,由addSwitch和addEntry加入
     */
    protected void setSettingsContent(int titleRes) {
        // Must run before addSwitch or addEntry, because addRow looks up R.id.settings_list inside
        // this layout.
        setContentView(R.layout.settings_activity);
        initTitleBar(getString(titleRes));
    }

    protected CheckBox addSwitch(int textRes, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        // The root view of settings_switch must be a CheckBox, or this cast fails.
        CheckBox row = (CheckBox) addRow(R.layout.settings_switch, textRes);
        // Checked state is set before the listener is attached, so the initial value does not call
        // the listener.
        row.setChecked(checked);
        row.setOnCheckedChangeListener(listener);
        return row;
    }

    protected TextView addEntry(int textRes, View.OnClickListener listener) {
        TextView row = addRow(R.layout.settings_entry, textRes);
        row.setOnClickListener(listener);
        return row;
    }

    private TextView addRow(int layout, int textRes) {
        ViewGroup list = (ViewGroup) findViewById(R.id.settings_list);
        // Inflated with the list as parent but not attached, so it gets its layout params; addView
        // then appends it at the end.
        TextView row = (TextView) LayoutInflater.from(this).inflate(layout, list, false);
        row.setText(textRes);
        list.addView(row);
        return row;
    }
}
