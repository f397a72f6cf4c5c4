/*
 * Builds a bottom popup menu of share destinations. createMenuLayout inflates the layout, shows
 * only the entries whose flag bit is set in shareType, and routes every click, including cancel,
 * to this view's onClick. show must run after createMenuLayout because it anchors the popup to the
 * stored activity's window. A click calls the matching ShareListener method, then onClickFinish.
 */
package com.ixdetro.picasso.view.common;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.androidesk.R;

/**
 * 分享菜单:按shareType的标志位(每个去处一个十六进制位)列出去处,点一个后回调它和onClickFinish
 */
public class ShareMenuLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Flags are OR'd into shareType; for example WX_SESSION | QQ is 0x101, which shows exactly
     * those two entries.
     */
    public static final int WX_SESSION = 0x1;
    public static final int WX_TIMELINE = 0x10;
    public static final int QQ = 0x100;
    public static final int SINA = 0x1000;
    public static final int QZONE = 0x10000;
    public static final int OTHER = 0x1000000;
    /**
     * FLAGS and IDS are parallel arrays: index i of one matches index i of the other, so both must
     * change together.
     */
    private static final int[] FLAGS = {WX_SESSION, WX_TIMELINE, QQ, SINA, QZONE, OTHER};
    private static final int[] IDS = {R.id.share_wx_session, R.id.share_wx_timeline, R.id.share_qq,
            R.id.share_sina, R.id.share_qzone, R.id.share_other};

    private Activity mActivity;
    private ShareListener mListener;

    public interface ShareListener {
        void onWxTimeline();

        void onWxSession();

        void onSinaWb();

        void onQQ();

        void onQzone();

        void onOther();

        void onClickFinish();
    }

    public ShareMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static ShareMenuLayout createMenuLayout(Activity activity, int shareType) {
        ShareMenuLayout layout = (ShareMenuLayout) LayoutInflater.from(activity).inflate(R.layout.share_menu_layout, null);
        layout.mActivity = activity;
        for (int i = 0; i < FLAGS.length; i++) {
            View item = layout.findViewById(IDS[i]);
            // Entries whose flag is absent become GONE; for shareType 0x101 the loop leaves only
            // entries 0 and 2 visible.
            item.setVisibility((shareType & FLAGS[i]) != 0 ? VISIBLE : GONE);
            item.setOnClickListener(layout);
        }
        layout.findViewById(R.id.share_cancel).setOnClickListener(layout);
        return layout;
    }

    /**
     * 在页面底部弹出
     */
    public PopupWindow show() {
        // Full width and content height, shown at the bottom of the activity's decor view and
        // returned so the caller can dismiss it.
        PopupWindow popup = new PopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        return popup;
    }

    public void setonShareListener(ShareListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener clicks do nothing, including cancel.
        if (mListener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.share_wx_session) {
            mListener.onWxSession();
        } else if (id == R.id.share_wx_timeline) {
            mListener.onWxTimeline();
        } else if (id == R.id.share_qq) {
            mListener.onQQ();
        } else if (id == R.id.share_sina) {
            mListener.onSinaWb();
        } else if (id == R.id.share_qzone) {
            mListener.onQzone();
        } else if (id == R.id.share_other) {
            mListener.onOther();
        }
        // Runs after any click, so cancel, which matches none of the destination ids, only
        // triggers onClickFinish.
        mListener.onClickFinish();
    }
}
