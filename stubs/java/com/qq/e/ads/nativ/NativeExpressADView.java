// Stand-in for the GDT ad SDK (not rebuilt): a template ad is a plain coloured view that
// render() fills with its label.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener mListener;
    private final String mLabel;

    NativeExpressADView(Context context, String label, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        mLabel = label;
        mListener = listener;
    }

    public void render() {
        removeAllViews();
        TextView textView = new TextView(getContext());
        textView.setText(mLabel);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(Color.rgb(0x1e, 0x6f, 0xd9));
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mListener.onRenderSuccess(this);
    }
}
