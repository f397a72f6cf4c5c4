/*
 * Shows the uploader of a detail item, with avatar, name, upload time and a VIP badge, and opens
 * that user's home page when tapped. Child views are bound in initView. That runs from
 * onFinishInflate for XML use, or directly from the one-argument constructor. update must come
 * after binding. It stores the author for the click handler and hides the whole row when the
 * author is null.
 */
package com.ixdetro.picasso.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetro.picasso.model.bean.user.UserBean;
import com.ixdetro.picasso.util.TimeUtil;
import com.ixdetro.picasso.view.user.AnotherHomeActivity;
import com.ixdetro.util.GlideUtil;
import com.androidesk.R;

public class DetailHeaderContentAuthor extends RelativeLayout implements OnClickListener {
    private Context mContext;
    private ImageView mAuthorAvatarIv;
    private ImageView mAuthorVipIv;
    private TextView mAuthorNameTv;
    private TextView mAuthorUploadTv;
    private UserBean mAuthor;

    /**
     * Only this constructor calls initView itself; the XML constructors wait for onFinishInflate
     * to bind the children.
     */
    public DetailHeaderContentAuthor(Context context) {
        super(context);

        initContext(context);
        initView();
    }

    public DetailHeaderContentAuthor(Context context, AttributeSet attrs) {
        super(context, attrs);

        initContext(context);
    }

    public DetailHeaderContentAuthor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initContext(context);
    }

    private void initContext(Context context) {
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initView();
    }

    private void initView() {
        mAuthorAvatarIv = (ImageView) findViewById(R.id.detail_header_authour_avatar);
        mAuthorVipIv = (ImageView) findViewById(R.id.detail_header_authour_vip);
        mAuthorNameTv = (TextView) findViewById(R.id.detail_header_authour_name);
        mAuthorUploadTv = (TextView) findViewById(R.id.detail_header_authour_upload);
        // The listener is set on the whole row, so a tap anywhere on it opens the author's page.
        setOnClickListener(this);
    }

    public void update(UserBean author, String time) {
        mAuthor = author;
        if (mAuthor == null) {
            // A null author hides the row; a later non-null update shows it again.
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            GlideUtil.loadImageShape(mContext,author.avatar,mAuthorAvatarIv,0);
            mAuthorNameTv.setText(author.name);
            // The raw time string is turned into display text by TimeUtil using this context.
            mAuthorUploadTv.setText(TimeUtil.createTime(mContext, time));

            // The badge is set both ways, so a reused row drops an earlier author's VIP badge.
            if (mAuthor!=null && mAuthor.isVip) {
                mAuthorVipIv.setVisibility(VISIBLE);
            } else {
                mAuthorVipIv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A tap before any update, or after an update with a null author, does nothing.
        if (mAuthor != null) {
            AnotherHomeActivity.launch(mContext, mAuthor);
        }
    }

}
