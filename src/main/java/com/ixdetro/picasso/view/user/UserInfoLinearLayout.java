/*
 * Subclass of UserInfoView that adds no behavior, giving layouts a second class name for the same
 * view.
 */
package com.ixdetro.picasso.view.user;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 个人页里的用户资料,即UserInfoView
 */
public class UserInfoLinearLayout extends UserInfoView {

    public UserInfoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
