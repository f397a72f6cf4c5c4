/*
 * Reports the on-screen keyboard by watching this layout's height: a shorter height with the same
 * width calls openInput, and a taller one calls closeInput.
 */
package com.ixdetro.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 软键盘弹出时窗口变矮、收起时变高,由此通知输入开始和结束
 */
public class ResizeRelativeLayout extends RelativeLayout {
    private InputChangedListener mListener;

    public interface InputChangedListener {
        void openInput();

        void closeInput();
    }

    public ResizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInputListener(InputChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout (old height 0), width changes such as rotation, and any change with no
        // listener set are all ignored.
        if (mListener == null || oldh == 0 || w != oldw) {
            return;
        }
        if (h < oldh) {
            mListener.openInput();
        } else if (h > oldh) {
            mListener.closeInput();
        }
    }
}
