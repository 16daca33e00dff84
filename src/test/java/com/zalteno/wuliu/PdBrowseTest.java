/*
 * Drives the pd half's browsing screens in Robolectric against the server that App.server()
 * returns, and checks what each screen shows and which Intent it starts. The server's State is
 * fetched once per class and shared by every test, so posts, users and messages added by one test
 * stay visible to the tests that run after it. Where an assertion depends on a total, the total is
 * computed from the state rather than fixed. Each test seeds posts with the post helper and starts
 * an activity with App.start. It then polls App.waitFor for asynchronous loads, clicks rows or
 * buttons, and reads the next started Intent with App.waitForNext. The location comes from amap.*
 * system properties and the login from SharedPreferences, and both are reset before every test.
 */
package com.zalteno.wuliu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zalteno.wuliu.pd_activity.GetCityActivity;
import com.zalteno.wuliu.pd_activity.MainActivity;
import com.zalteno.wuliu.pd_activity.SearchActivity;
import com.zalteno.wuliu.pd_activity.car_transfer.Car_TransferActivity;
import com.zalteno.wuliu.pd_activity.car_transfer.Car_TransferDetailsActivity;
import com.zalteno.wuliu.pd_activity.cargos.CargosActivity;
import com.zalteno.wuliu.pd_activity.cargos.CargosDetailsActivity;
import com.zalteno.wuliu.pd_activity.cars.CarsActivity;
import com.zalteno.wuliu.pd_activity.cars.CarsDetailsActivity;
import com.zalteno.wuliu.pd_activity.common_class.OutShowPhotosActivity;
import com.zalteno.wuliu.pd_activity.common_class.PictureSlideFragment;
import com.zalteno.wuliu.pd_activity.news.NewsDetailsActivity;
import com.zalteno.wuliu.pd_activity.recruitment.RecruitmentActivity;
import com.zalteno.wuliu.pd_activity.recruitment.RecruitmentDetailsActivity;
import com.zalteno.wuliu.pd_activity.road_rescue.Road_RescueActivity;
import com.zalteno.wuliu.pd_activity.road_rescue.Road_RescueDetailsActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pd half's browsing: home (city, news), search, the five lists with details and call, messages, banner, photos. */
@RunWith(RobolectricTestRunner.class)
public class PdBrowseTest {

    /**
     * Server state shared by all tests of the class; nothing is removed between tests, so later
     * tests see earlier posts.
     */
    private static State state;
    /**
     * Two users made once per class: me is the logged-in user and other owns every post the post
     * helper creates.
     */
    private static State.User me, other;

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before any test, so both users keep the same ids for the whole class.
        state = App.server().state();
        me = state.addUser("13913000001", "me-pass");
        other = state.addUser("13913000002", "other-pass");
    }

    /** Logged in as me, the way LoginActivity leaves it; no location fix unless a test sets one. */
    @Before
    public void login() {
        // The flag "1" together with the userId is the logged-in session the screens read; tests
        // that need a logged-out screen overwrite the flag with "-1" afterwards.
        prefs("LOGIN_INFO").edit().putString("login_flag", "1").commit();
        prefs("USER_INFO").edit().putString("userId", String.valueOf(me.id)).commit();
        // Clearing every amap.* property means a location exists only when a test calls locate; a
        // property left from an earlier test would otherwise give homeWithoutFixSaysLocationFailed
        // a location.
        for (String k : new String[]{"latitude", "longitude", "province", "city", "district", "adCode"}) {
            System.clearProperty("amap." + k);
        }
    }

    /**
     * The location set by locate must become the city name on the home tab and a saved city code:
     * district 440305 is saved as 440300. The news list is then checked against the server's news
     * array, and its second item is opened.
     */
    @Test
    public void homeLocatesCityAndOpensNews() throws Exception {
        locate("22.54", "113.93", "深圳市", "440305");
        MainActivity main = App.start(MainActivity.class, null);
        View home = tab(main, R.id.fragment_home);
        TextView city = home.findViewById(R.id.localtion);
        // The city label is filled asynchronously after the location arrives, so it is polled for
        // up to five seconds rather than read once.
        assertTrue(App.waitFor(() -> "深圳".equals(city.getText().toString()), 5000));
        assertEquals("440300", prefs("Address").getString("Code", ""));

        ListView news = home.findViewById(R.id.data_list);
        // The count is read from the server so the test does not depend on how many news items it
        // serves; at least two are needed because row 1 is clicked below.
        int count = state.array("news").size();
        assertTrue(count > 1);
        // One row per news item plus one extra row at the end, so count + 1 rows means every item
        // has loaded, and position 1 maps to news item 1.
        assertTrue(App.waitFor(() -> news.getCount() == count + 1, 5000));
        click(news, 1);
        Intent next = App.waitForNext(main, 2000);
        assertEquals(NewsDetailsActivity.class.getName(), next.getComponent().getClassName());
        String link = next.getStringExtra("link");
        // The link must end in news/<id>.html, with the id taken from the same array element that
        // row 1 shows; the link is also the failure message, so a failure prints it.
        assertTrue(link, link.endsWith("news/" + state.array("news").get(1).getAsJsonObject().get("id").getAsString() + ".html"));
        NewsDetailsActivity page = App.start(NewsDetailsActivity.class, next);
        // The details screen must load the link unchanged into its WebView; the shadow records the
        // last URL passed to it.
        assertEquals(link, shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * With no amap.* properties set there is no location, so the home tab saves the code "0",
     * shows the failure text and asks for location permission by toast.
     */
    @Test
    public void homeWithoutFixSaysLocationFailed() throws Exception {
        MainActivity main = App.start(MainActivity.class, null);
        TextView city = tab(main, R.id.fragment_home).findViewById(R.id.localtion);
        // Polls on the saved code rather than the label, because "0" shows that the failed
        // location has been handled; the label and toast are then read once.
        assertTrue(App.waitFor(() -> "0".equals(prefs("Address").getString("Code", "")), 5000));
        assertEquals("定位失败", city.getText().toString());
        assertEquals("请先开启定位权限（如GPS）后再试", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Picks a city by hand instead of by location, then checks that the home tab shows it after
     * the main screen has been stopped and brought back.
     */
    @Test
    public void cityPickedByHandShowsOnHome() throws Exception {
        // Built with a controller rather than App.start, because the lifecycle is driven again at
        // the end of the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        App.idle();
        TextView city = tab(main, R.id.fragment_home).findViewById(R.id.localtion);
        city.performClick();
        Intent next = App.waitForNext(main, 2000);
        assertEquals(GetCityActivity.class.getName(), next.getComponent().getClassName());

        GetCityActivity picker = App.start(GetCityActivity.class, next);
        ListView list = picker.findViewById(R.id.data_list);
        // Two clicks walk the picker from province to city; the second click saves the city code
        // and finishes the picker.
        click(list, indexOf(list, "广东省"));
        click(list, indexOf(list, "广州市"));
        assertTrue(picker.isFinishing());
        assertEquals("440100", prefs("Address").getString("Code", ""));

        // The label is checked after a full pause, stop, restart and resume, the path by which
        // MainActivity comes back from the picker; it shows 广州 without the trailing 市.
        controller.pause().stop().restart().start().resume();
        assertEquals("广州", city.getText().toString());
    }

    /**
     * Two goods posts and one car post share the search word; with the goods kind chosen, only the
     * two goods posts may appear, newest first.
     */
    @Test
    public void searchFindsPostsOfAKindAndOpensTheirDetails() throws Exception {
        State.Post first = post(State.F_GOODS, "130102", "goodsName", "搜索钢材一号");
        post(State.F_GOODS, "130104", "goodsName", "搜索钢材二号");
        post(State.F_CAR, "130102", "title", "搜索钢材车");
        SearchActivity search = App.start(SearchActivity.class, null);
        Spinner type = search.findViewById(R.id.type);
        // The selection is set without animation and then the looper is idled, so the spinner's
        // selection listener has run before the search is sent.
        type.setSelection(1, false); // 货源
        App.idle();
        ((TextView) search.findViewById(R.id.search_content)).setText("搜索钢材");
        search.findViewById(R.id.search).performClick();

        ListView list = search.findViewById(R.id.data_list);
        // Three rows are the two goods posts plus the footer; the car post with the same word is
        // absent because its kind differs from the chosen one.
        assertTrue(App.waitFor(() -> list.getCount() == 3, 5000));
        // Row 0 holds the post added last, so the list is ordered newest first.
        assertTrue(rowText(list, 0).contains("搜索钢材二号"));
        post(State.F_GOODS, "130104", "goodsName", "搜索钢材三号");
        pull(search.findViewById(R.id.pullRefresh));
        // A pull to refresh reloads the list from the start: the new post makes four rows and
        // takes row 0.
        assertTrue(App.waitFor(() -> list.getCount() == 4, 5000));
        assertTrue(rowText(list, 0).contains("搜索钢材三号"));
        // Rows are now 三号, 二号, 一号 and the footer, so row 2 is the first post, and its id is passed
        // as the "id" extra.
        click(list, 2);
        Intent next = App.waitForNext(search, 2000);
        assertEquals(CargosDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(first.id), next.getStringExtra("id"));
    }

    /**
     * For each of the five kinds, one matching post must open that kind's details screen with the
     * post's id.
     */
    @Test
    public void searchOpensTheDetailsScreenOfEachKind() throws Exception {
        // kinds[i] and screens[i] must stay aligned with the spinner's entries, since i is also
        // the spinner position.
        String[] kinds = {State.F_CAR, State.F_GOODS, State.F_RESCUE, State.F_JOB, State.F_TRANSFER}; // the spinner's order
        Class<?>[] screens = {CarsDetailsActivity.class, CargosDetailsActivity.class, Road_RescueDetailsActivity.class,
                RecruitmentDetailsActivity.class, Car_TransferDetailsActivity.class};
        for (int i = 0; i < kinds.length; i++) {
            // The word goes into both content and goodsName, and a photo is given, so kinds that
            // search or show different fields are all covered; the word carries i, so posts from
            // earlier rounds do not match.
            State.Post p = post(kinds[i], "440104", "content", "每类搜索" + i, "goodsName", "每类搜索" + i, "images", "files/p1.png");
            SearchActivity search = App.start(SearchActivity.class, null);
            ((Spinner) search.findViewById(R.id.type)).setSelection(i, false);
            App.idle();
            ((TextView) search.findViewById(R.id.search_content)).setText("每类搜索" + i);
            search.findViewById(R.id.search).performClick();
            ListView list = search.findViewById(R.id.data_list);
            // Two rows: the single matching post and the footer; the kind is the failure message.
            assertTrue(kinds[i], App.waitFor(() -> list.getCount() == 2, 5000));
            click(list, 0);
            Intent next = App.waitForNext(search, 2000);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(String.valueOf(p.id), next.getStringExtra("id"));
        }
    }

    /**
     * Cars and transfers with images left empty, searched on one reused screen; a refresh must
     * still add the second matching post.
     */
    @Test
    public void searchShowsCarsAndTransfersWithoutPhotos() throws Exception {
        String[] kinds = {State.F_CAR, State.F_TRANSFER};
        // Spinner positions of the two kinds, in the same order as in the previous test.
        int[] spinner = {0, 4}; // 车源, 转让
        SearchActivity search = App.start(SearchActivity.class, null);
        ListView list = search.findViewById(R.id.data_list);
        for (int i = 0; i < kinds.length; i++) {
            post(kinds[i], "110101", "title", "无图搜索" + i); // images "", as the car publish form leaves it
            ((Spinner) search.findViewById(R.id.type)).setSelection(spinner[i], false);
            App.idle();
            ((TextView) search.findViewById(R.id.search_content)).setText("无图搜索" + i);
            search.findViewById(R.id.search).performClick();
            // One matching post plus the footer.
            assertTrue(kinds[i], App.waitFor(() -> list.getCount() == 2, 5000));
            // A second post with the same word is added before the pull, so the refreshed list has
            // three rows.
            post(kinds[i], "110101", "title", "无图搜索" + i);
            pull(search.findViewById(R.id.pullRefresh));
            assertTrue(kinds[i], App.waitFor(() -> list.getCount() == 3, 5000));
        }
    }

    /**
     * An empty search word must raise a prompt toast and leave the list without any rows.
     */
    @Test
    public void searchWithoutWordSendsNothing() throws Exception {
        post(State.F_CAR, "130102", "title", "空搜索车");
        SearchActivity search = App.start(SearchActivity.class, null);
        search.findViewById(R.id.search).performClick();
        // The condition is never true, so this is a plain 500 ms wait that lets any reply arrive
        // before the list is checked.
        App.waitFor(() -> false, 500);
        assertEquals("请输入搜索内容", toastText());
        // The count is zero, so not even the footer row is present.
        assertEquals(0, ((ListView) search.findViewById(R.id.data_list)).getCount());
    }

    /**
     * The goods list for one city: paging to the end, call and details from a row, then the
     * car-type and start-district filters.
     */
    @Test
    public void cargosPageFilterOpenDetailsAndCall() throws Exception {
        // The list loads posts of the saved city; the posts below all have area codes starting
        // with 1302.
        city("130200");
        for (int i = 0; i < 11; i++) {
            // Post 0 alone has type 中型车 and areaId 130203; the other ten are 普通车 in 130202. All
            // share type1 高栏, so the type filter below leaves post 0 only.
            post(State.F_GOODS, i == 0 ? "130203" : "130202", "goodsName", "货物" + i, "type", i == 0 ? "中型车" : "普通车", "type1", "高栏");
        }
        CargosActivity cargos = App.start(CargosActivity.class, null);
        ListView list = cargos.findViewById(R.id.data_list);
        // With at least eleven matching posts, eleven rows means a first page of ten plus the
        // footer, which offers to load more.
        assertTrue(App.waitFor(() -> list.getCount() == 11, 5000));
        TextView footer = cargos.findViewById(R.id.loading);
        assertEquals("上拉加载", footer.getText().toString());
        scrollToEnd(list);
        // The total is counted from the shared state because other tests may add goods posts in
        // this city; after the last page, every one of them plus the footer is shown and the
        // footer says there is no more.
        int all = count(State.F_GOODS, "1302");
        assertTrue(App.waitFor(() -> list.getCount() == all + 1, 5000));
        assertEquals("没有更多了", footer.getText().toString());

        // The call button of row 0 dials the post's tel, the helper's default, and the activity
        // starts at once, so no wait is needed.
        rowView(list, 0).findViewById(R.id.call).performClick();
        assertEquals("tel:13800000000", shadowOf(cargos).getNextStartedActivity().getData().toString());
        click(list, 0);
        Intent next = App.waitForNext(cargos, 2000);
        assertEquals(CargosDetailsActivity.class.getName(), next.getComponent().getClassName());
        CargosDetailsActivity details = App.start(CargosDetailsActivity.class, next);
        // Row 0 is the newest post, 货物10, so its name must appear once the details load.
        assertTrue(App.waitFor(() -> App.describe(details).contains("货物10"), 5000));
        // Opening the details once raises the post's read count on the server to 1.
        assertEquals(1, state.post(next.getStringExtra("id")).readCount);
        assertDials(details, R.id.show_phone_num, "13800000000");

        // The car-type popup has a left list of types and a right list of sub-types; picking both
        // reloads the list.
        cargos.findViewById(R.id.car_choose_layout).performClick();
        click(popupList(R.id.left_list), 3); // 中型车
        click(popupList(R.id.right_list), 1); // 高栏
        // Two rows: post 0 and the footer.
        assertTrue(App.waitFor(() -> list.getCount() == 2, 5000));
        assertTrue(rowText(list, 0).contains("货物0"));
        // The chosen pair is shown on the filter label as type-subtype.
        assertEquals("中型车-高栏", ((TextView) cargos.findViewById(R.id.car_choose)).getText().toString());

        cargos.findViewById(R.id.start_area_choose_layout).performClick();
        // Adding the start district 路南区 to the car filter leaves one row, the footer alone, so no
        // post matches both.
        click(popupList(R.id.data_list), indexOf(popupList(R.id.data_list), "路南区"));
        assertTrue(App.waitFor(() -> list.getCount() == 1, 5000));
    }

    /**
     * The destination filter goes through a three-level popup and must show posts whose endAreaId
     * is the chosen district.
     */
    @Test
    public void cargosDestinationFilterShowsCargosGoingThere() throws Exception {
        city("110100");
        post(State.F_GOODS, "110101", "goodsName", "离开东城");
        // The helper's default endAreaId is overridden here, so only this post goes to the
        // district picked below.
        post(State.F_GOODS, "110102", "goodsName", "去东城", "endAreaId", "110101");
        CargosActivity cargos = App.start(CargosActivity.class, null);
        ListView list = cargos.findViewById(R.id.data_list);
        cargos.findViewById(R.id.end_area_choose_layout).performClick();
        click(popupList(R.id.left_list), indexOf(popupList(R.id.left_list), "北京"));
        click(popupList(R.id.center_list), indexOf(popupList(R.id.center_list), "北京"));
        click(popupList(R.id.right_list), indexOf(popupList(R.id.right_list), "东城区"));
        // A count of two alone could also match a list holding the other post, so row 0's text is
        // checked in the same condition.
        assertTrue(App.waitFor(() -> list.getCount() == 2 && rowText(list, 0).contains("去东城"), 5000));
        assertEquals("北京市-东城区", ((TextView) cargos.findViewById(R.id.end_area_choose)).getText().toString());
    }

    /**
     * With the login flag set to -1, clicking a row or its call button starts nothing, and a popup
     * window is shown instead.
     */
    @Test
    public void listsNeedLoginForDetailsAndCall() throws Exception {
        city("130200");
        post(State.F_CAR, "130202", "title", "未登录车");
        prefs("LOGIN_INFO").edit().putString("login_flag", "-1").commit();
        CarsActivity cars = App.start(CarsActivity.class, null);
        ListView list = cars.findViewById(R.id.data_list);
        // More than one row means at least one post has loaded besides the footer.
        assertTrue(App.waitFor(() -> list.getCount() > 1, 5000));
        click(list, 0);
        rowView(list, 0).findViewById(R.id.call).performClick();
        App.idle();
        // Neither click started an activity.
        assertEquals(null, shadowOf(cars).getNextStartedActivity());
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    /**
     * Cars list: the row text for a sprinkler, details and call for the newest post, then the type
     * and district filters.
     */
    @Test
    public void carsOpenDetailsCallAndFilter() throws Exception {
        city("110100");
        post(State.F_CAR, "110101", "type", "普通车", "type1", "高栏", "type2", "6.8米");
        // The row must show type1 with 立方 appended in place of a sub-type: 8 becomes [8立方].
        post(State.F_CAR, "110101", "type", "洒水车", "type1", "8", "type2", "");   // a sprinkler's volume
        State.Post crane = post(State.F_CAR, "110102", "type", "吊车", "type1", "25吨", "type2", "", "tel", "13700000001");
        CarsActivity cars = App.start(CarsActivity.class, null);
        ListView list = cars.findViewById(R.id.data_list);
        // getChildCount makes the wait last until rows have views laid out, not only until the
        // adapter has data.
        assertTrue(App.waitFor(() -> list.getCount() >= 3 && list.getChildCount() >= 3, 5000));
        // rowText brackets each TextView's text, so [8立方] must be a whole text of the sprinkler
        // row.
        assertTrue(rowText(list, indexOf(list, "[洒水车]")).contains("[8立方]"));
        // Row 0 is the crane, added last, so its id is the extra and its own tel is dialled.
        click(list, 0);
        Intent next = App.waitForNext(cars, 2000);
        assertEquals(CarsDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(crane.id), next.getStringExtra("id"));
        CarsDetailsActivity details = App.start(CarsDetailsActivity.class, next);
        assertTrue(App.waitFor(() -> App.describe(details).contains("吊车"), 5000));
        assertDials(details, R.id.show_phone_num, "13700000001");

        cars.findViewById(R.id.car_type_choose).performClick();
        click(popupList(R.id.data_list), indexOf(popupList(R.id.data_list), "吊车"));
        // The crane plus the footer.
        assertTrue(App.waitFor(() -> list.getCount() == 2, 5000));
        cars.findViewById(R.id.area_choose_layout).performClick();
        click(popupList(R.id.data_list), indexOf(popupList(R.id.data_list), "东城区"));
        // With the district filter added, one row is left: the footer alone.
        assertTrue(App.waitFor(() -> list.getCount() == 1, 5000));
    }

    /**
     * Transfers: the newest post opens its details, which show its xinjiu value, and the details
     * call the default tel.
     */
    @Test
    public void transfersOpenDetailsAndCall() throws Exception {
        city("310100");
        post(State.F_TRANSFER, "310101", "title", "转让一", "nianxian", "3年", "xinjiu", "九成新");
        State.Post second = post(State.F_TRANSFER, "310104", "title", "转让二", "nianxian", "5年", "xinjiu", "八成新");
        Car_TransferActivity transfers = App.start(Car_TransferActivity.class, null);
        ListView list = transfers.findViewById(R.id.data_list);
        assertTrue(App.waitFor(() -> list.getCount() >= 3 && list.getChildCount() >= 3, 5000));
        click(list, 0);
        Intent next = App.waitForNext(transfers, 2000);
        assertEquals(Car_TransferDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(second.id), next.getStringExtra("id"));
        Car_TransferDetailsActivity details = App.start(Car_TransferDetailsActivity.class, next);
        // 八成新 is the second post's own xinjiu, which shows the details belong to row 0's post.
        assertTrue(App.waitFor(() -> App.describe(details).contains("八成新"), 5000));
        assertDials(details, R.id.show_phone_num, "13800000000");
    }

    /**
     * Rescues: row 0 shows the newest post's area name and date, its call button dials that post's
     * own tel, and its details show its content.
     */
    @Test
    public void rescuesOpenDetailsAndCall() throws Exception {
        city("440100");
        post(State.F_RESCUE, "440103", "content", "救援一");
        State.Post second = post(State.F_RESCUE, "440106", "content", "救援二", "tel", "13700000002");
        Road_RescueActivity rescues = App.start(Road_RescueActivity.class, null);
        ListView list = rescues.findViewById(R.id.data_list);
        assertTrue(App.waitFor(() -> list.getCount() >= 3 && list.getChildCount() >= 3, 5000));
        assertRowShows(list, "440106", second);
        // The call starts at once, so getNextStartedActivity is read without waiting.
        rowView(list, 0).findViewById(R.id.call).performClick();
        assertEquals("tel:13700000002", shadowOf(rescues).getNextStartedActivity().getData().toString());
        click(list, 0);
        Intent next = App.waitForNext(rescues, 2000);
        assertEquals(Road_RescueDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(second.id), next.getStringExtra("id"));
        Road_RescueDetailsActivity details = App.start(Road_RescueDetailsActivity.class, next);
        assertTrue(App.waitFor(() -> App.describe(details).contains("救援二"), 5000));
        assertDials(details, R.id.show_phone_num, "13700000002");
    }

    /**
     * Jobs: a post with Type "1" shows 求 in its row along with its Jiazhao value, and it opens its
     * details.
     */
    @Test
    public void jobsOpenDetailsAndCall() throws Exception {
        city("440300");
        post(State.F_JOB, "440303", "Type", "0", "Jiazhao", "A2", "content", "招司机");
        State.Post second = post(State.F_JOB, "440305", "Type", "1", "Jiazhao", "B1", "content", "找工作");
        RecruitmentActivity jobs = App.start(RecruitmentActivity.class, null);
        ListView list = jobs.findViewById(R.id.data_list);
        assertTrue(App.waitFor(() -> list.getCount() >= 3 && list.getChildCount() >= 3, 5000));
        // Both 求 and the second post's Jiazhao B1 appear as whole texts in row 0.
        assertTrue(rowText(list, 0).contains("[求]"));
        assertTrue(rowText(list, 0).contains("[B1]"));
        assertRowShows(list, "440305", second);
        click(list, 0);
        Intent next = App.waitForNext(jobs, 2000);
        assertEquals(RecruitmentDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(second.id), next.getStringExtra("id"));
        RecruitmentDetailsActivity details = App.start(RecruitmentDetailsActivity.class, next);
        assertTrue(App.waitFor(() -> App.describe(details).contains("找工作"), 5000));
        assertDials(details, R.id.show_phone_num, "13800000000");
    }

    /**
     * Two messages pointing at two goods posts fill the message tab newest first, and a row opens
     * the details of its post.
     */
    @Test
    public void messagesListMatchedCargosAndOpenThem() throws Exception {
        State.Post a = post(State.F_GOODS, "130602", "goodsName", "消息货一");
        State.Post b = post(State.F_GOODS, "130606", "goodsName", "消息货二");
        // Messages are added for me, the logged-in user, each pointing at one post by id.
        state.addMessage(me.id, "新货源", 11, a.id);
        state.addMessage(me.id, "新货源", 11, b.id);
        MainActivity main = App.start(MainActivity.class, null);
        ListView list = tab(main, R.id.fragment_message).findViewById(R.id.data_list);
        // Two message rows plus the footer.
        assertTrue(App.waitFor(() -> list.getCount() == 3, 5000));
        assertTrue(rowText(list, 0).contains("消息货二"));
        // Row 1 is the older message, which points at post a.
        click(list, 1);
        Intent next = App.waitForNext(main, 2000);
        assertEquals(CargosDetailsActivity.class.getName(), next.getComponent().getClassName());
        CargosDetailsActivity details = App.start(CargosDetailsActivity.class, next);
        assertTrue(App.waitFor(() -> App.describe(details).contains("消息货一"), 5000));
    }

    /**
     * Logged out, the message tab shows its notice, and the list holds one row, the footer alone.
     */
    @Test
    public void messagesNeedLogin() throws Exception {
        prefs("LOGIN_INFO").edit().putString("login_flag", "-1").commit();
        MainActivity main = App.start(MainActivity.class, null);
        View message = tab(main, R.id.fragment_message);
        assertEquals("登录后可查看", ((TextView) message.findViewById(R.id.show_not_login)).getText().toString());
        assertEquals(1, ((ListView) message.findViewById(R.id.data_list)).getCount());
    }

    /**
     * The publish tab's banner must show one page per entry in the server's banner array.
     */
    @Test
    public void publishTabShowsServerBanners() throws Exception {
        MainActivity main = App.start(MainActivity.class, null);
        View banner = tab(main, R.id.fragment_lanuch).findViewById(R.id.mbanner);
        // The banner widget is a ViewGroup whose first child is read as its ViewPager.
        ViewPager pager = (ViewPager) ((android.view.ViewGroup) banner).getChildAt(0);
        int count = state.array("banners").size();
        assertTrue(count > 1);
        // The adapter may still be null while loading, so it is checked before its count.
        assertTrue(App.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == count, 5000));
    }

    /**
     * A car with three photos: the page shown when the photo is tapped is passed as "position",
     * and the viewer opens on that page.
     */
    @Test
    public void detailsPhotoOpensViewerAtThatPhoto() throws Exception {
        // images holds comma-separated paths; three paths give three pages.
        State.Post car = post(State.F_CAR, "110105", "images", "files/p1.png,files/p2.png,files/p3.png");
        CarsDetailsActivity details = App.start(CarsDetailsActivity.class, new Intent().putExtra("id", String.valueOf(car.id)));
        ViewPager photos = details.findViewById(R.id.viewpager);
        assertTrue(App.waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 3, 5000));
        // Moves to page 1 without animation, then idles so the change has settled before the click
        // reads it.
        photos.setCurrentItem(1, false);
        App.idle();
        details.findViewById(R.id.show).performClick();
        Intent next = App.waitForNext(details, 2000);
        assertEquals(OutShowPhotosActivity.class.getName(), next.getComponent().getClassName());
        // The extra is zero-based; the default -1 makes a missing extra fail the check.
        assertEquals(1, next.getIntExtra("position", -1));

        OutShowPhotosActivity viewer = App.start(OutShowPhotosActivity.class, next);
        ViewPager pages = viewer.findViewById(R.id.viewpager);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        // The indicator is one-based: position 1 of 3 shows 2/3.
        assertEquals("2/3", ((TextView) viewer.findViewById(R.id.tv_indicator)).getText().toString());
        boolean slide = false;
        // At least one PictureSlideFragment must be among the viewer's fragments.
        for (Fragment f : viewer.getSupportFragmentManager().getFragments()) slide |= f instanceof PictureSlideFragment;
        assertTrue(slide);
        // Tapping the view finishes the viewer.
        viewer.findViewById(R.id.view).performClick();
        assertTrue(viewer.isFinishing());
    }

    // ---- helpers ----

    private static SharedPreferences prefs(String name) {
        // Opens a named prefs file of the Robolectric application in private mode.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static void locate(String lat, String lng, String city, String adCode) {
        // These properties are read as the location: latitude, longitude, city name and district
        // code; province and district are left unset.
        System.setProperty("amap.latitude", lat);
        System.setProperty("amap.longitude", lng);
        System.setProperty("amap.city", city);
        System.setProperty("amap.adCode", adCode);
    }

    /** The city the home tab saved (the lists filter by it). */
    private static void city(String code) {
        // Only Code selects what the lists load; City is given a filler value.
        prefs("Address").edit().putString("City", "x").putString("Code", code).commit();
    }

    /** A post of another user with the fields its publish screen sends; pairs override them. */
    private static State.Post post(String kind, String areaId, String... pairs) {
        // A LinkedHashMap keeps insertion order, so an override replaces its value in place and
        // the default order is kept.
        Map<String, String> f = new LinkedHashMap<>();
        f.put("areaId", areaId);
        // The defaults cover the fields of every kind at once, so one helper serves goods, cars,
        // transfers, rescues and jobs.
        f.put("endAreaId", "440305");
        f.put("title", "-1");
        f.put("type", "普通车");
        f.put("type1", "单排");
        f.put("type2", "4.2米");
        f.put("type3", "");
        f.put("content", "内容");
        f.put("name", "王师傅");
        f.put("tel", "13800000000");
        f.put("address", "地址");
        f.put("images", "");
        f.put("goodsName", "货");
        f.put("goodsInfo", "10");
        f.put("needCount", "2");
        f.put("carlong", "6.8");
        f.put("yajin", "0");
        f.put("BeginTime", "2026-12-20 08:00:00");
        f.put("Type", "0");
        f.put("Jiazhao", "A1");
        // pairs are read as key, value, key, value; an odd count throws
        // ArrayIndexOutOfBoundsException at the last key.
        for (int i = 0; i < pairs.length; i += 2) f.put(pairs[i], pairs[i + 1]);
        // The post is owned by other, never by me.
        return state.addPost(kind, other.id, f);
    }

    private static int count(String kind, String cityPrefix) {
        int n = 0;
        // Counts posts of one kind whose areaId starts with the prefix: "1302" matches 130202 and
        // 130203. state.posts holds the posts of every test run so far.
        for (State.Post p : state.posts.values()) if (p.kind.equals(kind) && p.get("areaId").startsWith(cityPrefix)) n++;
        return n;
    }

    private static View tab(MainActivity main, int id) {
        // The root view of the fragment in that container; throws NullPointerException if no
        // fragment is there.
        return main.getSupportFragmentManager().findFragmentById(id).getView();
    }

    private static View rowView(ListView list, int position) {
        // Builds a fresh view for the row with no recycled view passed in, so the result does not
        // depend on what the list has laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static String rowText(ListView list, int position) {
        StringBuilder out = new StringBuilder();
        // Collects the row's texts depth-first, each in brackets, e.g. [吊车][25吨].
        texts(rowView(list, position), out);
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        // A ViewGroup is never a TextView, so a view adds either its own text or its children's,
        // not both.
        if (v instanceof TextView) out.append('[').append(((TextView) v).getText()).append(']');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    private static void click(ListView list, int position) {
        // Passes the fresh row view, the position and the adapter's id as a real tap would, then
        // idles so work the handler posts has run.
        list.performItemClick(rowView(list, position), position, list.getAdapter().getItemId(position));
        App.idle();
    }

    private static int indexOf(ListView list, String text) {
        // Returns the first row whose text contains the string; the footer row is searched too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) if (rowText(list, i).contains(text)) return i;
        // Fails with the missing text rather than handing -1 to click.
        throw new AssertionError(text + " not in the list");
    }

    private static ListView popupList(int id) {
        // Takes the popup most recently shown in the application, so it must be called after the
        // click that opens the wanted popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    /** The user scrolls the list until its footer is the last row and lets go. */
    private static void scrollToEnd(ListView list) {
        AbsListView.OnScrollListener l = shadowOf(list).getOnScrollListener();
        // A first visible row of 0 with the visible count equal to the total makes the last row,
        // the footer, visible; the change to idle then lets the listener load the next page.
        l.onScroll(list, 0, list.getCount(), list.getCount());
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The user pulls the list down to refresh it. */
    private static void pull(View swipe) throws Exception {
        // SwipeRefreshLayout keeps its listener in the private field mListener; reading it by
        // reflection lets the test call onRefresh without a touch gesture. If the field is
        // renamed, this throws NoSuchFieldException.
        java.lang.reflect.Field f = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
    }

    /** The first row shows the post's area and its date. */
    private static void assertRowShows(ListView list, String areaId, State.Post post) {
        // Only row 0, the newest post, is checked.
        String row = rowText(list, 0);
        // areaName gives the display name of the area code, and fmt formats the creation time as
        // yyyy-MM-dd; both must be whole texts of the row.
        assertTrue(row, row.contains("[" + state.areaName(areaId) + "]")
                && row.contains("[" + State.fmt(post.created, "yyyy-MM-dd") + "]"));
    }

    private static void assertDials(Activity screen, int button, String number) throws Exception {
        // Clicks the button and waits up to a second for the dial Intent.
        screen.findViewById(button).performClick();
        Intent dial = App.waitForNext(screen, 1000);
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + number, dial.getData().toString());
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // The app's toast has its own view, so the text is read from its R.id.message TextView;
        // null when no toast has been shown.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }
}
