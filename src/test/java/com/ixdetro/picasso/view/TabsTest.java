/*
 * Walks HomeActivity's bottom navigation, its resource strips and the portrait categories against
 * the fake server. It checks list sizes set by the server store and the intents each tap sends.
 * startHome builds the activity and lets 500 ms of simulated time pass. tearDown winds down that
 * same controller, so every test calls startHome first. open rebuilds whichever activity an intent
 * names, with that intent's extras, so a screen reached by a tap can be checked in turn. List
 * counts are awaited with waitFor because the pages fill them after the server answers.
 */
package com.ixdetro.picasso.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.androidesk.R;
import com.ixdetro.ServerRule;
import com.ixdetro.TestViews;
import com.ixdetro.picasso.model.bean.ItemMetaInfo;
import com.ixdetro.picasso.model.bean.avatar.AvatarBean;
import com.ixdetro.picasso.model.bean.livewallpaper.LwBean;
import com.ixdetro.picasso.model.bean.screenlocker.SlBean;
import com.ixdetro.picasso.model.manager.NavFragmentManager;
import com.ixdetro.picasso.view.common.ContentActivity;
import com.ixdetro.picasso.view.common.HomeCategoryActivity;
import com.ixdetro.picasso.view.common.LocalActivity;
import com.ixdetro.picasso.view.common.web.WebActivity;
import com.ixdetro.picasso.view.wallpaper.portrait.PortraitCategoryActivity;
import com.ixdetro.picasso.view.wallpaper.portrait.PortraitCategoryPage;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Each tab's content, the resource strips and the portrait categories. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    @Rule
    public ServerRule rule = new ServerRule();
    private ActivityController<HomeActivity> controller;

    @After
    public void tearDown() {
        // Only the home started in startHome is wound down here. Activities built by open are left
        // as they are.
        controller.pause().stop().destroy();
    }

    private HomeActivity startHome() throws Exception {
        // 500 ms of simulated time lets the first tab's startup work run before any tap.
        controller = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        ServerRule.run(500);
        return controller.get();
    }

    private static ListView list(View page) {
        // Lists are found by type anywhere under the given view rather than by their own id.
        return TestViews.first(page, ListView.class);
    }

    private static int metaType(Intent intent) {
        // Reads the type of the ItemMetaInfo sent as the meta extra. The tests compare it with
        // each bean's getMetaInfo().type to tell which kind of resource a screen lists.
        return ((ItemMetaInfo<?>) intent.getSerializableExtra("meta")).type;
    }

    private static Activity open(Intent intent) throws Exception {
        // Loads the class named in the intent's component and builds it with that same intent.
        // asSubclass throws ClassCastException if the class is not an Activity.
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void everyTabShowsItsContent() throws Exception {
        HomeActivity home = startHome();
        home.findViewById(R.id.nav_portrait_tv).performClick();
        ServerRule.run(300);
        View portrait = NavFragmentManager.getWpFragment().getView();
        // The tab strip's texts, each followed by a bar: newest, hottest, categories.
        assertEquals("最新|最热|分类|", TestViews.texts(portrait.findViewById(R.id.main_tabs)));
        // Eight is the portrait list size held in the server store. The count is awaited because
        // the list fills only once the server has answered.
        ServerRule.waitFor("portrait wallpapers", () -> list(portrait.findViewById(R.id.main_pager)).getCount() == 8);

        home.findViewById(R.id.nav_four_tv).performClick();
        ServerRule.run(300);
        View video = NavFragmentManager.getVideoWpFragment().getView();
        ServerRule.waitFor("video wallpapers", () -> list(video.findViewById(R.id.main_pager)).getCount() == 2);

        home.findViewById(R.id.nav_person_tv).performClick();
        ServerRule.run(300);
        // The person tab shows the login view, which needs no server answer, so nothing is
        // awaited.
        assertEquals(View.VISIBLE, home.findViewById(R.id.user_login_view).getVisibility());
    }

    @Test
    public void resourceStripsOpenTheirScreens() throws Exception {
        HomeActivity home = startHome();
        home.findViewById(R.id.nav_girl_res_home_tv).performClick();
        // Each tap is checked through the intent it started, before the next tap starts another.
        Intent category = TestViews.nextActivity(home);
        assertEquals(HomeCategoryActivity.class.getName(), category.getComponent().getClassName());
        Activity girls = open(category);
        ServerRule.waitFor("category wallpapers", () -> list(girls.findViewById(R.id.list_container)).getCount() == 2);

        home.findViewById(R.id.nav_avatar_res_home_tv).performClick();
        Intent avatars = TestViews.nextActivity(home);
        // The avatar screen is told apart by its meta type rather than by its activity class.
        assertEquals(AvatarBean.getMetaInfo().type, metaType(avatars));
        Activity avatarScreen = open(avatars);
        ServerRule.waitFor("avatars", () -> list(avatarScreen.findViewById(R.id.main_pager)).getCount() == 3);

        home.findViewById(R.id.nav_lw_res_home_tv).performClick();
        assertEquals(LwBean.getMetaInfo().type, metaType(TestViews.nextActivity(home)));
        home.findViewById(R.id.nav_rt_res_home_tv).performClick();
        Intent ring = TestViews.nextActivity(home);
        assertEquals(WebActivity.class.getName(), ring.getComponent().getClassName());
        // The ringtone strip opens a web page instead of a native list.
        assertEquals("http://m.wallpaper-site.example/ring", ring.getStringExtra("url"));

        // LocalActivity is built on its own to reach its screen-locker entry. That entry opens
        // ContentActivity with the SlBean meta type.
        Activity local = Robolectric.buildActivity(LocalActivity.class, new Intent()).setup().get();
        local.findViewById(R.id.loading_sl_tv).performClick();
        Intent lockers = TestViews.nextActivity(local);
        assertEquals(ContentActivity.class.getName(), lockers.getComponent().getClassName());
        assertEquals(SlBean.getMetaInfo().type, metaType(lockers));
    }

    @Test
    public void portraitCategoriesOpenTheirWallpapers() throws Exception {
        HomeActivity home = startHome();
        home.findViewById(R.id.nav_portrait_tv).performClick();
        ServerRule.run(300);
        View portrait = NavFragmentManager.getWpFragment().getView();
        ((LinearLayout) portrait.findViewById(R.id.main_tabs)).getChildAt(2).performClick();
        ServerRule.run(300);
        // The pager's current page is cast to PortraitCategoryPage. The cast fails if the tap did
        // not switch the pager to the categories page.
        PortraitCategoryPage<?> page = (PortraitCategoryPage<?>) ((NavViewPager) portrait.findViewById(R.id.main_pager)).getCurrentPage();
        ServerRule.waitFor("portrait categories", () -> list(page).getCount() == 1);

        // A click at position 1 opens that category, whose name extra is the one the server
        // listed.
        page.onGridItemClicked(page, 1, 1);
        Intent category = TestViews.nextActivity(home);
        assertEquals(PortraitCategoryActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("可爱", category.getStringExtra("category_name"));
        Activity wallpapers = open(category);
        ServerRule.waitFor("category wallpapers", () -> list(wallpapers.findViewById(R.id.list_container)).getCount() == 3);

        // Position 3 gives no category to open, and the page answers with the op_failed toast.
        page.onGridItemClicked(page, 3, 3);
        assertEquals(home.getString(R.string.op_failed), ShadowToast.getTextOfLatestToast());
    }
}
