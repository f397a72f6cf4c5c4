/*
 * User tab fragment for the home screen. With no signed-in user it shows the login and "mine"
 * panels; with one it shows a profile panel instead, and the local settings list is shown in both
 * cases. The panels follow UserUtil's current user, which initData re-reads at view creation, on
 * an UPDATE_USER local broadcast, after a successful login and whenever the tab becomes visible
 * after setup. Becoming visible also starts a server refresh that updates the profile panel.
 * onCreate registers two receivers that onDestroy releases, and the views must exist before
 * initData runs.
 */
package com.ixdetro.picasso.view.nav;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdetro.picasso.model.bean.user.UserBean;
import com.ixdetro.picasso.util.AnalysisUtil;
import com.ixdetro.picasso.util.UrlUtil;
import com.ixdetro.picasso.util.UserUtil;
import com.ixdetro.picasso.view.BaseActivity;
import com.ixdetro.picasso.view.HomeActivity;
import com.ixdetro.picasso.view.LocalSetActivity;
import com.ixdetro.picasso.view.OtherLocalSetActivity;
import com.ixdetro.picasso.view.VideoWpLocalSetActivity;
import com.ixdetro.picasso.view.common.LocalActivity;
import com.ixdetro.picasso.view.common.web.WebActivity;
import com.ixdetro.picasso.view.screenlocker.SlSettingActivity;
import com.ixdetro.picasso.view.user.UserFollowActivity;
import com.ixdetro.picasso.view.user.UserInfoLinearLayout;
import com.ixdetro.picasso.view.user.UserLocalSetView;
import com.ixdetro.picasso.view.user.UserLoginView;
import com.ixdetro.picasso.view.user.UserMineView;
import com.ixdetro.util.LogUtil;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.androidesk.R;
import com.umeng.analytics.MobclickAgent;

public class NavUserFragment2 extends NavBaseFragment implements View.OnClickListener {
    public static final String TAG = NavUserFragment2.class.getSimpleName();

    /**
     * Action of the local broadcast that makes this fragment re-run initData; it is registered
     * only with LocalBroadcastManager, so a system-wide broadcast with this action is not
     * received.
     */
    public static final String ACTION_UPDATE_USER = "UPDATE_USER";

    //标志位，标志已经初始化完成
    private boolean mInitEnd = false;
    private boolean mRequesting = false;

    private UserBean userBean;

    private HomeActivity mActivity;

    private UserChangeAvatarReceiver mUserChangeAvatarReceiver;

    private LocalBroadcastManager localBroadcastManager;

    private BroadcastReceiver broadcastReceiver;

    private static String USERID = "";

    private UserLoginView mLoginView;
    private UserInfoLinearLayout mUserInfoLayout;
    private UserMineView mMineView;
    private UserLocalSetView mUserLocalSetView;

    public NavUserFragment2() {

    }

    /**
     * Adds a fresh instance to the activity through addFirstFragment.
     */
    public static void launch(BaseActivity activity) {
        activity.addFirstFragment(new NavUserFragment2());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset so that visibleHint ignores visibility changes until onCreateView has built the
        // views; before then, initData would touch views that have not been looked up.
        mInitEnd = false;
        // Uses getActivity(), so it depends on the fragment already being attached when onCreate
        // runs.
        registerBroadCast();
        // The host must be a HomeActivity, otherwise this cast throws ClassCastException.
        mActivity = (HomeActivity) getActivity();
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_UPDATE_USER);
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtil.i(TAG, "onReceive UPDATE_USER");
                initData();
            }
        };
        // Registered here and removed in onDestroy, so it lives longer than the fragment's view.
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout_* attributes on the layout's root are not
        // applied.
        View view = inflater.inflate(R.layout.nav_user_fragment2, null, false);

        // Order matters: initView looks up the panels that initData then shows or hides, and
        // listeners are attached after the first data pass.
        initView(view);
        initData();
        initViewListener();

        mInitEnd = true;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null checks skip the refresh if the views were never looked up; the info layout is
        // given the current user even when that is null.
        if (mUserLocalSetView != null) {
            mUserLocalSetView.refresh();
        }
        if (mUserInfoLayout != null) {
            mUserInfoLayout.setUser(UserUtil.getInstance().getUser());
        }
    }

    @Override
    public void resume() {
        super.resume();
        LogUtil.i(TAG, "resume");
    }

    @Override
    public void visibleHint(boolean isVisibleToUser) {
        super.visibleHint(isVisibleToUser);
        LogUtil.i(TAG, "visibleHint isVisibleToUser = " + isVisibleToUser + " mInitEnd = " + mInitEnd);

        // Only once setup is done: first the locally stored user is re-read, then a server refresh
        // is requested.
        if (isVisibleToUser && mInitEnd) {
            initData();
        }
        if (isVisibleToUser && mInitEnd) {
            refreshData();
        }
    }

    private void initView(View view) {
        mLoginView = (UserLoginView) view.findViewById(R.id.user_login_view);
        mUserInfoLayout = (UserInfoLinearLayout) view.findViewById(R.id.user_info_linearlayout);
        mMineView = (UserMineView) view.findViewById(R.id.user_mine_view_not_login);
        mMineView.hideLoginView();
        mUserLocalSetView = (UserLocalSetView) view.findViewById(R.id.user_local_set_view);
    }

    private void initViewListener() {
        // After a successful login the stored user is no longer null, so initData switches to the
        // profile panel.
        mLoginView.setOnLoginSuccessListener(new UserLoginView.OnLoginSuccessListener() {
            @Override
            public void onSuccess() {
                initData();
            }
        });
        mMineView.setOnItemClickListener(new UserMineView.OnItemClickListener() {
            @Override
            public void onMsgClick(View view) {
                MobclickAgent.onEvent(view.getContext(), "user_msg_center");
                WebActivity.launch(view.getContext(), UrlUtil.getNoticeCenterUrl());
            }

            @Override
            public void onFavClick(View view) {
            }

            @Override
            public void onUploadClick(View view) {
            }

            @Override
            public void onShareClick(View view) {
                UserFollowActivity.launch(view.getContext());
            }

            @Override
            public void onDownloadClick(View view) {
                AnalysisUtil.event("left_local_menu_click");
                LocalActivity.launch(view.getContext(), -1);
            }

            @Override
            public void onVipNoticeClick(View view) {
            }

            @Override
            public void onVipFaqClick(View view) {
                WebActivity.launchShowTopHideShare(view.getContext(),
                        "http://static.wallpaper-site.example/web_html/vip_help.html");
            }
        });
        mUserLocalSetView.setOnItemClickListener(new UserLocalSetView.OnItemClickListener() {
            @Override
            public void onWpSetCLick(View view) {
                LocalSetActivity.launch(view.getContext());
            }

            @Override
            public void onVideoWpSetCLick(View view) {
                VideoWpLocalSetActivity.launch(view.getContext());
            }

            @Override
            public void onSlSetClick(View view) {
                SlSettingActivity.launch(view.getContext());
            }

            @Override
            public void onFbSetClick(View view) {
                FeedbackAPI.openFeedbackActivity();
            }

            @Override
            public void onOtherSetClick(View view) {
                OtherLocalSetActivity.launch(view.getContext());
            }
        });
    }

    /**
     * Shows login and "mine" panels and hides and clears the info layout when no user is stored;
     * otherwise it does the reverse and fills the info layout with the user. It must run after
     * initView, since it dereferences all three panels.
     */
    public void initData() {
        userBean = UserUtil.getInstance().getUser();
        if (userBean == null) { //登录
            mLoginView.setVisibility(View.VISIBLE);
            mMineView.setVisibility(View.VISIBLE);
            mUserInfoLayout.setVisibility(View.GONE);
            mUserInfoLayout.setUser(null);
        } else {
            mLoginView.setVisibility(View.GONE);
            mMineView.setVisibility(View.GONE);
            // 资料 我的上传 我的喜欢 消息中心这个样式
            mUserInfoLayout.setVisibility(View.VISIBLE);
            mUserInfoLayout.setUser(userBean);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public String[] getURLs() {
        // Returns the class name and the current uid, for example {"NavUserFragment2", uid}, so
        // the result differs for each signed-in user.
        return new String[]{getClass().getSimpleName(), UserUtil.getInstance().getUid()};
    }

    private void unRegisterBroadCast() {
        // Null only if registerBroadCast never ran, in which case there is nothing to unregister.
        if (mUserChangeAvatarReceiver != null)
            getActivity().unregisterReceiver(mUserChangeAvatarReceiver);
    }

    private void registerBroadCast() {
        mUserChangeAvatarReceiver = new UserChangeAvatarReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("user.change.avatar.success");
        getActivity().registerReceiver(mUserChangeAvatarReceiver, filter);
    }

    /**
     * Handles the avatar-change action registered in registerBroadCast; its only effect is logging
     * that action.
     */
    class UserChangeAvatarReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.i(TAG, "action = " + intent.getAction());
        }

    }

    @Override
    public void onDestroy() {
        // Releases both receivers registered in onCreate, the activity-level one and the local
        // one, before the base class tears down.
        unRegisterBroadCast();
        localBroadcastManager.unregisterReceiver(broadcastReceiver);

        super.onDestroy();

    }

    @Override
    public void refreshData() {
        super.refreshData();
        UserUtil.refreshMyselfData(getActivity(), new UserUtil.OnRefreshUserListener() {
            @Override
            public void onRefreshSuccess(UserBean user) {
                mUserInfoLayout.setUser(user);
            }

            @Override
            public void onRefreshFail() {

            }
        });
    }

}
