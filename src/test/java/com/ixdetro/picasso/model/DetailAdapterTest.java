/*
 * Checks the comment list adapter's rows. refresh takes a hot list and a new list and lays out a
 * header row followed by that section's comments. Like counts are shortened, a reply prefix is
 * drawn over padded content, and up to three user titles are shown. Each check builds a fresh row
 * through getView with no recycled view.
 */
package com.ixdetro.picasso.model;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.androidesk.R;
import com.ixdetro.picasso.model.adapter.common.DetailAdapter;
import com.ixdetro.picasso.model.bean.CommentBean;
import com.ixdetro.picasso.model.bean.TitleBean;
import com.ixdetro.picasso.model.bean.user.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The comment list's sections and rows. */
@RunWith(RobolectricTestRunner.class)
public class DetailAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(context);

    /**
     * Like counts go in size; a new CommentBean must already hold a replyUserBean, since only its
     * name is set here.
     */
    private static CommentBean comment(String id, int likes, UserBean user, String replyTo) {
        CommentBean comment = new CommentBean();
        comment.id = id;
        comment.content = "内容" + id;
        comment.size = likes;
        comment.userBean = user;
        comment.replyUserBean.name = replyTo;
        return comment;
    }

    /**
     * Titles get ids t0 up to t(n-1) in order, so shifts in the list can be checked by id.
     */
    private static UserBean user(String id, int titles) {
        UserBean user = new UserBean();
        user.id = id;
        user.name = "用户" + id;
        user.titleBeans = new ArrayList<>();
        for (int i = 0; i < titles; i++) {
            TitleBean title = new TitleBean();
            title.id = "t" + i;
            user.titleBeans.add(title);
        }
        return user;
    }

    private String text(int position, int id) {
        return ((TextView) adapterView(position).findViewById(id)).getText().toString();
    }

    /**
     * Set by each scenario before adapterView or text reads it.
     */
    private DetailAdapter adapter;

    private View adapterView(int position) {
        return adapter.getView(position, null, parent);
    }

    @Test
    public void hotThenNewSectionsWithShortLikeCountsRepliesAndTitles() {
        adapter = new DetailAdapter(context, null, 0);
        UserBean titled = user("u1", 3);
        adapter.refresh(new ArrayList<>(Arrays.asList(comment("a", 999, user("u2", 0), null),
                comment("b", 1500, titled, null))),
                new ArrayList<>(Arrays.asList(comment("c", 25300, user("u3", 0), "小样"))));
        // Two hot and one new comment make five rows: header, two hot rows, header, one new row.
        assertEquals(5, adapter.getCount());
        assertEquals("热门评论", text(0, R.id.comment_type));
        // Worked counts: 999 stays 999, 1500 becomes 1K+ and 25300 becomes 2W+, while in the later
        // new-only list 1000 is shown in full.
        assertEquals("999", text(1, R.id.bp_comment_up));
        assertEquals("1K+", text(2, R.id.bp_comment_up));
        assertEquals("最新评论", text(3, R.id.comment_type));
        assertEquals("2W+", text(4, R.id.bp_comment_up));
        // the reply prefix is drawn once, over blanks of its length in the content
        assertEquals("回复小样 : ", text(4, R.id.comment_content_reply));
        // The prefix is seven characters long, and the content begins with seven spaces under it.
        assertEquals("       内容c", text(4, R.id.comment_content_tv));
        // The user holding three titles shows the third title slot.
        assertEquals(View.VISIBLE, adapterView(2).findViewById(R.id.comment_user_title3).getVisibility());

        // a new title pushes out the oldest of three
        TitleBean fourth = new TitleBean();
        // Refreshing a user with a new title drops t0, moves t1 and t2 up, and puts the new title,
        // whose id is unset, third.
        adapter.refresh(titled, fourth);
        assertEquals(Arrays.asList("t1", "t2", null), Arrays.asList(titled.titleBeans.get(0).id,
                titled.titleBeans.get(1).id, titled.titleBeans.get(2).id));

        // with no hot comments the first section is the new one
        adapter = new DetailAdapter(context, null, 0);
        // The single-list refresh gives only the new section, so its header is row 0.
        adapter.refresh(new ArrayList<>(Arrays.asList(comment("d", 1000, user("u4", 0), null))));
        assertEquals("最新评论", text(0, R.id.comment_type));
        assertEquals("1000", text(1, R.id.bp_comment_up));
    }
}
