/*
 * Login chooser page where SocialLoginLayout runs the social logins and the account login. Every
 * success path closes this screen with result 1006. When the account login returns 1006 under
 * REQUEST_OWN_ACCOUNT, this screen passes that result on and closes too.
 */
package com.ixdetro.picasso.view.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.androidesk.R;
import com.ixdetro.picasso.view.GeneralActivity;

/**
 * 登录页:QQ、微博、微信和应用账号;登录成功后关闭
 */
public class UserLoginActivity extends GeneralActivity {
    private static final int REQUEST_OWN_ACCOUNT = 1005;

    public static void launch(Context context) {
        start(context, new Intent(context, UserLoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login_activity);
        initTitleBar(getString(R.string.login));
        SocialLoginLayout login = (SocialLoginLayout) findViewById(R.id.social_login_layout);
        // SocialLoginLayout is given this code, and onActivityResult matches against it.
        login.setRequestCode(REQUEST_OWN_ACCOUNT);
        login.setLoginSuccessListener(new SocialLoginLayout.LoginSuccessListener() {
            @Override
            public void onSuccess() {
                setResult(1006);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: other request codes, or any result other than 1006 such as a
        // back press, leave this screen open.
        if (requestCode == REQUEST_OWN_ACCOUNT && resultCode == 1006) {
            setResult(1006);
            finish();
        }
    }
}
