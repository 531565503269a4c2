/*
 * Robolectric tests for the address book, the edit screen, the map with its place search and city
 * list, and the service-address choice on the home tab. Each test starts from reset models and a
 * running server. Addresses are created through the address model and waited for before any screen
 * is built. Screens are opened by reading the intent recorded by the caller and building the
 * activity by hand: the caller is paused first, and a finished screen's result is returned with
 * giveBack, which mirrors Android's result delivery. Lists load asynchronously, so every check on
 * rows waits on a child or adapter count first.
 */
package com.lorrevel.xiaomei.ui.activity.profile.address;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.TestApp;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.protocol.ADDRESS;
import com.lorrevel.xiaomei.protocol.BEAUTICIAN;
import com.lorrevel.xiaomei.ui.activity.MainActivity;
import com.lorrevel.xiaomei.ui.activity.book.SelectCityActivity;
import com.lorrevel.xiaomei.ui.fragment.IndexFragment;
import com.lorrevel.xiaomei.utils.map.LocationUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The address book, the map / place search / city, and the service address, chosen from its list and on the home tab. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {

    @Before
    public void freshModels() throws Exception {
        TestApp.freshModels();
        TestApp.startServer();
    }

    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // Builds the activity for the intent that TestApp.next finds for this type, with no result
        // expected.
        return Robolectric.buildActivity(type, TestApp.next(from, type)).setup();
    }

    private static <T extends Activity> ActivityController<T> nextForResult(Activity from, Class<T> type) {
        IntentForResult i = shadowOf(from).getNextStartedActivityForResult();
        // The recorded intent must target the expected class before it is built, so a wrong screen
        // fails here rather than in a later lookup.
        assertEquals(type.getName(), i.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, i.intent).setup();
    }

    /** Hands a finished screen's result back to its caller as Android would. */
    private static void giveBack(Activity caller, ActivityController<?> done) {
        // The result is read only after the screen is finishing, so the code and intent are the
        // ones it set. The controller is torn down after delivery so the finished screen does not
        // outlive the caller.
        assertTrue(TestApp.waitFor(done.get()::isFinishing));
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done.get()).getResultCode(),
                shadowOf(done.get()).getResultIntent());
        done.pause().stop().destroy();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static void addOnServer(String name, String city, String gate, double lng, double lat) {
        // Records the current count, saves a new address (id 0) whose full address is the province
        // followed by the city, for example 广东省广州市, then waits until the list has grown by exactly
        // one.
        int n = LogicService.getAddressModel().loadAddressList().size();
        LogicService.getAddressModel().saveAddress(0, name, "广东省", city, "", "广东省" + city, gate, lng, lat,
                "13800006000", false);
        assertTrue(TestApp.waitFor(() -> LogicService.getAddressModel().loadAddressList().size() == n + 1));
    }

    /** The address book, once it shows rows rows. */
    private static ActivityController<AddressActivity> book(int rows) {
        // Waits until the rows exist and until AddressAdapter has replaced any earlier adapter, so
        // a row count from the empty placeholder is not taken as the real list.
        ActivityController<AddressActivity> c = Robolectric.buildActivity(AddressActivity.class).setup();
        ListView list = (ListView) c.get().findViewById(R.id.listview);
        assertTrue(TestApp.waitFor(() -> list.getChildCount() == rows && list.getAdapter() instanceof
                com.lorrevel.xiaomei.ui.adapter.AddressAdapter));
        return c;
    }

    private static View row(Activity a, int i) {
        // getChildAt only returns rows already laid out, so i counts from the first visible row.
        return ((ListView) a.findViewById(R.id.listview)).getChildAt(i);
    }

    /** The map's city list, opened from its located place and filled. */
    private static ActivityController<SelectCityActivity> cities(ActivityController<MapActivity> map) {
        // Waiting for the five places first makes sure the map has located itself before the city
        // list is opened.
        places(map.get(), 5);
        map.get().findViewById(R.id.top_right_layout).performClick();
        // The map is paused as Android would pause it when the city list covers it. The list is
        // then filled by calling onRefresh(TOP) directly, and the helper returns only once 北京市 is
        // listed.
        map.pause();
        ActivityController<SelectCityActivity> cities = nextForResult(map.get(), SelectCityActivity.class);
        cities.get().onRefresh(SwipyRefreshLayoutDirection.TOP);
        ListView list = (ListView) cities.get().findViewById(R.id.listview);
        assertTrue(TestApp.waitFor(() -> TestApp.texts(list).contains("北京市")));
        return cities;
    }

    private static ListView places(Activity map, int count) {
        ListView list = (ListView) map.findViewById(R.id.listview);
        // After the adapter reaches the expected count, a further 400 ms idle lets the tasks still
        // posted by the map run.
        assertTrue(TestApp.waitFor(() -> list.getAdapter().getCount() == count));
        TestApp.idle(400);
        return list;
    }

    private static void pick(ListView list, int position, String name) {
        // The row view is built through the adapter, so any position can be clicked, including
        // rows that are off screen.
        list.performItemClick(place(list, position, name), position, 0);
    }

    private static View place(ListView list, int position, String name) {
        View v = list.getAdapter().getView(position, null, list);
        assertEquals(name, ((TextView) v.findViewById(R.id.tvPoiName)).getText().toString());
        return v;
    }

    @Test
    public void addAddressThroughTheMapAndSeeItListed() throws Exception {
        TestApp.login("13800006001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.toolbar_tabthree_layout).performClick();
        // The tab is given 200 ms to show before its address row is clicked.
        TestApp.idle(200);
        main.findViewById(R.id.layout_address).performClick();
        ActivityController<AddressActivity> book = next(main, AddressActivity.class);
        ListView list = (ListView) book.get().findViewById(R.id.listview);
        // With no saved address, the list still shows one row, and that row holds the new-address
        // button.
        assertTrue(TestApp.waitFor(() -> list.getChildCount() == 1));
        row(book.get(), 0).findViewById(R.id.tv_newaddress).performClick();
        book.pause();
        ActivityController<EditAddressActivity> edit = next(book.get(), EditAddressActivity.class);

        edit.get().findViewById(R.id.ll_location).performClick();
        edit.pause();
        ActivityController<MapActivity> map = nextForResult(edit.get(), MapActivity.class);
        // The map moves to the located point (Guangzhou 中山五路), then lists the places around it.
        ListView places = places(map.get(), 5);
        assertTrue(TestApp.text(map.get(), R.id.tvLocationDetail).startsWith("中山五路"));
        // Row 2 of the five places is picked.
        pick(places, 2, "中山五路3号小区");
        giveBack(edit.get(), map);
        edit.resume();
        // The picked place fills the district into et_address and appends the place name to the
        // gate. The model's selected address gets the same gate.
        assertEquals("广东省广州市越秀区", TestApp.text(edit.get(), R.id.et_address));
        assertTrue(TestApp.text(edit.get(), R.id.et_gate).endsWith(" 中山五路3号小区"));
        assertTrue(LogicService.getAddressModel().loadSelectedAddress().gate.endsWith(" 中山五路3号小区"));

        edit.get().findViewById(R.id.update_address).performClick();
        // Saving with an empty name and mobile is refused with a toast and keeps the screen open.
        assertEquals(edit.get().getString(R.string.info_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.get().isFinishing());
        type(edit.get(), R.id.et_name, "王小美");
        type(edit.get(), R.id.et_mobile, "13800006001");
        edit.get().findViewById(R.id.update_address).performClick();
        assertTrue(TestApp.waitFor(edit.get()::isFinishing));
        edit.pause().stop().destroy();
        book.resume();
        assertTrue(TestApp.waitFor(() -> TestApp.texts(list).contains("王小美")));
        assertEquals(1, list.getChildCount());
        ADDRESS saved = LogicService.getAddressModel().loadAddressList().get(0);
        assertTrue(saved.gate.endsWith("中山五路3号小区") && saved.city.equals("广州市"));
        // The coordinates are checked to within 0.01 degrees.
        assertEquals(113.276, saved.jingdu, 0.01);
        assertEquals(23.117, saved.weidu, 0.01);
    }

    @Test
    public void editAnAddress() throws Exception {
        TestApp.login("13800006002");
        addOnServer("李四", "广州市", "天河路8号", 113.329648, 23.137466);
        ActivityController<AddressActivity> book = book(1);
        row(book.get(), 0).findViewById(R.id.bt_editaddress).performClick();
        book.pause();
        ActivityController<EditAddressActivity> edit = next(book.get(), EditAddressActivity.class);
        assertEquals("李四", TestApp.text(edit.get(), R.id.et_name));
        type(edit.get(), R.id.et_gate, "天河路9号");
        edit.get().findViewById(R.id.update_address).performClick();
        assertTrue(TestApp.waitFor(edit.get()::isFinishing));
        edit.pause().stop().destroy();
        book.resume();
        // The row shows the province, city and gate joined together, so the new gate appears as
        // 广东省广州市天河路9号.
        assertTrue(TestApp.waitFor(() -> TestApp.texts(row(book.get(), 0)).contains("广东省广州市天河路9号")));
        // Editing keeps a single address; the save did not add a second one.
        assertEquals(1, LogicService.getAddressModel().loadAddressList().size());
    }

    @Test
    public void deleteAnAddress() throws Exception {
        TestApp.login("13800006003");
        addOnServer("张三", "广州市", "天河路1号", 113.329648, 23.137466);
        ActivityController<AddressActivity> book = book(1);
        row(book.get(), 0).findViewById(R.id.bt_deleteaddress).performClick();
        // Once the only address is deleted, the new-address button is hidden and the list shows
        // its empty-state text.
        assertTrue(TestApp.waitFor(() -> book.get().findViewById(R.id.bt_newaddress).getVisibility() == View.GONE
                && TestApp.texts(book.get().findViewById(R.id.listview)).contains("您还没有添加地址")));
        assertTrue(LogicService.getAddressModel().loadAddressList().isEmpty());
    }

    @Test
    public void setAnotherDefaultAndTheHomeTitleFollowsThenAddANewOne() throws Exception {
        TestApp.login("13800006004");
        addOnServer("甲", "广州市", "天河路1号", 113.329648, 23.137466);
        addOnServer("乙", "广州市", "天河路2号", 113.329648, 23.137466);
        ActivityController<AddressActivity> book = book(2);
        // Newest first: row 1 is 甲.
        row(book.get(), 1).findViewById(R.id.radiobutton).performClick();
        // Making 甲 the default moves it to row 0 with its box checked, and the box on row 1 is
        // cleared.
        assertTrue(TestApp.waitFor(() -> TestApp.texts(row(book.get(), 0)).contains("甲")));
        assertTrue(((android.widget.CheckBox) row(book.get(), 0).findViewById(R.id.radiobutton)).isChecked());
        assertFalse(((android.widget.CheckBox) row(book.get(), 1).findViewById(R.id.radiobutton)).isChecked());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView title = (TextView) TestApp.fragment(main, IndexFragment.class).getView().findViewById(R.id.belraria_top_text);
        // The home title shows the default address's gate.
        assertTrue(TestApp.waitFor(() -> title.getText().toString().equals("天河路1号")));

        // A new address from the book is added beside the default one selected above, not over it.
        book.get().findViewById(R.id.bt_newaddress).performClick();
        ActivityController<EditAddressActivity> edit = next(book.get(), EditAddressActivity.class);
        type(edit.get(), R.id.et_address, "广东省广州市天河区");
        type(edit.get(), R.id.et_gate, "天河路3号");
        type(edit.get(), R.id.et_name, "丙");
        type(edit.get(), R.id.et_mobile, "13800006004");
        edit.get().findViewById(R.id.update_address).performClick();
        assertTrue(TestApp.waitFor(edit.get()::isFinishing));
        edit.pause().stop().destroy();
        assertTrue(TestApp.waitFor(() -> ((ListView) book.get().findViewById(R.id.listview)).getChildCount() == 3));
        // 甲 stays first and stays the default.
        assertEquals("甲", LogicService.getAddressModel().loadAddressList().get(0).name);
        assertTrue(LogicService.getAddressModel().loadAddressList().get(0).is_default);
    }

    @Test
    public void searchAPlaceByKeywordAndPickIt() {
        ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class).setup();
        places(map.get(), 5);
        // layout_address opens the place search for a result.
        map.get().findViewById(R.id.layout_address).performClick();
        map.pause();
        ActivityController<SearchPOIActivity> search = nextForResult(map.get(), SearchPOIActivity.class);
        // The keyword 万达 is typed into the search field.
        type(search.get(), R.id.etPoi, "万达");
        // Header, the two Guangzhou places, footer.
        ListView found = places(search.get(), 4);
        // Position 2 of the four-row list is picked.
        pick(found, 2, "万达(天河路店)");
        giveBack(map.get(), search);
        map.resume();
        assertTrue(TestApp.waitFor(() -> TestApp.text(map.get(), R.id.tvLocationDetail).startsWith("天河路")));
        // The map moves to the picked place and relists its surroundings, with 天河路1号小区 first.
        place(places(map.get(), 5), 0, "天河路1号小区");
    }

    /** No address was found for the tapped place; a later map move only updates the labels. */
    @Test
    public void failedPlaceLookupThenAMapMoveStaysOnTheMap() {
        ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class).setup();
        ListView list = places(map.get(), 5);
        // Tapping place 0 starts a reverse geocode. Its callback is then called with null, which
        // gives a failure toast.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        LocationUtil.shareInstance().onGetReverseGeoCodeResult(null); // the search found no address for it
        assertEquals("获取位置信息失败，请重新选择", ShadowToast.getTextOfLatestToast());
        View mapView = map.get().findViewById(R.id.bmapView);
        // A drag from x=100 to x=300 moves the map, and the map must stay open.
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 100, 0));
        TestApp.idle(500);
        assertFalse(map.get().isFinishing());
    }

    @Test
    public void switchTheCityAndAnUnsupportedOneIsRefused() {
        ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class).setup();
        ActivityController<SelectCityActivity> cities = cities(map);
        ListView list = (ListView) cities.get().findViewById(R.id.listview);
        // The city list has three rows. Row 2 is refused with city_invalid and the list stays
        // open, while row 1 is accepted and the map moves to 深南中路.
        assertEquals(3, list.getChildCount());

        list.performItemClick(list.getChildAt(2), 2, 0);
        assertEquals(cities.get().getString(R.string.city_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(cities.get().isFinishing());
        list.performItemClick(list.getChildAt(1), 1, 0);
        giveBack(map.get(), cities);
        map.resume();
        assertTrue(TestApp.waitFor(() -> TestApp.text(map.get(), R.id.tvLocationDetail).startsWith("深南中路")));
        // The chosen city is saved under "name" in the SELECTEDCITY preferences.
        assertEquals("深圳市", RuntimeEnvironment.getApplication().getSharedPreferences("SELECTEDCITY", 0)
                .getString("name", ""));
    }

    @Test
    public void mapPlaceInAnotherCityReloadsTheHomeGoods() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        View home = main.findViewById(R.id.fl_content);
        assertTrue(TestApp.waitFor(() -> TestApp.texts(home).contains("焕颜美白护理")));
        // The home title opens the map for a result, so MainActivity is paused before the map is
        // built.
        TestApp.fragment(main, IndexFragment.class).getView().findViewById(R.id.belraria_top_text).performClick();
        c.pause();
        ActivityController<MapActivity> map = nextForResult(main, MapActivity.class);
        ActivityController<SelectCityActivity> cities = cities(map);
        ListView list = (ListView) cities.get().findViewById(R.id.listview);
        list.performItemClick(list.getChildAt(1), 1, 0);
        giveBack(map.get(), cities);
        map.resume();
        assertTrue(TestApp.waitFor(() -> TestApp.text(map.get(), R.id.tvLocationDetail).startsWith("深南中路")));
        ListView places = places(map.get(), 5);
        // Place 0 in Shenzhen is picked and the map's result goes back to MainActivity, whose home
        // goods must then switch.
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
        giveBack(main, map);
        c.resume();
        // Shenzhen offers only one of the first category's three goods
        assertTrue(TestApp.waitFor(() -> TestApp.texts(home).contains("深层补水护理") && !TestApp.texts(home).contains("焕颜美白护理")));
    }

    @Test
    public void chooseTheServiceAddressOnTheHomeTab() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        TextView title = (TextView) TestApp.fragment(main, IndexFragment.class).getView().findViewById(R.id.belraria_top_text);
        // Logged out, the title picks a place on the map.
        title.performClick();
        // While logged out, the title opens the map.
        assertEquals(MapActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        TestApp.login("13800006007");
        addOnServer("刘", "深圳市", "深南中路6号", 114.105677, 22.545616);
        // Once logged in with one saved address, the title opens the service-address list instead.
        title.performClick();
        c.pause();
        ActivityController<AddressSelectServiceActivity> select = nextForResult(main, AddressSelectServiceActivity.class);
        ListView list = (ListView) select.get().findViewById(R.id.listview);
        assertTrue(TestApp.waitFor(() -> list.getChildCount() == 1));
        list.performItemClick(list.getChildAt(0), 0, 0);
        giveBack(main, select);
        c.resume();
        assertEquals("深南中路6号", title.getText().toString());
        // Choosing the row sets the title to its gate and the selected address's city to 深圳市.
        assertEquals("深圳市", LogicService.getAddressModel().loadSelectedAddress().city);
        ListView beauticians = (ListView) main.beauticianLocationFragment.getView().findViewById(R.id.listview);
        // The beautician list then reloads for Shenzhen with a single entry, 刘佳.
        assertTrue(TestApp.waitFor(() -> beauticians.getAdapter().getCount() == 1
                && ((BEAUTICIAN) beauticians.getAdapter().getItem(0)).nickname.equals("刘佳")));
    }

    /** Once no address is left, the list refreshes empty, so no old row stays to tap. */
    @Test
    public void serviceAddressListEmptiesWhenNoneIsLeft() throws Exception {
        TestApp.login("13800006008");
        addOnServer("刘", "深圳市", "深南中路6号", 114.105677, 22.545616);
        ActivityController<AddressSelectServiceActivity> select = Robolectric.buildActivity(AddressSelectServiceActivity.class).setup();
        ListView list = (ListView) select.get().findViewById(R.id.listview);
        assertTrue(TestApp.waitFor(() -> list.getChildCount() == 1));
        // The address is deleted through the model while the list is open. The adapter must then
        // drop to zero rows rather than keep the old one.
        LogicService.getAddressModel().delAddress(LogicService.getAddressModel().loadAddressList().get(0).addressid);
        assertTrue(TestApp.waitFor(() -> list.getAdapter().getCount() == 0));
    }
}
