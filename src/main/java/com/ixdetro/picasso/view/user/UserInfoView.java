/*
 * Inflates the user info layout and fills it from a UserBean: a circular avatar, the name, score
 * with level, and a VIP badge. A null user gets the default avatar and blank text instead. Tapping
 * the name opens NickNameModifyDialog, and setArrivalText shows the check-in line.
 */
package com.ixdetro.picasso.view.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidesk.R;
import com.ixdetro.picasso.model.bean.user.UserBean;
import com.ixdetro.util.GlideTransform;
import com.ixdetro.util.GlideUtil;

/**
 * 登录用户的资料:头像、昵称(点击修改)、会员标志、积分和等级、签到
 */
public class UserInfoView extends LinearLayout {

    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.user_info_layout, this);
        findViewById(R.id.user_name_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens with a Holo light dialog theme without an action bar.
                new NickNameModifyDialog(v.getContext(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar).show();
            }
        });
    }

    /**
     * 显示这个用户;null时清空
     */
    public void setUser(UserBean user) {
        ImageView avatar = (ImageView) findViewById(R.id.user_avatar_iv);
        TextView name = (TextView) findViewById(R.id.user_name_tv);
        TextView score = (TextView) findViewById(R.id.user_score_tv);
        // Null resets every field, including the VIP badge, so a view reused after logout shows no
        // earlier user's data.
        if (user == null) {
            avatar.setImageResource(R.drawable.ic_avatar_default);
            name.setText("");
            score.setText("");
            findViewById(R.id.user_vip_iv).setVisibility(GONE);
            return;
        }
        // GlideUtil loads the avatar cropped to a circle.
        GlideUtil.loadImageShape(getContext(), user.avatar, avatar, GlideTransform.SHAPE_CIRCLE);
        name.setText(user.name);
        // user_score takes the score first and the level second.
        score.setText(getContext().getString(R.string.user_score, user.score, user.level));
        findViewById(R.id.user_vip_iv).setVisibility(user.isVip ? VISIBLE : GONE);
    }

    /**
     * 签到的状态,如"今日已签到"
     */
    public void setArrivalText(String text) {
        TextView arrival = (TextView) findViewById(R.id.user_arrival_tv);
        arrival.setText(text);
        // Once shown, the arrival line stays visible; setUser never hides it, even for a null
        // user.
        arrival.setVisibility(VISIBLE);
    }
}
