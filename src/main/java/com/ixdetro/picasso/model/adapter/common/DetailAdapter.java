/*
 * Shows a comment thread as up to two sections: hot comments first when any exist, then new
 * comments. The refresh and insertHead methods add comments to the two lists and call
 * notifyDataSetChanged, except for the indexed refresh. The section callbacks then read those
 * lists, so a section index is resolved through isHotSection each time. getItemView binds one
 * comment row from its recycled holder, and each click goes back out through the
 * UserIconLoadListener given to the constructor. Header views are built once per kind and cached,
 * so setCommentSectionViewListener must be called before any header is created for it to take
 * effect.
 */
package com.ixdetro.picasso.model.adapter.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetro.picasso.model.bean.CommentBean;
import com.ixdetro.picasso.model.bean.TitleBean;
import com.ixdetro.picasso.model.bean.user.UserBean;
import com.ixdetro.picasso.util.TimeUtil;
import com.ixdetro.picasso.view.common.DetailCommentSectionView;
import com.ixdetro.picasso.view.common.DetailHeaderInnerView;
import com.ixdetro.util.GlideUtil;
import com.androidesk.R;

import java.util.ArrayList;

public class DetailAdapter extends SectionedBaseAdapter {

    private LayoutInflater inflator;

    private Context context;

    private UserIconLoadListener listener;

    /**
     * Newest-first order comes only from insertHead; the other refresh methods append. Neither
     * list is ever cleared here, so every refresh adds to what is already shown.
     */
    private ArrayList<CommentBean> mNewComments = new ArrayList<CommentBean>();
    private ArrayList<CommentBean> mHotComments = new ArrayList<CommentBean>();

    private int mPublishBtBgResID;

    private DetailCommentSectionView mSectionHotView;
    private DetailCommentSectionView mSectionNewView;
    private DetailHeaderInnerView.OnItemClickListener mCommentListener;

    private boolean hideList = false;
    private boolean haveRefresh = false;
    private final int HOT_SECTION = 0;


    public DetailAdapter(Context context, UserIconLoadListener listener, int publish_bt_resid) {
        this.context = context;
        this.listener = listener;
        mPublishBtBgResID = publish_bt_resid;
        inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setCommentSectionViewListener(DetailHeaderInnerView.OnItemClickListener commentListener){
        mCommentListener = commentListener;
    }

    /**
     * Section 0 means the hot list only while it is non-empty; with no hot comments, section 0 and
     * any other index fall through to the new list.
     */
    private boolean isHotSection(int s){
        return s == HOT_SECTION && hasHotComment();
    }

    private boolean hasHotComment(){
        return (mHotComments.size() > 0);
    }

    private boolean hasNewComment(){
        return (mNewComments.size() > 0);
    }

    /**
     * Counts only new comments, not hot ones.
     */
    public int getItemSize(){
        return mNewComments.size();
    }

    public void refresh(ArrayList<CommentBean> data) {
        haveRefresh = true;
        if (data != null) {
            mNewComments.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void refresh(ArrayList<CommentBean> hotData,ArrayList<CommentBean> newData) {
        haveRefresh = true;
        if (hotData != null || newData != null) {
            if (hotData != null) {
                mHotComments.addAll(hotData);
            }
            if (newData != null) {
                mNewComments.addAll(newData);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Each element is pushed to index 0 in turn, so the batch ends up reversed at the head:
     * inserting [a, b, c] before [x] gives [c, b, a, x].
     */
    public void insertHead(ArrayList<CommentBean> list){
        haveRefresh = true;
        if(list!=null){
            for(CommentBean item : list){
                mNewComments.add(0,item);
            }
            notifyDataSetChanged();
        }
    }

    public void refresh(CommentBean data) {
        haveRefresh = true;
        mNewComments.add(data);
        notifyDataSetChanged();
    }

    /**
     * Inserts without calling notifyDataSetChanged, so the row appears only after something else
     * triggers a redraw.
     */
    public void refresh(int index ,CommentBean data) {
        mNewComments.add(index, data);
        haveRefresh = true;
    }

    /**
     * Adds a title to every comment, hot or new, whose author id matches user.id, so one author
     * appearing several times is updated everywhere. Each author keeps at most three titles: with
     * three, index 0 is dropped and the new title goes to index 2 (the end). With four, dropping
     * one leaves three and the new title lands before the old last entry. Fewer than three simply
     * appends.
     */
    public void refresh(UserBean user, TitleBean title) {
        if (mNewComments != null) {
            for (int i = 0; i < mNewComments.size(); i++) {
                if (mNewComments.get(i).userBean.id.equals(user.id)) {
                    if (mNewComments.get(i).userBean.titleBeans == null) {
                        mNewComments.get(i).userBean.titleBeans = new ArrayList<TitleBean>();
                    }
                    if (mNewComments.get(i).userBean.titleBeans.size() >= 3) {
                        mNewComments.get(i).userBean.titleBeans.remove(0);
                        mNewComments.get(i).userBean.titleBeans.add(2, title);
                    } else {
                        mNewComments.get(i).userBean.titleBeans.add(title);
                    }
                }
            }
            for (int j = 0; j < mHotComments.size(); j++) {
                if (mHotComments.get(j).userBean.id.equals(user.id)) {
                    if (mHotComments.get(j).userBean.titleBeans == null) {
                        mHotComments.get(j).userBean.titleBeans = new ArrayList<TitleBean>();
                    }
                    if (mHotComments.get(j).userBean.titleBeans.size() >= 3) {
                        mHotComments.get(j).userBean.titleBeans.remove(0);
                        mHotComments.get(j).userBean.titleBeans.add(2, title);
                    } else {
                        mHotComments.get(j).userBean.titleBeans.add(title);
                    }
                }
            }
            haveRefresh = true;
            notifyDataSetChanged();
        }
    }

    @Override
    public Object getItem(int section, int position) {
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0L;
    }

    @Override
    public int getSectionCount() {
        // Gives 0, 1 or 2 sections depending on which lists are non-empty, matching the mapping in
        // isHotSection.
        int count = 0;
        if (hasHotComment()) {
            count++;
        }
        if (hasNewComment()) {
            count++;
        }
        return count;
    }

    @Override
    public int getCountForSection(int section) {
        // While hideList is true every section reports zero rows, leaving only the headers.
        return hideList?0:(isHotSection(section)? mHotComments.size():mNewComments.size());
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        final CommentBean info;
        if(isHotSection(section)){
            info = mHotComments.get(position);
        }
        else{
            info = mNewComments.get(position);
        }
        final ViewItemHolder holder;
        if (convertView == null) {
            holder = new ViewItemHolder();
            // New rows are inflated against the parent for layout params but not attached, and the
            // holder is stored in the tag so later calls can skip the findViewById lookups.
            convertView = inflator.inflate(R.layout.detail_comment_item, parent, false);
            holder.userImg = (ImageView) convertView.findViewById(R.id.bp_comment_userico);
            holder.userVipIcon = (ImageView) convertView.findViewById(R.id.bp_comment_uservip);
            holder.contentView = convertView.findViewById(R.id.comment_content_layout);
            holder.contentTv = (TextView) convertView.findViewById(R.id.comment_content_tv);
            holder.contentReply = (TextView) convertView.findViewById(R.id.comment_content_reply);
            holder.commentTime = (TextView) convertView.findViewById(R.id.comment_user_time_tv);
            holder.userNameTv = (TextView) convertView.findViewById(R.id.comment_user_name_tv);
            holder.upTv = (TextView) convertView.findViewById(R.id.bp_comment_up);
            holder.upImg = (ImageView) convertView.findViewById(R.id.bp_comment_icon);
            holder.upLayout = (LinearLayout) convertView.findViewById(R.id.bp_comment_layout);
            holder.title1 = (ImageView) convertView.findViewById(R.id.comment_user_title1);
            holder.title2 = (ImageView) convertView.findViewById(R.id.comment_user_title2);
            holder.title3 = (ImageView) convertView.findViewById(R.id.comment_user_title3);
            convertView.setTag(holder);
        }else {
            holder = (ViewItemHolder) convertView.getTag();
        }
        // Clears the avatar of a recycled row before listener.load fills it, so the previous
        // comment's picture is not left showing while the new one loads.
        holder.userImg.setImageDrawable(null);
        holder.userNameTv.setText(info.userBean.name);
        if (info.userBean.isVip)
            holder.userNameTv.setTextColor(context.getResources().getColor(R.color.vip_red));
        else
            holder.userNameTv.setTextColor(context.getResources().getColor(R.color.sys_gray));
        if (TextUtils.isEmpty(info.time)) {
            holder.commentTime.setVisibility(View.GONE);
        } else {
            holder.commentTime.setVisibility(View.VISIBLE);
            holder.commentTime.setText(TimeUtil.createTime(context, info.time));
        }

        CommentClick userClick = new CommentClick(holder, info, CommentClick.TO_USER);
        CommentClick reUserClick = new CommentClick(holder, info, CommentClick.TO_REUSER);
        CommentClick commentClick = new CommentClick(holder, info, CommentClick.REPLY);
        // For a reply, contentReply draws the "reply name : " prefix over the start of contentTv.
        // contentTv gets the same number of spaces in front, so the content text begins right
        // after the visible prefix.
        if (TextUtils.isEmpty(info.replyUserBean.name)) {
            holder.contentTv.setText(info.content);
            holder.contentReply.setVisibility(View.GONE);
        } else {
            String reply = context.getResources().getString(R.string.reply) + info.replyUserBean.name + " : ";
            holder.contentReply.setVisibility(View.VISIBLE);
            holder.contentReply.setOnClickListener(reUserClick);
            holder.contentReply.setText(reply);
            holder.contentTv.setText(createSpace(reply) + info.content);
        }
        // Large counts are shortened with integer division: 25000 shows "2W+", 1500 shows "1K+",
        // and exactly 10000 is not over 10000, so it shows "10K+". 1000 or less prints as is.
        if (info.size > 10000) {
            holder.upTv.setText(info.size / 10000 + "W+");
        } else if (info.size > 1000) {
            holder.upTv.setText(info.size / 1000 + "K+");
        } else {
            holder.upTv.setText(info.size + "");
        }
        if (info.isup) {
            holder.upImg.setImageResource(R.drawable.detail_comment_uped);
        } else {
            holder.upImg.setImageResource(R.drawable.detail_comment_unup);
        }
        // Listeners are set again on every bind so that, on a recycled row, they refer to the
        // current comment and not the one it showed before.
        holder.userNameTv.setOnClickListener(userClick);
        holder.userImg.setOnClickListener(userClick);
        holder.upLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.loadUpTag(holder.upTv, holder.upImg, info);
                }
            }
        });

        if (info.userBean != null) {
            if (info.userBean.isVip) {
                holder.userVipIcon.setVisibility(View.VISIBLE);
            } else {
                holder.userVipIcon.setVisibility(View.GONE);
            }
        } else {
            holder.userVipIcon.setVisibility(View.GONE);
        }
        // All three title slots are hidden first, then up to the first three titles are loaded
        // into slots 1 to 3 in order. A recycled row therefore never keeps a title icon that the
        // new comment does not have.
        if (info.userBean.titleBeans != null && info.userBean.titleBeans.size() > 0) {
            holder.title1.setVisibility(View.GONE);
            holder.title2.setVisibility(View.GONE);
            holder.title3.setVisibility(View.GONE);
            for (int i = 0; i < info.userBean.titleBeans.size() && i < 3; i++) {
                if (i == 0) {
                    GlideUtil.loadImage(context, info.userBean.titleBeans.get(i).iconUrl, holder.title1);
                    holder.title1.setVisibility(View.VISIBLE);
                }
                if (i == 1) {
                    GlideUtil.loadImage(context, info.userBean.titleBeans.get(i).iconUrl, holder.title2);
                    holder.title2.setVisibility(View.VISIBLE);
                }
                if (i == 2) {
                    GlideUtil.loadImage(context, info.userBean.titleBeans.get(i).iconUrl, holder.title3);
                    holder.title3.setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.title1.setVisibility(View.GONE);
            holder.title2.setVisibility(View.GONE);
            holder.title3.setVisibility(View.GONE);

        }
        if (listener != null)
            listener.load(holder.userImg, info);
        convertView.setOnClickListener(commentClick);
        return convertView;
    }

    /**
     * Returns spaces of the same length as spaceText, so the prefix drawn on top is not repeated.
     */
    private String createSpace(String spaceText) {
        // Every character of the input is replaced by a space, so the result always has the
        // input's length: "ab : " becomes five spaces. Each replace covers all occurrences, and
        // later passes over characters already turned into spaces leave the string unchanged.
        String res = new String(spaceText);
        for (int i = 0; i < spaceText.length(); i++) {
            res = res.replace("" + spaceText.charAt(i), " ");
        }
        return res;
    }

    /**
     * convertView is ignored: one hot header and one new header are created once and returned for
     * every later call, so their state (listener, divider) is fixed when they are first built.
     */
    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {

        DetailCommentSectionView sectionView;
        if(isHotSection(section)){
            if(mSectionHotView!=null){
                sectionView = mSectionHotView;
            }
            else{
                mSectionHotView = createSectionView(true,section);
                sectionView = mSectionHotView;
            }
        }
        else{
            if(mSectionNewView!=null){
                sectionView = mSectionNewView;
            }else{
                mSectionNewView = createSectionView(false,section);
                sectionView = mSectionNewView;
            }
        }

        return sectionView;
    }

    private DetailCommentSectionView createSectionView(boolean isHotView,int section){
        // Inflated with no parent, since the list attaches the returned header itself.
        DetailCommentSectionView sectionView = (DetailCommentSectionView) inflator.inflate(R.layout.detail_comment_type_section, null, false);
        sectionView.setOnItemClickListener(mCommentListener);
        sectionView.update(isHotView);
        // The divider is shown by default and hidden only for section 0, the top header. A header
        // built through getSectionNewView with -1 keeps its divider even if it later appears at
        // the top.
        sectionView.showDivView(true);
        if(section == HOT_SECTION){
            sectionView.showDivView(false);
        }
        return sectionView;
    }

    public class ViewItemHolder {
        public ImageView userImg;
        public ImageView userVipIcon;
        public TextView userNameTv;
        public TextView commentTime;
        public View contentView;
        public TextView contentTv;
        public TextView contentReply;
        public TextView bp_comment_up;
        public TextView upTv;
        public ImageView upImg;
        public LinearLayout upLayout;
        public ImageView title1;
        public ImageView title2;
        public ImageView title3;
    }

    /**
     * Shares the cached new-comments header with getSectionHeaderView, creating it early with a
     * divider if no header has been built yet.
     */
    public DetailCommentSectionView getSectionNewView(){
        if(mSectionNewView==null){
            mSectionNewView = createSectionView(false,-1);
        }
        return mSectionNewView;
    }


    /**
     * One instance per clickable area per bind. The type picks the target: the comment author, the
     * replied-to user, or, for REPLY or any other value, the whole comment along with the clicked
     * view and its holder.
     */
    public class CommentClick implements View.OnClickListener {
        private ViewItemHolder holder;
        private CommentBean info;
        private int type;

        public CommentClick(ViewItemHolder holder, CommentBean info, int type) {
            this.holder = holder;
            this.info = info;
            this.type = type;
        }

        public final static int TO_USER = 0;
        public final static int TO_REUSER = 1;
        public final static int REPLY = 2;

        @Override
        public void onClick(View v) {
            // With no listener set, clicks do nothing.
            if (listener != null) {
                if (type == TO_USER) {
                    listener.loadUrl(info.userBean);
                } else if (type == TO_REUSER) {
                    listener.loadUrl(info.replyUserBean);
                } else {
                    listener.clickCommentContent(info, v, holder);
                }
            }

        }

    }


    public interface UserIconLoadListener {
        public void load(ImageView img, CommentBean info);

        public void clickCommentContent(CommentBean info, View contentView, ViewItemHolder holder);

        public void loadUpTag(TextView commentUp, ImageView upIv, CommentBean info);

        public void loadUrl(UserBean bean);

        public void clickPublishComment();

        public void clickHideList(boolean hide);

        public void commentNum(String info);
    }
}
