/*
 * Settings-style page with two entries. One opens the official Weibo page in WebActivity. The
 * other copies the WeChat account name to the clipboard and shows a toast.
 */
package com.ixdetro.picasso.view.user;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidesk.R;
import com.ixdetro.picasso.view.GeneralActivity;
import com.ixdetro.picasso.view.common.web.WebActivity;
import com.ixdetro.util.ToastUtil;

/**
 * 关注我们:官方微博和微信公众号
 */
public class UserFollowActivity extends GeneralActivity {
    private static final String WEIBO_PAGE = "http://weibo.com/exampleapp";
    /**
     * Text the second entry puts on the clipboard; setText replaces whatever the clipboard held.
     */
    private static final String WECHAT_ACCOUNT = "示例应用";

    public static void launch(Context context) {
        start(context, new Intent(context, UserFollowActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSettingsContent(R.string.follow_title);
        addEntry(R.string.follow_weibo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.launch(v.getContext(), WEIBO_PAGE);
            }
        });
        addEntry(R.string.follow_wechat, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setText(WECHAT_ACCOUNT);
                // Confirms the copy, since the clipboard change is otherwise invisible.
                ToastUtil.showToast(v.getContext(), R.string.follow_wechat_copied);
            }
        });
    }
}
