/*
 * Panel that inflates the login layout and passes a successful login from its SocialLoginLayout on
 * to an OnLoginSuccessListener.
 */
package com.ixdetro.picasso.view.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.androidesk.R;

/**
 * 没登录时的登录面板
 */
public class UserLoginView extends LinearLayout {
    private final SocialLoginLayout mLoginLayout;

    public interface OnLoginSuccessListener {
        void onSuccess();
    }

    public UserLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.user_login_view, this);
        mLoginLayout = (SocialLoginLayout) findViewById(R.id.social_login_layout);
    }

    public void setOnLoginSuccessListener(final OnLoginSuccessListener listener) {
        // Wraps the caller's listener; a null listener is not checked and would throw only when a
        // login succeeds.
        mLoginLayout.setLoginSuccessListener(new SocialLoginLayout.LoginSuccessListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }
        });
    }
}
