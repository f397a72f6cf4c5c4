/*
 * Tests the detail screen reached by tapping the first wallpaper on Home: its title and header,
 * the related grid with its ad row, the author row, opening a related item, a comment-area ad, and
 * ad insertion into portrait lists. A second test covers favouriting and commenting, which need a
 * login and a text of fitting length, and a lost session that logs the user out. tapFirstWallpaper
 * loads the online params, builds Home and waits for its list; page() picks the visible DetailPage
 * once its related list has loaded.
 */
package com.ixdetro.picasso.view;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidesk.R;
import com.ixdetro.ServerRule;
import com.ixdetro.TestViews;
import com.ixdetro.picasso.model.adapter.common.DetailListAdapter;
import com.ixdetro.picasso.model.bean.ItemBean;
import com.ixdetro.picasso.model.bean.PlaceHolderBean;
import com.ixdetro.picasso.model.bean.ad.AdGdtBean;
import com.ixdetro.picasso.model.bean.user.UserBean;
import com.ixdetro.picasso.model.bean.wallpaper.portrait.PortraitWpBean;
import com.ixdetro.picasso.util.DatasUtil;
import com.ixdetro.picasso.util.UmengOnlineUtil;
import com.ixdetro.picasso.util.UserUtil;
import com.ixdetro.picasso.view.common.DetailActivity;
import com.ixdetro.picasso.view.common.DetailHeaderContentAuthor;
import com.ixdetro.picasso.view.common.DetailPage;
import com.ixdetro.picasso.view.common.web.WebActivity;
import com.ixdetro.picasso.view.user.UserLoginActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A wallpaper's detail, opened from the home list. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    @Rule
    public ServerRule rule = new ServerRule();
    private ActivityController<HomeActivity> home;

    /**
     * home is assigned only in tapFirstWallpaper, so a test that never calls it fails here on a
     * null.
     */
    @After
    public void tearDown() {
        home.pause().stop().destroy();
    }

    /** Taps the first wallpaper of the home list; the detail it starts. */
    private Intent tapFirstWallpaper() throws Exception {
        // the online params, as MainActivity fetches them at launch
        UmengOnlineUtil.updateOnlineConfig(RuntimeEnvironment.getApplication());
        // The wait watches one known param, ad_split_new_3, as the sign that the fetched params
        // are stored.
        ServerRule.waitFor("online params",
                () -> UmengOnlineUtil.getConfigParam(RuntimeEnvironment.getApplication(), "ad_split_new_3") != null);
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        ListView wallpapers = TestViews.first(home.get().findViewById(R.id.main_pager), ListView.class);
        // Eight items alone are not enough: at least one child must be laid out before getChildAt
        // can reach a row.
        ServerRule.waitFor("wallpapers", () -> wallpapers.getCount() == 8 && wallpapers.getChildCount() > 0);
        ((ViewGroup) wallpapers.getChildAt(wallpapers.getHeaderViewsCount())).getChildAt(0).performClick();
        return TestViews.nextActivity(home.get());
    }

    private static DetailActivity open(Intent intent) {
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    /** The page the pager shows, once its related grid is loaded. */
    private static View page(DetailActivity detail) throws Exception {
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            // The pager can hold neighbouring pages, so the user-visible hint picks the one
            // actually shown.
            if (fragment instanceof DetailPage && fragment.getUserVisibleHint()) {
                View page = fragment.getView();
                ServerRule.waitFor("related", () -> related(page).getCount() > 0);
                return page;
            }
        }
        throw new AssertionError("no page shown");
    }

    private static DetailListAdapter<?> related(View page) {
        ListView list = (ListView) page.findViewById(R.id.detail_list);
        // The list has header views, so its adapter is a wrapper, and the detail adapter is taken
        // from inside it.
        return (DetailListAdapter<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void showsTheItemItsRelatedContentAndOpensThem() throws Exception {
        DetailActivity detail = open(tapFirstWallpaper());
        View page = page(detail);
        assertEquals("晨雾山谷", ((TextView) detail.findViewById(R.id.title_tv)).getText());
        String header = TestViews.texts((View) page.findViewById(R.id.detail_header_op).getParent());
        assertTrue(header, header.contains("收藏|评论|会员用户|") && header.contains("晨雾山谷高清壁纸|#晨雾|#风景|晨雾专题|"));
        // nine related wallpapers, with an ad row after the first: the ad and two placeholders
        ArrayList<?> items = related(page).getItems();
        // Nine wallpapers plus the ad and two placeholders make 12: the first row is indices 0–2,
        // the ad row 3–5 (ad, then two placeholders), and the remaining six wallpapers are 6–11.
        assertEquals(12, items.size());
        assertTrue(items.get(3) instanceof AdGdtBean);
        assertTrue(items.get(4) instanceof PlaceHolderBean && items.get(5) instanceof PlaceHolderBean);
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.dr_list)).getChildCount());
        // the author row hides without an author and shows again with one
        DetailHeaderContentAuthor author = (DetailHeaderContentAuthor) page.findViewById(R.id.detail_header_author);
        // With a null user, the author row becomes GONE; update with a user and a time string
        // below makes it visible again.
        author.update(null, null);
        assertEquals(View.GONE, author.getVisibility());
        UserBean user = new UserBean();
        user.name = "会员用户";
        author.update(user, "1500000000");
        assertEquals(View.VISIBLE, author.getVisibility());

        // the second related row starts with the fifth wallpaper of the list without the ad
        ListView list = (ListView) page.findViewById(R.id.detail_list);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        ((ViewGroup) adapter.getView(list.getHeaderViewsCount() + 2, null, list)).getChildAt(0).performClick();
        // The started detail gets the nine wallpapers without the ad or placeholders, and its
        // index selects wp04 among them.
        Intent next = TestViews.nextActivity(detail);
        ArrayList<ItemBean> beans = (ArrayList<ItemBean>) next.getSerializableExtra("items");
        assertEquals(9, beans.size());
        assertEquals("wp04", beans.get(next.getIntExtra("index", -1)).id);

        // the first detail asked for the comment ads; this one shows one, which opens its page
        DetailActivity second = open(next);
        // The loop keeps the last header view that contains the news label; if none has it, newsAd
        // stays null and the click below fails.
        list = (ListView) page(second).findViewById(R.id.detail_list);
        View newsAd = null;
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            newsAd = TestViews.withText(view, "新闻资讯") != null ? view : newsAd;
        }
        newsAd.performClick();
        Intent web = TestViews.nextActivity(second);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").contains("/topic/ca"));

        // a portrait list takes an ad every ad_vertical_split items; "0" keeps the default of 10
        rule.server.store.getAsJsonObject("umeng_params").addProperty("ad_vertical_split", "0");
        // The online params are fetched again after the store change, and the wait lasts until the
        // new "0" is read back.
        UmengOnlineUtil.updateOnlineConfig(detail);
        ServerRule.waitFor("split", () -> "0".equals(UmengOnlineUtil.getConfigParam(detail, "ad_vertical_split")));
        List<ItemBean> portraits = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            portraits.add(new PortraitWpBean());
            portraits.get(i).resType = 1;
        }
        // With the split of 10, 21 items get an ad at index 10 and another at 21, after ten more
        // items: 21 + 2 = 23.
        DatasUtil.insertAdGdtBeans(detail, PortraitWpBean.getMetaInfo(), portraits, "new", 0);
        assertEquals(23, portraits.size());
        assertTrue(portraits.get(10).isAdBean && portraits.get(21).isAdBean);
    }

    private static String commentWith(View page, String text) {
        ((EditText) page.findViewById(R.id.bp_ac_msg)).setText(text);
        page.findViewById(R.id.bp_ac_add).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void favouriteAndCommentsNeedALoginAndAFittingText() throws Exception {
        Intent tapped = tapFirstWallpaper();
        DetailActivity detail = open(tapped);
        View page = page(detail);
        page.findViewById(R.id.add_comment_tv).performClick();
        // Without a login, the add-comment entry shows the login toast and starts the login
        // screen.
        assertEquals("登录后才能评论", ShadowToast.getTextOfLatestToast());
        assertEquals(UserLoginActivity.class.getName(), TestViews.nextActivity(detail).getComponent().getClassName());

        ServerRule.login("demo@example.com", "demo123");
        TextView favor = (TextView) page.findViewById(R.id.detail_op_fav);
        favor.performClick();
        ServerRule.waitFor("favoured", () -> "已收藏".equals(favor.getText().toString()));
        // " 好 " is three characters with the spaces, yet it is rejected as under 2, so the spaces
        // are not counted.
        assertEquals("评论至少2个字", commentWith(page, " 好 "));
        // 71 copies of one character, one over the 70 limit.
        assertEquals("评论不能超过70个字", commentWith(page, new String(new char[71]).replace('\0', '赞')));
        // A valid comment first shows the submitting toast; the success toast comes later from the
        // async request.
        assertEquals("正在提交…", commentWith(page, "雾里的山真好看"));
        ServerRule.waitFor("comment sent", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));

        // the server knows the favourite when the detail opens again; a lost session logs out
        View again = page(open(tapped));
        // The reopened detail gets the favourite state from the server.
        assertEquals("已收藏", ((TextView) again.findViewById(R.id.detail_op_fav)).getText().toString());
        // With the session replaced, the comment request is refused and the app logs the user out.
        UserUtil.setSession("lost");
        commentWith(again, "再来一条评论");
        ServerRule.waitFor("logged out", () -> !UserUtil.isLogin());
        assertEquals("登录已失效,请重新登录", ShadowToast.getTextOfLatestToast());
        // Only two add requests reach the server, the accepted comment and the one with the lost
        // session; the texts that failed the length checks never leave the app.
        assertEquals(2, rule.server.requestCount("service.app.example/v1/comment/wallpaper/wallpaper/wp00/add"));
    }
}
