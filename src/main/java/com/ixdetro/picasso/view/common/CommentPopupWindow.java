/*
 * Builds a bottom-anchored popup of comment actions from plain views made in code: a reply row, a
 * like row with an icon, and one send-title row for each title that TitleBean.getTitles returns.
 * Each action calls OnCommendOpListener with the comment. Reply and send-title close the popup
 * first, while like leaves it open. The popup fills the given height, and tapping its empty area
 * dismisses it.
 */
package com.ixdetro.picasso.view.common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidesk.R;
import com.ixdetro.picasso.model.adapter.common.DetailAdapter;
import com.ixdetro.picasso.model.bean.CommentBean;
import com.ixdetro.picasso.model.bean.TitleBean;
import com.ixdetro.picasso.model.bean.user.UserBean;
import com.ixdetro.util.DeviceUtil;

/**
 * 长按评论弹出的操作:回复、赞、送称号给评论的人;盖住详情页,点空白处关闭
 */
public class CommentPopupWindow {

    public interface OnCommendOpListener {
        void onReply(View v, CommentBean item);

        /**
         * Receives the popup's own icon and text as well as the list row's icon and text from the
         * holder, so one like action can refresh both places.
         */
        void onUpComment(View v, ImageView pIcon, TextView pTv, ImageView ivIcon, TextView tv, CommentBean item);

        void onSendTitle(View v, TitleBean titleBean, UserBean receiveUserBean);
    }

    public static void show(View anchor, final OnCommendOpListener listener, final CommentBean item,
                            final DetailAdapter.ViewItemHolder holder, int height) {
        Context context = anchor.getContext();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // Gravity.BOTTOM stacks the rows at the bottom of the popup, leaving the space above as
        // the tap-to-close area.
        content.setGravity(Gravity.BOTTOM);
        // The final true makes the popup focusable. Its height is the caller's value, not measured
        // from the content.
        final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        addOp(content, context.getString(R.string.reply)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                listener.onReply(v, item);
            }
        });
        // The like row starts with the same text the list row shows, copied from holder.upTv.
        final TextView upTv = addOp(content, holder.upTv.getText());
        final ImageView upIcon = new ImageView(context);
        upIcon.setImageResource(item.isup ? R.drawable.detail_comment_op_up_selected : R.drawable.detail_comment_unup);
        ((LinearLayout) upTv.getParent()).addView(upIcon, 0);
        upTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onUpComment(v, upIcon, upTv, holder.upImg, holder.upTv, item);
            }
        });
        for (final TitleBean title : TitleBean.getTitles(context)) {
            addOp(content, context.getString(R.string.send_title, title.name)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    // The send-title action goes to the comment's author, taken from
                    // item.userBean.
                    listener.onSendTitle(v, title, item.userBean);
                }
            });
        }
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 一行操作,文字在最后
     */
    private static TextView addOp(LinearLayout content, CharSequence text) {
        LinearLayout row = new LinearLayout(content.getContext());
        row.setBackgroundResource(R.color.bg_head);
        row.setGravity(Gravity.CENTER);
        TextView textView = new TextView(content.getContext());
        textView.setText(text);
        textView.setTextColor(content.getResources().getColor(R.color.text_dark));
        int padding = DeviceUtil.dip2px(content.getContext(), 12);
        textView.setPadding(padding, padding, padding, padding);
        row.addView(textView);
        // Each row spans the full width and wraps its height, so the popup height only decides how
        // much empty space remains above the rows.
        content.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return textView;
    }
}
