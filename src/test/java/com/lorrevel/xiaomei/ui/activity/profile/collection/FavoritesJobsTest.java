/*
 * Drives the favourites screen end to end under Robolectric: a user logs in, favourites are added
 * through the favourite model, and the screen is opened from the profile tab of MainActivity. The
 * favourite helper blocks until the model reports success, and rows reads names straight out of
 * each page's list adapter, so assertions compare plain string lists. The first test follows a
 * goods favourite through paging, its detail screen where it is removed, and a refresh that
 * empties the goods page while the beautician page keeps its row. The second checks that pages
 * restored by a recreate still reload on a tab tap.
 */
package com.lorrevel.xiaomei.ui.activity.profile.collection;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belraria.framework.ui.view.listview.XListView;
import com.lorrevel.xiaomei.BundleConst;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.TestApp;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.collection.IAddFavoriteDelegate;
import com.lorrevel.xiaomei.protocol.BEAUTICIAN;
import com.lorrevel.xiaomei.protocol.GOODS;
import com.lorrevel.xiaomei.ui.activity.MainActivity;
import com.lorrevel.xiaomei.ui.activity.book.GoodsDetailActivity;
import com.lorrevel.xiaomei.ui.fragment.collection.FavoriteBeauticianFragment;
import com.lorrevel.xiaomei.ui.fragment.collection.FavoriteGoodsFragment;
import com.lorrevel.xiaomei.ui.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The favourites screen from the profile tab, its goods and beauticians pages. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesJobsTest {

    /**
     * Adds one favourite and waits for the model's answer; the one-element array gives the
     * anonymous delegate a flag that the lambda handed to waitFor can read.
     */
    private static void favourite(int tid, int type) {
        boolean[] done = new boolean[1];
        LogicService.getFavoriteModel().addFavorite(tid, type, new IAddFavoriteDelegate() {
            public void addFavoriteSuccess() {
                done[0] = true;
            }

            public void addFavoriteFailed() {
                // Throwing here makes a rejected favourite fail the test at once instead of
                // leaving waitFor to run out.
                throw new AssertionError("favourite " + tid);
            }
        });
        assertTrue(TestApp.waitFor(() -> done[0]));
    }

    /** The goods or beautician names a page lists, from its adapter. */
    private static List<String> rows(CollectionActivity a, Class<? extends Fragment> type) {
        List<String> out = new ArrayList<>();
        // Each step returns an empty list while the fragment, its view, its list or its adapter is
        // still missing, so rows can be polled from waitFor before a page has loaded.
        Fragment page = TestApp.fragment(a, type);
        XListView l = page == null ? null : TestApp.find(page.getView(), XListView.class);
        if (l == null || l.getAdapter() == null) return out;
        // The XListView hands out a HeaderViewListAdapter; unwrapping it gives the data adapter,
        // so header and footer rows are not counted and index 0 is the first favourite.
        ListAdapter rows = ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            Object o = rows.getItem(i);
            // Any item that is not GOODS is cast to BEAUTICIAN, so this helper only suits the two
            // favourite pages.
            out.add(o instanceof GOODS ? ((GOODS) o).goods_name : ((BEAUTICIAN) o).nickname);
        }
        return out;
    }

    @Test
    public void favouritesOnTheirPagesAndOneRemovedInDetailLeaves() throws Exception {
        TestApp.freshModels();
        TestApp.login("13800008201");
        // Id 101 is the goods favourite, as the detail intent asserts later, and 1001 is the one
        // the beautician page lists.
        favourite(101, 2);
        favourite(1001, 1);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        CollectionActivity a = TestApp.openFromProfile(main, R.id.layout_collect, CollectionActivity.class);

        // The two pages load independently, so the wait polls until each holds exactly its one
        // expected name.
        assertTrue(TestApp.waitFor(() -> rows(a, FavoriteGoodsFragment.class).equals(List.of("深层补水护理"))
                && rows(a, FavoriteBeauticianFragment.class).equals(List.of("王美丽"))));
        TestApp.idle(300);
        for (Class<? extends Fragment> type : List.of(FavoriteGoodsFragment.class, FavoriteBeauticianFragment.class)) {
            // After the pause, the loading image on both pages must be hidden, proving each page
            // finished its load rather than only filling its adapter.
            assertFalse(TestApp.fragment(a, type).getView().findViewById(R.id.img_load).isShown());
        }
        List<String> beauticianTexts = TestApp.texts(TestApp.fragment(a, FavoriteBeauticianFragment.class).getView());
        assertTrue(beauticianTexts.contains("王美丽"));
        // This user has saved no address, so the row reads that the location failed, never NaN.
        assertTrue(beauticianTexts.contains(" 定位失败"));
        assertFalse(beauticianTexts.toString().contains("NaN"));

        ViewPager pager = a.findViewById(R.id.viewpager);
        // The tab radio buttons and the pager are kept in step both ways: a tap moves the pager to
        // page 1, and setting the pager back to 0 checks the project button.
        a.findViewById(R.id.collection_beautician).performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertTrue(((RadioButton) a.findViewById(R.id.collection_project)).isChecked());
        TestApp.idle(500);

        // The end of the list loads the next page: none is left, so the rows stay as they were and the spinner ends.
        XListView goods = TestApp.find(TestApp.fragment(a, FavoriteGoodsFragment.class).getView(), XListView.class);
        RefreshLayout layout = (RefreshLayout) goods.getParent();
        // Calls the layout's scroll listener with an idle state directly, as a scroll coming to
        // rest at the list's end would.
        layout.onScrollStateChanged(goods, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestApp.idle(500);
        assertEquals(List.of("深层补水护理"), rows(a, FavoriteGoodsFragment.class));
        assertFalse(layout.isRefreshing());
        assertFalse(goods.findViewById(R.id.xlistview_footer_progressbar).isShown());

        // Position 1 rather than 0 reaches the only goods row, one past the list header, and the
        // started intent must carry goods 101.
        goods.performItemClick(null, 1, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(101, ((GOODS) open.getSerializableExtra(BundleConst.KEY_GOODS)).goods_id);
        // Robolectric only records the started intent, so the detail screen is built by hand from
        // it.
        ActivityController<GoodsDetailActivity> detail = Robolectric.buildActivity(GoodsDetailActivity.class, open).setup();
        TextView collect = detail.get().findViewById(R.id.tvCollect);
        // The collect label must first show the item as collected; tapping it removes the
        // favourite, which the wait confirms through the model's goods list.
        assertTrue(TestApp.waitFor(() -> "已收藏".equals(collect.getText().toString())));
        collect.performClick();
        assertTrue(TestApp.waitFor(() -> LogicService.getFavoriteModel().loadGoodsCollectionList().isEmpty()));
        detail.pause().stop().destroy();

        // Refreshing the goods page now gets an empty list back: the rows clear, the spinner stops
        // and a toast reports there is nothing collected, while the beautician page keeps its row.
        layout.startRefresh();
        assertTrue(TestApp.waitFor(() -> rows(a, FavoriteGoodsFragment.class).isEmpty() && !layout.isRefreshing()));
        assertEquals("暂无收藏项目", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("王美丽"), rows(a, FavoriteBeauticianFragment.class));
    }

    /** Turned: the pages brought back from saved state are the ones a tab tap reloads. */
    @Test
    public void afterARotationATabTapReloadsThePageShown() throws Exception {
        TestApp.freshModels();
        TestApp.login("13800008202");
        // The activity is recreated before any favourite exists, so its restored pages first load
        // empty; the favourite added afterwards can only appear if the tab tap reloads the
        // restored page itself.
        ActivityController<CollectionActivity> c = Robolectric.buildActivity(CollectionActivity.class).setup();
        TestApp.idle(500);
        c.recreate();
        CollectionActivity a = c.get();
        TestApp.idle(500);
        favourite(1001, 1);
        a.findViewById(R.id.collection_beautician).performClick();
        assertTrue(TestApp.waitFor(() -> rows(a, FavoriteBeauticianFragment.class).equals(List.of("王美丽"))));
    }
}
