/*
 * Confirmation dialog inflated from transfer_dialog with a light Holo dialog theme. The setters
 * change texts, store listeners and return the dialog for chaining, and buildTransfer wires both
 * buttons and then shows it. Each button callback gets the dialog and whether the checkbox is
 * ticked at the moment of the click. Neither button closes the dialog by itself, so the callbacks
 * have to dismiss it.
 */
package com.ixdetro.picasso.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.androidesk.R;

/**
 * 转到别的应用前的提示:标题、内容、"不再提示"、确认和取消两个按钮,按钮回调带上"不再提示"是否勾选
 */
public class TransferDialog extends android.app.Dialog {
    private OnTransferCommit mCommit;
    private OnTransferCancel mCancel;

    public interface OnTransferCommit {
        void onClick(@NonNull TransferDialog dialog, boolean choose);
    }

    public interface OnTransferCancel {
        void onClick(@NonNull TransferDialog dialog, boolean choose);
    }

    public TransferDialog(Context context) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        // The content is set here so the setters can find their views straight away.
        setContentView(R.layout.transfer_dialog);
    }

    public TransferDialog setTransferTitle(int textRes) {
        ((TextView) findViewById(R.id.transfer_title)).setText(textRes);
        return this;
    }

    public TransferDialog setTransferContent(int textRes) {
        ((TextView) findViewById(R.id.transfer_content)).setText(textRes);
        return this;
    }

    public TransferDialog setTransferCommit(int textRes, OnTransferCommit listener) {
        ((Button) findViewById(R.id.transfer_commit)).setText(textRes);
        // Kept in a field and read on each click, so setting it even after buildTransfer takes
        // effect.
        mCommit = listener;
        return this;
    }

    public TransferDialog setTransferCancel(int textRes, OnTransferCancel listener) {
        ((Button) findViewById(R.id.transfer_cancel)).setText(textRes);
        mCancel = listener;
        return this;
    }

    /**
     * 设好按钮后显示
     */
    public TransferDialog buildTransfer() {
        final CheckBox choose = (CheckBox) findViewById(R.id.transfer_choose);
        findViewById(R.id.transfer_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the click does nothing and the dialog stays open.
                if (mCommit != null) {
                    mCommit.onClick(TransferDialog.this, choose.isChecked());
                }
            }
        });
        findViewById(R.id.transfer_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancel != null) {
                    mCancel.onClick(TransferDialog.this, choose.isChecked());
                }
            }
        });
        // Call this last, because the dialog appears here.
        show();
        return this;
    }
}
