/*
 * Profile page for another user. The UserBean passed in the intent fills the title and the info
 * block. A list below loads that user's uploads from UrlUtil.getUserUploadUrl.
 */
package com.ixdetro.picasso.view.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.androidesk.R;
import com.ixdetro.picasso.model.bean.user.UserBean;
import com.ixdetro.picasso.model.bean.wallpaper.WpBean;
import com.ixdetro.picasso.util.UrlUtil;
import com.ixdetro.picasso.view.GeneralActivity;
import com.ixdetro.picasso.view.common.ItemListView;

/**
 * 别的用户的主页:资料和他上传的壁纸
 */
public class AnotherHomeActivity extends GeneralActivity {
    private static final String EXTRA_USER = "user";

    public static void launch(Context context, UserBean user) {
        start(context, new Intent(context, AnotherHomeActivity.class).putExtra(EXTRA_USER, user));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.another_home_activity);
        // launch puts this extra in; without it, user is null and the next line fails.
        UserBean user = (UserBean) getIntent().getSerializableExtra(EXTRA_USER);
        initTitleBar(user.name);
        UserInfoLinearLayout info = (UserInfoLinearLayout) findViewById(R.id.another_home_info);
        info.setUser(user);
        // UserInfoView makes the name open the nickname dialog; that listener is removed because
        // this page shows another user.
        findViewById(R.id.user_name_tv).setOnClickListener(null);
        // The score and level line is hidden on this page.
        findViewById(R.id.user_score_tv).setVisibility(android.view.View.GONE);
        ((ItemListView<WpBean>) findViewById(R.id.another_home_list))
                .setup(WpBean.getMetaInfo(), UrlUtil.getUserUploadUrl(user.id), null);
    }
}
