/*
 * Covers the upload cell, the upload itself and the daily check-in against the test server. The
 * first test binds an UploadBean to the cell through its ItemMetaInfo and picks a category from
 * the dialog the cell opens. It then calls ImageUploadUtil.uploadFile three times, hitting the
 * no-image, no-login and success branches, and checks the record the server stores. The second
 * test logs in and calls ArrivalManager.arrival three times: a first check-in, a repeat on the
 * same day, and one for an unknown user. Each of these is reported by a toast.
 */
package com.ixdetro.picasso.model;

import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidesk.R;
import com.ixdetro.ServerRule;
import com.ixdetro.TestViews;
import com.ixdetro.picasso.model.bean.ItemMetaInfo;
import com.ixdetro.picasso.model.bean.UploadBean;
import com.ixdetro.picasso.model.bean.user.UserBean;
import com.ixdetro.picasso.model.manager.ArrivalManager;
import com.ixdetro.picasso.model.manager.ComposerManager;
import com.ixdetro.picasso.util.ImageUploadUtil;
import com.ixdetro.picasso.util.UserUtil;
import com.ixdetro.picasso.view.user.UserInfoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The upload cell and upload, and the daily check-in. */
@RunWith(RobolectricTestRunner.class)
public class UploadAndArrivalTest {
    @Rule
    public ServerRule rule = new ServerRule();
    /**
     * Built at construction, which JUnit does before the rule's setup runs.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Test
    public void theCellPicksACategoryAndUploadNeedsImagesAndALogin() throws Exception {
        UploadBean bean = new UploadBean();
        File image = new File(activity.getCacheDir(), "up.jpg");
        // An 8x8 bitmap written as PNG under a .jpg name gives a real file for the cell to show
        // and the upload to send; its length reappears as image0_bytes.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(image));
        bean.filePath = image.getPath();
        ItemMetaInfo<UploadBean> meta = UploadBean.getMetaInfo();
        View cell = meta.createItemView(LayoutInflater.from(activity), 0, bean);
        activity.setContentView(cell);
        meta.createItemViewHolder(cell, 0, bean).updateView(activity, 0, bean);
        // the picked image replaces the loading placeholder
        ImageView picked = (ImageView) cell.findViewById(R.id.upload_img_iv);
        ServerRule.waitFor("picked image", () -> picked.getDrawable() instanceof TransitionDrawable);
        // Clicking the upload area opens a category dialog whose list fills from the server, so
        // the wait needs more than one row before position 1 can be picked.
        cell.findViewById(R.id.upload_upload_rl).performClick();
        ServerRule.waitFor("categories", () -> ShadowDialog.getLatestDialog() != null
                && TestViews.first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).getCount() > 1);
        ListView cates = TestViews.first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        assertEquals("动漫", cates.getAdapter().getItem(1));
        // Picking position 1 sets bean.cate to that category's id and writes its name into the
        // cell.
        cates.performItemClick(null, 1, 1);
        assertEquals("4e4d610cdf714d2966000003", bean.cate.id);
        assertEquals("动漫", ((TextView) cell.findViewById(R.id.upload_cate_name_tv)).getText().toString());
        // the cell bound again to an image with no category asks for one; an upload equals no other kind
        UploadBean other = new UploadBean();
        other.filePath = image.getPath();
        // Binding a second bean into the same cell at position 1 replaces the shown name with the
        // choose-category prompt, as this bean has no category.
        meta.createItemViewHolder(cell, 1, other).updateView(activity, 1, other);
        assertEquals(activity.getString(R.string.upload_chose_cate), ((TextView) cell.findViewById(R.id.upload_cate_name_tv)).getText().toString());
        other.id = "u1";
        assertFalse(other.equals("u1"));

        List<String> results = new ArrayList<>();
        ComposerManager.OnComposerListener listener = new ComposerManager.OnComposerListener() {
            public void onSuccess() {
                results.add("ok");
            }

            public void onFailed(String msg) {
                results.add(msg);
            }
        };
        ArrayList<UploadBean> beans = new ArrayList<>();
        // An empty list ends in the pick-images toast; with a bean but no logged-in user, the
        // login toast follows instead.
        ImageUploadUtil.uploadFile(activity, beans, null, listener);
        assertEquals("请先选择要上传的图片", ShadowToast.getTextOfLatestToast());
        beans.add(bean);
        ImageUploadUtil.uploadFile(activity, beans, "秋天", listener);
        assertEquals("登录后才能上传", ShadowToast.getTextOfLatestToast());
        ServerRule.login("demo@example.com", "demo123");
        // After login the upload reaches the listener's onSuccess, and the server stores one
        // record: user id, text, chosen category id, image byte count and an image count of 1.
        ImageUploadUtil.uploadFile(activity, beans, "秋天", listener);
        ServerRule.waitFor("uploaded", () -> results.contains("ok"));
        assertEquals("{\"uid\":\"u1\",\"content\":\"秋天\",\"cate_ids\":\"4e4d610cdf714d2966000003\",\"image0_bytes\":" + image.length() + ",\"images\":1}",
                rule.server.store.getAsJsonArray("uploads").get(0).toString());
    }

    @Test
    public void checkInScoresOnceADayAndReportsErrors() throws Exception {
        ServerRule.login("demo@example.com", "demo123");
        // The user info view is taken from the inflated nav layout and passed as both arguments of
        // arrival.
        UserInfoView info = (UserInfoView) LayoutInflater.from(activity).inflate(R.layout.nav_user_fragment2, null)
                .findViewById(R.id.user_info_linearlayout);
        assertFalse(ArrivalManager.isArrivaledToday(activity));
        // The first check-in marks today as done, toasts the +5 score, changes the arrival label,
        // and shows a score starting at 125.
        ArrivalManager.arrival(info, info);
        ServerRule.waitFor("checked in", () -> ArrivalManager.isArrivaledToday(activity));
        assertEquals("签到成功,积分+5", ShadowToast.getTextOfLatestToast());
        assertEquals("今日已签到", ((TextView) info.findViewById(R.id.user_arrival_tv)).getText().toString());
        assertTrue(((TextView) info.findViewById(R.id.user_score_tv)).getText().toString().startsWith("积分 125"));

        // A second arrival the same day gets the already-checked-in toast.
        ArrivalManager.arrival(info, info);
        ServerRule.waitFor("again", () -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        UserBean stranger = new UserBean();
        stranger.id = "u404";
        // With the current user swapped for a bare bean with id u404, arrival ends in the retry
        // error toast.
        UserUtil.getInstance().setUser(stranger);
        ArrivalManager.arrival(info, info);
        ServerRule.waitFor("error", () -> "签到失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
    }
}
