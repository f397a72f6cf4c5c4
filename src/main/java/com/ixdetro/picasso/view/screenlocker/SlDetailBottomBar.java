/*
 * Bottom bar of a screen-locker detail page with a single apply button. If the locker file already
 * exists under Const.Dir.LOCAL_SL, the button opens the transfer dialog at once. Otherwise it
 * downloads the file in the background and opens the dialog once the download returns a path.
 */
package com.ixdetro.picasso.view.screenlocker;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.androidesk.R;
import com.ixdetro.picasso.Const;
import com.ixdetro.picasso.model.bean.screenlocker.SlBean;
import com.ixdetro.picasso.util.LwTransferUtil;
import com.ixdetro.task.AsyncTaskNew;
import com.ixdetro.util.NetUtil;
import com.ixdetro.util.ToastUtil;

import java.io.File;

/**
 * 锁屏详情底部:下载锁屏后使用(可能转到动态壁纸应用)
 */
public class SlDetailBottomBar extends LinearLayout {
    private final SlBean mItem;
    private final Button mButton;

    public SlDetailBottomBar(Context context, SlBean item) {
        super(context);
        mItem = item;
        inflate(context, R.layout.detail_bottom_bar, this);
        // The shared layout's download button is hidden here; the apply button does both jobs.
        findViewById(R.id.detail_bar_download).setVisibility(GONE);
        mButton = (Button) findViewById(R.id.detail_bar_apply);
        mButton.setText(R.string.apply_sl);
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });
    }

    /**
     * 锁屏文件在Const.Dir.LOCAL_SL下以id为名,没有时先下载
     */
    private void apply() {
        // The file is named by the item's id, e.g. id 42 gives LOCAL_SL followed by the separator
        // and 42.
        final String path = Const.Dir.LOCAL_SL + File.separator + mItem.id;
        if (new File(path).isFile()) {
            LwTransferUtil.showTransferSlPreDialog(mButton, mItem);
            return;
        }
        ToastUtil.showToast(getContext(), R.string.downloading);
        // Disabled during the download so repeated taps cannot start a second one; onPostExecute
        // re-enables it whatever the outcome.
        mButton.setEnabled(false);
        new AsyncTaskNew<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return NetUtil.downloadFileToPath(getContext(), mItem.downloadURL, path);
            }

            @Override
            protected void onPostExecute(String saved) {
                mButton.setEnabled(true);
                // downloadFileToPath reports failure as null; any non-null result is treated as
                // the saved file.
                if (saved == null) {
                    ToastUtil.showToast(getContext(), R.string.download_failed);
                } else {
                    LwTransferUtil.showTransferSlPreDialog(mButton, mItem);
                }
            }
        }.execute();
    }

    public void refreshBtn() {
        mButton.setVisibility(VISIBLE);
    }
}
