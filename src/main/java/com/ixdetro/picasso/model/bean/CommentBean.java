/*
 * One comment read from JSON, with its author, an optional replied-to user and the thread parent
 * id. Meta info is built lazily once as type 20 using the comment item layout.
 */
package com.ixdetro.picasso.model.bean;

import com.androidesk.R;
import com.ixdetro.picasso.model.bean.user.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条评论;回复别人时replyUserBean是被回复的人,replyCommentBean.parentId是这串评论的第一条
 */
public class CommentBean extends ItemBean {
    private static final long serialVersionUID = 1L;

    public UserBean userBean;
    /**
     * Defaults to an empty user so it is not null when the JSON has no reply_user.
     */
    public UserBean replyUserBean = new UserBean();
    public CommentBean replyCommentBean;
    public String parentId;
    public String content;
    /** 发表时间,秒 */
    public String time;
    /** 赞的数目 */
    public int size;
    public boolean isup;

    @Override
    public void readJson(JSONObject object) throws JSONException {
        // id and user are required: getString and getJSONObject throw JSONException when absent,
        // unlike the opt reads.
        id = object.getString("id");
        content = object.optString("content");
        time = object.optString("time");
        size = object.optInt("likes");
        isup = object.optBoolean("isup");
        userBean = UserBean.readJson(object.getJSONObject("user"));
        JSONObject replyUser = object.optJSONObject("reply_user");
        if (replyUser != null) {
            replyUserBean = UserBean.readJson(replyUser);
        }
        // A new holder is made on every read; only its parentId is set, empty when parent_id is
        // absent.
        replyCommentBean = new CommentBean();
        replyCommentBean.parentId = object.optString("parent_id");
    }

    @Override
    public ItemMetaInfo<CommentBean> metaInfo() {
        return getMetaInfo();
    }

    private static ItemMetaInfo<CommentBean> sMetaInfo;

    public static ItemMetaInfo<CommentBean> getMetaInfo() {
        if (sMetaInfo == null) {
            sMetaInfo = new ItemMetaInfo<>(CommentBean.class, 20, "comment", "comment",
                    R.string.comment, R.layout.detail_comment_item, 1, 0F);
        }
        return sMetaInfo;
    }
}
