/*
 * Header at the top of the detail list. It inflates detail_header, sizes the big image from the
 * screen width and the item's aspect ratio, and owns the favourite state. updateFav sets mFavor
 * and the button's look. favContent reads mFavor, checks login, posts to the favour URL, and calls
 * updateFav(true) when the result code is zero. Comment clicks pass through to the listener kept
 * by DetailHeaderOpView.
 */
package com.ixdetro.picasso.view.common;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidesk.R;
import com.ixdetro.http.JsonHttpResponseHandler;
import com.ixdetro.http.RequestParams;
import com.ixdetro.picasso.model.bean.HttpCodeBean;
import com.ixdetro.picasso.model.bean.ItemBean;
import com.ixdetro.picasso.model.bean.LinkBean;
import com.ixdetro.picasso.model.bean.user.UserBean;
import com.ixdetro.picasso.util.HttpClientSingleton;
import com.ixdetro.picasso.util.UrlUtil;
import com.ixdetro.picasso.util.UserUtil;
import com.ixdetro.util.DeviceUtil;
import com.ixdetro.util.GlideUtil;
import com.ixdetro.util.ToastUtil;

import org.apache.http.Header;

import java.util.ArrayList;

/**
 * 详情页列表顶部:大图、收藏和评论、作者、描述和标签
 */
public class DetailHeaderView extends LinearLayout implements FavUpdateListener {
    protected final ItemBean mItem;
    protected final ImageView mImageView;
    private final DetailHeaderOpView mOpView;
    /**
     * Mirrors the button state and is written only by updateFav, so favContent skips the request
     * once the item is known to be favoured.
     */
    private boolean mFavor;

    public interface OnClickMenuListener {
        void onCommentClick(View v);
    }

    public DetailHeaderView(Context context, ItemBean item, String imageURL) {
        super(context);
        mItem = item;
        setOrientation(VERTICAL);
        inflate(context, R.layout.detail_header, this);
        mImageView = (ImageView) findViewById(R.id.detail_header_img);
        float aspectRatio = item.metaInfo().aspectRatio;
        // With a ratio of 0 or less, the layout height stays as inflated. Example: a display 1080
        // pixels wide and a ratio of 1.5 give a height of 720.
        if (aspectRatio > 0) {
            mImageView.getLayoutParams().height = (int) (DeviceUtil.getDisplayW(context) / aspectRatio);
        }
        GlideUtil.loadImage(context, imageURL, mImageView);
        mOpView = (DetailHeaderOpView) findViewById(R.id.detail_header_op);
        mOpView.getFavView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the button always takes the interactive path, with toasts and a login
                // prompt.
                favContent(true);
            }
        });
    }

    /**
     * 作者为null时不显示作者;描述、标签、链接都空时那一块不显示
     */
    protected void updateInfo(UserBean author, String time, String desc, ArrayList<String> tags,
                              ArrayList<LinkBean> links) {
        ((DetailHeaderContentAuthor) findViewById(R.id.detail_header_author)).update(author, time);
        ((DetailHeadDescFlows) findViewById(R.id.detail_header_desc)).setData(1, desc, tags, links);
    }

    public void setOnClickMenuListener(OnClickMenuListener listener) {
        // The listener is stored on the op view, which is where comment clicks are handled.
        mOpView.setOnItemClickListener(listener);
    }

    public DetailHeaderOpView getDetailHeaderOpView() {
        return mOpView;
    }

    /**
     * 没有广告时去掉"下面是推广"的提示
     */
    public void hintMoreAd() {
        // Nothing in this class shows the text again once it is hidden.
        findViewById(R.id.detail_header_ad_tv).setVisibility(GONE);
    }

    @Override
    public void updateFav(boolean isFavor) {
        mFavor = isFavor;
        mOpView.getFavView().setSelected(isFavor);
        mOpView.getFavView().setText(isFavor ? R.string.favored : R.string.favor);
    }

    /**
     * 收藏这一项。没有登录时,showNotice为true才去登录;已收藏时只提示
     */
    public void favContent(final boolean showNotice) {
        if (mFavor) {
            if (showNotice) {
                ToastUtil.showToast(getContext(), R.string.favored);
            }
            return;
        }
        // With showNotice, checkIsLogin may prompt the user to log in. Without it, the method
        // returns quietly when the user is not logged in.
        if (!(showNotice ? UserUtil.checkIsLogin(getContext(), R.string.login_favor) : UserUtil.isLogin())) {
            return;
        }
        RequestParams params = new RequestParams();
        // The user id goes in the post body, while the item is identified by its module and id in
        // the URL.
        params.put("uid", UserUtil.getInstance().getUid());
        String url = UrlUtil.getFavorUrl(mItem.metaInfo().module, mItem.id);
        HttpClientSingleton.getInstance().post(getContext(), url, params, new JsonHttpResponseHandler<HttpCodeBean>() {
            @Override
            protected HttpCodeBean parseResponse(String rawResponse) throws Throwable {
                return HttpCodeBean.getCodeBean(rawResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, HttpCodeBean response) {
                // Only a parsed response with code 0 counts as success. A null response or any
                // other code is treated as a failure and toasted only when showNotice is set.
                if (response != null && response.code == 0) {
                    updateFav(true);
                    if (showNotice) {
                        ToastUtil.showToast(getContext(), R.string.favor_success);
                    }
                } else if (showNotice) {
                    ToastUtil.showToast(getContext(), R.string.op_failed);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String rawData, HttpCodeBean errorResponse) {
                if (showNotice) {
                    ToastUtil.showToast(getContext(), R.string.op_failed);
                }
            }
        });
    }
}
