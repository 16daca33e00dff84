/*
 * Robolectric tests that drive the app's browsing screens against the in-process stub server and
 * check what a user would see. Every test shares one static State, taken once from App.server(),
 * and seeds it directly with users, posts, messages and favourites. It then writes login or city
 * values into the app's shared preferences and opens a screen with App.start. Because network
 * answers arrive on OkHttp threads, each check runs under App.waitFor, which keeps idling the main
 * looper until the condition holds or time runs out. Results are read from views, from intents
 * recorded by Robolectric's shadows, from toasts, and from the server State the app's requests
 * changed.
 */
package com.zalteno.wuliu;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.itheima.wheelpicker.WheelPicker;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zalteno.wuliu.Activity.Activity.Home.AreaActivity;
import com.zalteno.wuliu.Activity.Activity.Home.MessgeActivity;
import com.zalteno.wuliu.Activity.Activity.Main.CarSourceDetailsActivity;
import com.zalteno.wuliu.Activity.Activity.Main.CarTransferActivity;
import com.zalteno.wuliu.Activity.Activity.Main.CarsSourceActivity;
import com.zalteno.wuliu.Activity.Activity.Main.CarsTransferDetailsActivity;
import com.zalteno.wuliu.Activity.Activity.Main.GoodsActivity;
import com.zalteno.wuliu.Activity.Activity.Main.GoodsDetailsActivity;
import com.zalteno.wuliu.Activity.Activity.Main.JobActivity;
import com.zalteno.wuliu.Activity.Activity.Main.JobsDetailsActivity;
import com.zalteno.wuliu.Activity.Activity.Main.RoadNewsActivity;
import com.zalteno.wuliu.Activity.Activity.Main.RoadNewsDetailsActivity;
import com.zalteno.wuliu.Activity.Activity.Mine.MyFavoriteActivity;
import com.zalteno.wuliu.Activity.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.State;
import stubserver.State.Post;
import stubserver.State.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Activity half, home and browsing: home tab, city, road news, messages, the four listings and favourites. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * Server-side model that lives as long as the server, so data from earlier tests is still
     * there; tests keep their rows apart with fresh phone numbers and nanoTime search tags.
     */
    private static State state;

    @BeforeClass
    public static void server() throws Exception {
        // Must run before any app class reads the base URL system properties, which App.server()
        // sets; @BeforeClass guarantees that order.
        state = App.server().state();
    }

    @After
    public void noPosition() {
        // Clears the amap.* properties that position() sets, so a later test starts with no
        // location; homeTabWithoutPositionOrLogin expects location to fail.
        for (String k : new String[]{"latitude", "longitude", "province", "city", "district"}) {
            System.clearProperty("amap." + k);
        }
    }

    // ---- home ----

    @Test
    public void homeTabShowsSlidesNewsBadgeCityAndStoresPrices() throws Exception {
        User u = login();
        // A message for this user, which the home tab is expected to flag with its tv_messge_hint
        // badge.
        state.addMessage(u.id, "有新的货源匹配您的车源", 1, 0);
        position("唐山市");
        MainActivity main = App.start(MainActivity.class, null);
        View home = main.getSupportFragmentManager().findFragmentById(R.id.fragment_home).getView();
        ViewPager slides = home.findViewById(R.id.viewPager);
        RecyclerView news = home.findViewById(R.id.mRecyclerView);
        // Slides, news and the four price values come from separate requests, so the test waits
        // until all of them have landed before asserting on any of them.
        assertTrue(App.waitFor(() -> slides.getAdapter() != null && news.getAdapter().getItemCount() == 3
                && !prefs().getString("setTopMoney", "").isEmpty() && !prefs().getString("pairMoney", "").isEmpty()
                && !prefs().getString("releaseMoney", "").isEmpty() && !prefs().getString("refreshMoney", "").isEmpty(), 5000));
        assertEquals(3, slides.getAdapter().getCount());
        // Advances the main looper clock by 5 s; the test expects the slide pager to have moved
        // from item 0 to item 1 in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, slides.getCurrentItem());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_messge_hint).getVisibility());
        assertEquals("5.00", prefs().getString("releaseMoney", ""));
        assertEquals("1.00", prefs().getString("refreshMoney", ""));
        assertEquals("2.00", prefs().getString("setTopMoney", ""));
        assertEquals("3.00", prefs().getString("pairMoney", ""));
        assertEquals("唐山市", text(home, R.id.tv_area));
        // The home tab derives cityId from the located city name given by position("唐山市").
        assertEquals("130200", prefs().getString("cityId", ""));

        click(news, 0, R.id.ll_click);
        Intent next = App.waitForNext(main, 2000);
        assertEquals(RoadNewsDetailsActivity.class.getName(), next.getComponent().getClassName());
        // News details receive their id as an int extra, unlike the other detail screens, which
        // receive it as a String (see idIntent and assertDetails).
        assertEquals(1, next.getIntExtra("id", 0));
    }

    @Test
    public void homeTabWithoutPositionOrLogin() throws Exception {
        // An empty token with personnelId "-1" means logged out; city is preset so the test can
        // show that a failed location clears it.
        prefs().edit().putString("token", "").putString("personnelId", "-1").putString("city", "保定市").commit();
        MainActivity main = App.start(MainActivity.class, null);
        View home = main.getSupportFragmentManager().findFragmentById(R.id.fragment_home).getView();
        assertTrue(App.waitFor(() -> "定位失败".equals(text(home, R.id.tv_area)), 5000));
        assertEquals(View.GONE, home.findViewById(R.id.tv_messge_hint).getVisibility());
        assertTrue(ShadowToast.showedToast("定位失败,请手动选择"));
        // The default "x" makes a missing key fail; the app is expected to store an empty string
        // instead.
        assertEquals("", prefs().getString("city", "x"));
    }

    @Test
    public void chooseCityFromAssetsShowsOnHomeTab() throws Exception {
        login();
        position("唐山市");
        // Built directly rather than through App.start so the controller stays at hand for the
        // lifecycle replay below; waitFor does the idling here.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View home = main.getSupportFragmentManager().findFragmentById(R.id.fragment_home).getView();
        assertTrue(App.waitFor(() -> "唐山市".equals(text(home, R.id.tv_area)), 5000));
        home.findViewById(R.id.tv_area).performClick();
        // The intent MainActivity asked to start is handed to App.start, which launches
        // AreaActivity the way the system would.
        AreaActivity area = App.start(AreaActivity.class, App.waitForNext(main, 2000));
        RecyclerView provinces = area.findViewById(R.id.rv_province);
        RecyclerView cities = area.findViewById(R.id.rv_city);
        // 32 provinces from the assets; before any province is tapped, the city list begins with
        // the located city.
        assertEquals(32, provinces.getAdapter().getItemCount());
        assertEquals("唐山市", text(row(cities, 0), R.id.textView));

        // Tapping province row 3 swaps the city list to that province's 11 cities; row 5 is the
        // one the test picks.
        click(provinces, 3, R.id.textView);
        assertEquals(11, cities.getAdapter().getItemCount());
        assertEquals("保定市", text(row(cities, 5), R.id.textView));
        click(cities, 5, R.id.textView);
        // Choosing a city finishes AreaActivity and stores both the city name and its cityId.
        assertTrue(area.isFinishing());
        assertEquals("保定市", prefs().getString("city", ""));
        assertEquals("130600", prefs().getString("cityId", ""));

        // Replays leaving and returning to MainActivity; the home tab is expected to show the
        // newly chosen city once it resumes.
        controller.pause().stop().restart().start().resume();
        App.idle();
        assertEquals("保定市", text(home, R.id.tv_area));
    }

    @Test
    public void roadNewsListOpensNewsPage() throws Exception {
        RoadNewsActivity list = App.start(RoadNewsActivity.class, null);
        RecyclerView rows = list.findViewById(R.id.rv_list);
        assertTrue(App.waitFor(() -> rows.getAdapter().getItemCount() == 4, 5000));
        // All four news items fit on one page, so the refresh layout is expected to have turned
        // off loading more.
        assertTrue(((SmartRefreshLayout) list.findViewById(R.id.mSmartRefreshLayout)).isLoadmoreFinished());
        assertEquals("夏季长途运输安全提示", text(row(rows, 1), R.id.tv_content));

        click(rows, 1, R.id.ll_click);
        RoadNewsDetailsActivity page = App.start(RoadNewsDetailsActivity.class, App.waitForNext(list, 2000));
        assertEquals("夏季长途运输安全提示", text(page.getWindow().getDecorView(), R.id.tv_title_main));
        assertEquals("2024-05-05 14:07", text(page.getWindow().getDecorView(), R.id.tv_time));
        android.webkit.WebView web = find(page.getWindow().getDecorView(), android.webkit.WebView.class);
        // Row 1 carries news id 2, so the WebView is expected to have loaded the page for that id.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("statics/html/roadNewsDetails.html?id=2"));
    }

    @Test
    public void messagesListAndDelete() throws Exception {
        User u = login();
        state.addMessage(u.id, "第一条消息", 1, 0);
        State.Message second = state.addMessage(u.id, "第二条消息", 1, 0);
        MessgeActivity screen = App.start(MessgeActivity.class, null);
        RecyclerView rows = screen.findViewById(R.id.rv_list);
        assertTrue(App.waitFor(() -> rows.getAdapter().getItemCount() == 2, 5000));
        String first = text(row(rows, 0), R.id.tv_content);
        // The order of the two messages is not fixed by this test, so either one may come first.
        assertTrue(first.equals("第二条消息") || first.equals("第一条消息"));

        // Chooses the row that holds the second message, so its removal can be checked on the
        // server by id.
        int index = first.equals("第二条消息") ? 0 : 1;
        click(rows, index, R.id.ll_main);
        // Tapping a message opens a list dialog whose first entry, 删除, is its delete action.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        assertEquals("删除", items.getAdapter().getItem(0));
        items.performItemClick(items.getChildAt(0), 0, 0);
        assertTrue(App.waitFor(() -> rows.getAdapter().getItemCount() == 1, 5000));
        // The delete request must remove the message from the server, not just from the list.
        assertNull(state.messages.get(second.id));
        assertEquals("第一条消息", text(row(rows, 0), R.id.tv_content));
    }

    // ---- car sources ----

    @Test
    public void carSourcesPageFilterAndCall() throws Exception {
        // The poster is a separate user and nobody logs in here; the list and its call button work
        // while logged out.
        User owner = state.addUser(phone(), "123456");
        // Stored as typeDataOne and then searched for, so posts left over from other tests do not
        // match.
        String tag = "T" + System.nanoTime();
        // 8 + 3 = 11 matching posts: the first page shows 10, and loading more adds the last one.
        for (int i = 0; i < 8; i++) post(State.W_CAR, owner, "厢货", "河北省,保定市,竞秀区", tag);
        for (int i = 0; i < 3; i++) post(State.W_CAR, owner, "挖机", "河北省,保定市,莲池区", tag);
        // Gives the list a city, which the area filter needs (see areaFilterWithoutCityOnlyWarns).
        place("保定市", "130600");
        // With the permission granted, confirming starts ACTION_CALL directly;
        // callWithoutPermissionOnlyAsksForIt covers the other path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        CarsSourceActivity list = App.start(CarsSourceActivity.class, null);
        assertEquals("保定市", text(list.getWindow().getDecorView(), R.id.tv_area));
        RecyclerView rows = list.findViewById(R.id.rv_list);
        search(list, tag);
        assertTrue(App.waitFor(() -> rows.getAdapter().getItemCount() == 10, 5000));
        loadMore(list.findViewById(R.id.mSmartRefreshLayout), rows);
        assertTrue(App.waitFor(() -> rows.getAdapter().getItemCount() == 11, 5000));

        list.findViewById(R.id.ll_car).performClick();
        // Wheel entry 7 is expected to be 挖机, which only the 3 posts in 莲池区 have.
        choose(7);
        assertTrue(App.waitFor(() -> rows.getAdapter().getItemCount() == 3, 5000));
        assertEquals("挖机", text(list.getWindow().getDecorView(), R.id.tv_car));
        list.findViewById(R.id.ll_area).performClick();
        // Filters combine: 挖机 together with 竞秀区 matches nothing, while 挖机 together with 莲池区,
        // chosen next, matches the 3 posts.
        choose(1);
        assertTrue(App.waitFor(() -> rows.getAdapter().getItemCount() == 0, 5000));
        assertEquals("竞秀区", text(list.getWindow().getDecorView(), R.id.tv_area));
        list.findViewById(R.id.ll_area).performClick();
        choose(2);
        assertTrue(App.waitFor(() -> rows.getAdapter().getItemCount() == 3, 5000));
        assertEquals("莲池区", text(list.getWindow().getDecorView(), R.id.tv_area));

        // The phone icon opens a confirm popup, and the call is only started once confirm() taps
        // it.
        click(rows, 0, R.id.iv_phone);
        confirm();
        Intent call = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + owner.phone, call.getDataString());
        click(rows, 0, R.id.ll_car_info);
        // getNextStartedActivity hands out started intents in order, and the call intent was
        // already taken above.
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(CarSourceDetailsActivity.class.getName(), details.getComponent().getClassName());
    }

    @Test
    public void carSourceDetailsCollectShareAndCall() throws Exception {
        User owner = state.addUser(phone(), "123456");
        Post car = post(State.W_CAR, owner, "厢货", "河北省,保定市,竞秀区", "4.2米");
        User me = login();
        place("保定市", "130600");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        CarSourceDetailsActivity screen = App.start(CarSourceDetailsActivity.class, idIntent(CarSourceDetailsActivity.class, car.id));
        View root = screen.getWindow().getDecorView();
        assertTrue(App.waitFor(() -> "厢货".equals(text(root, R.id.tv_car_name)), 5000));
        // placeName's commas are dropped for display: "河北省,保定市,竞秀区" becomes "河北省保定市竞秀区".
        assertEquals("河北省保定市竞秀区", text(root, R.id.tv_area));
        // typeDataOne is shown as the car info line.
        assertEquals("4.2米", text(root, R.id.tv_car_info));

        collectTwice(screen, R.id.ll_star, me, car);
        // Two taps leave the post uncollected, so the label is back to 收藏.
        assertEquals("收藏", text(root, R.id.tv_star));
        share(screen);
        screen.findViewById(R.id.tv_call).performClick();
        confirm();
        assertEquals("tel:" + owner.phone, shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void callWithoutPermissionOnlyAsksForIt() throws Exception {
        User owner = state.addUser(phone(), "123456");
        Post car = post(State.W_CAR, owner, "厢货", "河北省,保定市,竞秀区", "");
        CarSourceDetailsActivity screen = App.start(CarSourceDetailsActivity.class, idIntent(CarSourceDetailsActivity.class, car.id));
        assertTrue(App.waitFor(() -> "厢货".equals(text(screen.getWindow().getDecorView(), R.id.tv_car_name)), 5000));
        screen.findViewById(R.id.tv_call).performClick();
        confirm();
        // Robolectric records requestPermissions as a started activity with this action; the null
        // that follows shows no call intent came after it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivity().getAction());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void collectRefusedWhenLoggedOutOrPostGone() throws Exception {
        User owner = state.addUser(phone(), "123456");
        Post car = post(State.W_CAR, owner, "厢货", "河北省,保定市,竞秀区", "");
        CarSourceDetailsActivity screen = App.start(CarSourceDetailsActivity.class, idIntent(CarSourceDetailsActivity.class, car.id));
        assertTrue(App.waitFor(() -> "厢货".equals(text(screen.getWindow().getDecorView(), R.id.tv_car_name)), 5000));
        // No login() in this test, so the app is expected to refuse with 请先登录 and leave the label
        // as it was.
        screen.findViewById(R.id.ll_star).performClick();
        assertTrue(App.waitFor(() -> ShadowToast.showedToast("请先登录"), 5000));
        assertEquals("收藏", text(screen.getWindow().getDecorView(), R.id.tv_star));

        // With the post removed from the server, the details request finds nothing, the app shows
        // a toast and the fields stay empty.
        state.posts.remove(car.id);
        CarSourceDetailsActivity gone = App.start(CarSourceDetailsActivity.class, idIntent(CarSourceDetailsActivity.class, car.id));
        assertTrue(App.waitFor(() -> ShadowToast.showedToast("信息不存在或已删除"), 5000));
        assertEquals("", text(gone.getWindow().getDecorView(), R.id.tv_car_name));
    }

    @Test
    public void areaFilterWithoutCityOnlyWarns() throws Exception {
        // No place() here, so no city is stored and the area filter can only warn.
        CarsSourceActivity list = App.start(CarsSourceActivity.class, null);
        list.findViewById(R.id.ll_area).performClick();
        assertTrue(ShadowToast.showedToast("未获取城市,无法获取对应区县"));
    }

    // ---- car transfers ----

    @Test
    public void carTransfersListDetailsCollectShareAndCall() throws Exception {
        User owner = state.addUser(phone(), "123456");
        String tag = "T" + System.nanoTime();
        Post first = post(State.W_TRANSFER, owner, "牵引车", "河北省,唐山市,路南区", tag);
        // These extra fields feed the list title, which joins brand and car type as "解放 牵引车", and
        // the details price.
        first.fields.put("brand", "解放");
        first.fields.put("price", "12万");
        first.fields.put("imgUrls", ",files/banner1.png,files/banner2.png");
        post(State.W_TRANSFER, owner, "厢货", "河北省,唐山市,路北区", tag);
        User me = login();
        place("唐山市", "130200");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        CarTransferActivity list = App.start(CarTransferActivity.class, null);
        RecyclerView rows = list.findViewById(R.id.rv_list);
        search(list, tag);
        assertTrue(App.waitFor(() -> rows.getAdapter().getItemCount() == 2, 5000));
        list.findViewById(R.id.ll_area).performClick();
        // Area entry 1 is expected to be 路南区, which only the first post has.
        choose(1);
        assertTrue(App.waitFor(() -> rows.getAdapter().getItemCount() == 1, 5000));
        assertEquals("路南区", text(list.getWindow().getDecorView(), R.id.tv_area));
        assertEquals("解放 牵引车", text(row(rows, 0), R.id.tv_car_name));

        click(rows, 0, R.id.ll_car_info);
        CarsTransferDetailsActivity screen = App.start(CarsTransferDetailsActivity.class, shadowOf(list).getNextStartedActivity());
        View root = screen.getWindow().getDecorView();
        assertTrue(App.waitFor(() -> "12万".equals(text(root, R.id.tv_price)), 5000));
        // The contact line is built from the poster's phone number.
        assertEquals("联系人：" + owner.phone, text(root, R.id.tv_name));
        collectTwice(screen, R.id.ll_star, me, first);
        share(screen);
        screen.findViewById(R.id.ll_call).performClick();
        confirm();
        assertEquals("tel:" + owner.phone, shadowOf(screen).getNextStartedActivity().getDataString());
    }

    // ---- goods ----

    @Test
    public void goodsListFiltersDetailsCollectShareAndCall() throws Exception {
        User owner = state.addUser(phone(), "123456");
        String tag = "T" + System.nanoTime();
        // The type "2" post is the one the list and details label 整车; the type "1" post is shown
        // as 配货.
        Post whole = goods(owner, "2", "厢货", "北京市,北京市,朝阳区", tag);
        goods(owner, "1", "", "北京市,北京市,海淀区", tag);
        User me = login();
        place("石家庄市", "130100");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        GoodsActivity list = App.start(GoodsActivity.class, null);
        RecyclerView rows = list.findViewById(R.id.rv_list);
        search(list, tag);
        assertTrue(App.waitFor(() -> rows.getAdapter().getItemCount() == 2, 5000));
        // The terminus popup has three wheels; setting the third to index 2 and confirming filters
        // to 朝阳区, leaving only the first post.
        list.findViewById(R.id.ll_terminus).performClick();
        ((WheelPicker) popup().getContentView().findViewById(R.id.data_3)).setSelectedItemPosition(2);
        popup().getContentView().findViewById(R.id.sure).performClick();
        assertTrue(App.waitFor(() -> rows.getAdapter().getItemCount() == 1, 5000));
        assertEquals("朝阳区", text(list.getWindow().getDecorView(), R.id.tv_terminus));
        list.findViewById(R.id.ll_terminus).performClick();
        // tv_all clears the terminus filter, bringing back both posts and the 全部 label.
        popup().getContentView().findViewById(R.id.tv_all).performClick();
        assertTrue(App.waitFor(() -> rows.getAdapter().getItemCount() == 2, 5000));
        assertEquals("全部", text(list.getWindow().getDecorView(), R.id.tv_terminus));

        list.findViewById(R.id.ll_type).performClick();
        choose(2);
        assertTrue(App.waitFor(() -> rows.getAdapter().getItemCount() == 1, 5000));
        assertEquals("配货", text(row(rows, 0), R.id.tv_type));
        list.findViewById(R.id.ll_car_type).performClick();
        choose(1);
        // The count is 1 both before and after this filter, so the wait also checks the row's type
        // to be sure the new results have arrived.
        assertTrue(App.waitFor(() -> rows.getAdapter().getItemCount() == 1 && "整车".equals(text(row(rows, 0), R.id.tv_type)), 5000));
        assertEquals("整车", text(list.getWindow().getDecorView(), R.id.tv_type));

        click(rows, 0, R.id.ll_main);
        GoodsDetailsActivity screen = App.start(GoodsDetailsActivity.class, shadowOf(list).getNextStartedActivity());
        View root = screen.getWindow().getDecorView();
        assertTrue(App.waitFor(() -> "整车".equals(text(root, R.id.tv_car_info)), 5000));
        assertEquals("朝阳区", text(root, R.id.tv_area_end));
        // The stored price "800" is shown with a ¥ prefix.
        assertEquals("¥800", text(root, R.id.tv_money));
        collectTwice(screen, R.id.ll_star, me, whole);
        share(screen);
        screen.findViewById(R.id.tv_call).performClick();
        confirm();
        assertEquals("tel:" + owner.phone, shadowOf(screen).getNextStartedActivity().getDataString());
    }

    // ---- jobs ----

    @Test
    public void jobsListFilterDetailsCollectShareAndCall() throws Exception {
        User owner = state.addUser(phone(), "123456");
        String tag = "T" + System.nanoTime();
        Post hiring = job(owner, "1", tag);
        job(owner, "3", tag);
        User me = login();
        place("石家庄市", "130100");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        JobActivity list = App.start(JobActivity.class, null);
        RecyclerView rows = list.findViewById(R.id.rv_list);
        search(list, tag);
        assertTrue(App.waitFor(() -> rows.getAdapter().getItemCount() == 2, 5000));
        list.findViewById(R.id.ll_job_type).performClick();
        // Job type entry 1 leaves only the jobType "1" post, labelled 招聘.
        choose(1);
        assertTrue(App.waitFor(() -> rows.getAdapter().getItemCount() == 1, 5000));
        assertEquals("招聘", text(row(rows, 0), R.id.tv_title));

        click(rows, 0, R.id.ll_job_info);
        JobsDetailsActivity screen = App.start(JobsDetailsActivity.class, shadowOf(list).getNextStartedActivity());
        View root = screen.getWindow().getDecorView();
        assertTrue(App.waitFor(() -> "招聘".equals(text(root, R.id.tv_type)), 5000));
        assertEquals("5年", text(root, R.id.tv_job_exp));
        // On the job screen the star is iv_star rather than ll_star.
        collectTwice(screen, R.id.iv_star, me, hiring);
        share(screen);
        screen.findViewById(R.id.tv_phone).performClick();
        confirm();
        assertEquals("tel:" + owner.phone, shadowOf(screen).getNextStartedActivity().getDataString());
    }

    // ---- favourites ----

    @Test
    public void favouritesFourTabsOpenTheirDetails() throws Exception {
        User owner = state.addUser(phone(), "123456");
        User me = login();
        Post g1 = goods(owner, "1", "", "北京市,北京市,朝阳区", "x"), g2 = goods(owner, "2", "厢货", "北京市,北京市,海淀区", "y");
        Post c = post(State.W_CAR, owner, "厢货", "河北省,保定市,竞秀区", "");
        Post t = post(State.W_TRANSFER, owner, "厢货", "河北省,保定市,竞秀区", "");
        Post j = job(owner, "2", "");
        // Favourites are written straight into the server State; the app only reads them here.
        for (Post p : new Post[]{g1, g2, c, t, j}) me.favourites.add(p.id);
        MyFavoriteActivity screen = App.start(MyFavoriteActivity.class, null);
        RecyclerView goodsRows = screen.findViewById(R.id.rv_goods_list);
        assertTrue(App.waitFor(() -> goodsRows.getAdapter().getItemCount() == 2, 5000));
        click(goodsRows, 0, R.id.ll_main);
        // The test expects row 0 of the goods tab to be g2, the later of the two goods.
        assertDetails(screen, GoodsDetailsActivity.class, g2.id);

        // Each row gives the tab button, its list, the row's click target, the expected details
        // screen and the post id it should receive.
        Object[][] tabs = {{R.id.tv_car, R.id.rv_car_list, R.id.ll_car_info, CarSourceDetailsActivity.class, c.id},
                {R.id.tv_car_transfer, R.id.rv_car_transfer_list, R.id.ll_car_info, CarsTransferDetailsActivity.class, t.id},
                {R.id.tv_job, R.id.rv_job_list, R.id.ll_job_info, JobsDetailsActivity.class, j.id}};
        for (Object[] tab : tabs) {
            screen.findViewById((Integer) tab[0]).performClick();
            RecyclerView rows = screen.findViewById((Integer) tab[1]);
            // Also waits for the list to be visible, so the tab switch has actually happened.
            assertTrue(App.waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.isShown(), 5000));
            click(rows, 0, (Integer) tab[2]);
            assertDetails(screen, (Class<?>) tab[3], (Integer) tab[4]);
        }
    }

    @Test
    public void favouritesTabClickStartsItsListFromTheFirstPage() throws Exception {
        User owner = state.addUser(phone(), "123456");
        User me = login();
        // 12 favourites are needed so the goods list needs a second page.
        for (int i = 0; i < 12; i++) me.favourites.add(goods(owner, "2", "厢货", "北京市,北京市,朝阳区", "g" + i).id);
        me.favourites.add(post(State.W_CAR, owner, "厢货", "河北省,保定市,竞秀区", "").id);
        MyFavoriteActivity screen = App.start(MyFavoriteActivity.class, null);
        RecyclerView goodsRows = screen.findViewById(R.id.rv_goods_list), carRows = screen.findViewById(R.id.rv_car_list);
        assertTrue(App.waitFor(() -> goodsRows.getAdapter().getItemCount() == 10, 5000));
        loadMore(screen.findViewById(R.id.mSmartRefreshLayout_goods_list), goodsRows);
        assertTrue(App.waitFor(() -> goodsRows.getAdapter().getItemCount() == 12, 5000));
        screen.findViewById(R.id.tv_car).performClick();
        assertTrue(App.waitFor(() -> carRows.getAdapter().getItemCount() == 1, 5000));
        screen.findViewById(R.id.tv_goods).performClick();
        // The condition never holds, so this just runs the looper for about 500 ms to let any
        // reload land; its result is ignored.
        App.waitFor(() -> false, 500);
        // Coming back to the goods tab reloads from the first page: 10 rows, not the 12 held
        // before.
        assertEquals(10, goodsRows.getAdapter().getItemCount());
    }

    @Test
    public void collectedGoodsShowAsCollected() throws Exception {
        User owner = state.addUser(phone(), "123456");
        User me = login();
        Post whole = goods(owner, "2", "厢货", "北京市,北京市,朝阳区", "x");
        me.favourites.add(whole.id);
        MyFavoriteActivity favourites = App.start(MyFavoriteActivity.class, null);
        RecyclerView rows = favourites.findViewById(R.id.rv_goods_list);
        assertTrue(App.waitFor(() -> rows.getAdapter().getItemCount() == 1, 5000));
        click(rows, 0, R.id.ll_main);
        GoodsDetailsActivity screen = App.start(GoodsDetailsActivity.class, shadowOf(favourites).getNextStartedActivity());
        View root = screen.getWindow().getDecorView();
        assertTrue(App.waitFor(() -> "整车".equals(text(root, R.id.tv_car_info)), 5000));
        // The post is already a favourite, so details open showing 已收藏.
        assertEquals("已收藏", text(root, R.id.tv_star));
        screen.findViewById(R.id.ll_star).performClick();
        assertTrue(App.waitFor(() -> !me.favourites.contains(whole.id), 5000));
        assertTrue(App.waitFor(() -> "收藏".equals(text(root, R.id.tv_star)), 2000));
    }

    // ---- helpers ----

    private static SharedPreferences prefs() {
        // The preferences file the app itself uses, so tests can read values the app stored, such
        // as cityId.
        return RuntimeEnvironment.getApplication().getSharedPreferences("SHARE_MAIN_KEY", Context.MODE_PRIVATE);
    }

    private static String phone() {
        // "139" plus 8 digits taken from microseconds modulo 10^8. For example, nanoTime
        // 123456789012345 gives 123456789012, then 56789012, so the number is "13956789012". Each
        // call gives a new 11-digit number unless two calls fall in the same microsecond.
        return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
    }

    /** A new user, logged in the way LoginActivity stores a login. */
    private static User login() {
        User u = state.addUser(phone(), "123456");
        u.token = state.newToken();
        // commit() writes synchronously, so the login is in place before the next activity reads
        // it.
        prefs().edit().putString("token", u.token).putString("personnelId", String.valueOf(u.id)).putBoolean("isLogin", true).commit();
        return u;
    }

    /** The position the AMap stand-in reports, in a city of the assets. */
    private static void position(String city) {
        System.setProperty("amap.latitude", "39.63");
        System.setProperty("amap.longitude", "118.18");
        System.setProperty("amap.province", "河北省");
        System.setProperty("amap.city", city);
        // These are read by the location code as its reported position; the @After method clears
        // them.
        System.setProperty("amap.district", "路南区");
    }

    /** What the home tab stores once it has located the phone. */
    private static void place(String city, String cityId) {
        // Fixed coordinates; the tests only check the city-based behaviour.
        prefs().edit().putString("city", city).putString("cityId", cityId)
                .putString("latitude", "38.87").putString("longitude", "115.46").commit();
    }

    private static Post post(String kind, User owner, String carType, String placeName, String typeDataOne) {
        Map<String, String> f = new LinkedHashMap<>();
        f.put("carType", carType);
        f.put("placeName", placeName);
        f.put("coordinates", "38.86,115.48");
        // typeDataOne is both the search tag and the info text the details screen shows.
        f.put("typeDataOne", typeDataOne);
        return state.addPost(kind, owner.id, f);
    }

    private static Post goods(User owner, String type, String carType, String end, String cargo) {
        Map<String, String> f = new LinkedHashMap<>();
        f.put("type", type);
        f.put("carType", carType);
        // cargoName carries the search tag for goods.
        f.put("cargoName", cargo);
        f.put("startPlaceName", "河北省,石家庄市,长安区");
        f.put("endPlaceName", end);
        f.put("departureTime", "2024-06-01 08:00");
        // Shown as ¥800 on the details screen.
        f.put("price", "800");
        return state.addPost(State.W_GOODS, owner.id, f);
    }

    private static Post job(User owner, String jobType, String tag) {
        Map<String, String> f = new LinkedHashMap<>();
        f.put("jobType", jobType);
        f.put("carType", "牵引车");
        f.put("placeName", "河北省,石家庄市,长安区");
        f.put("coordinates", "38.04,114.51");
        f.put("workExperience", "5年");
        // For jobs the search tag also goes in typeDataOne.
        f.put("typeDataOne", tag);
        return state.addPost(State.W_JOB, owner.id, f);
    }

    private static Intent idIntent(Class<?> type, int id) {
        // The id goes in as a String extra, the form assertDetails expects the lists to send.
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("id", String.valueOf(id));
    }

    private static void search(Activity list, String keyword) {
        ((TextView) list.findViewById(R.id.et_search)).setText(keyword);
        // Setting the text alone does nothing; tapping the search icon runs the query.
        list.findViewById(R.id.iv_search).performClick();
    }

    /** Taps the star: collected on the server, then tapped again: no longer. */
    private static void collectTwice(Activity screen, int star, User me, Post post) throws Exception {
        screen.findViewById(star).performClick();
        // Checks the server state first, then the toast, so a toast without a real server change
        // still fails.
        assertTrue(App.waitFor(() -> me.favourites.contains(post.id), 5000));
        assertTrue(App.waitFor(() -> ShadowToast.showedToast("收藏成功"), 2000));
        screen.findViewById(star).performClick();
        assertTrue(App.waitFor(() -> !me.favourites.contains(post.id), 5000));
        assertTrue(App.waitFor(() -> ShadowToast.showedToast("取消收藏成功"), 2000));
    }

    /** WeChat share: the ShareSDK stand-in has no WeChat client. */
    private static void share(Activity screen) {
        // iv_right opens the share popup; tapping its WeChat entry is expected to show 未安装微信.
        screen.findViewById(R.id.iv_right).performClick();
        popup().getContentView().findViewById(R.id.wechat).performClick();
        assertTrue(ShadowToast.showedToast("未安装微信"));
    }

    private static PopupWindow popup() {
        // The latest popup the app opened; callers must use it right after the tap that opens it,
        // or they get an older one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void confirm() {
        // The confirm button of the dialog-style popup shown before a call.
        popup().getContentView().findViewById(R.id.confirm).performClick();
    }

    /** Picks an entry of the one-wheel popup and confirms it. */
    private static void choose(int position) {
        View content = popup().getContentView();
        ((WheelPicker) content.findViewById(R.id.data_1)).setSelectedItemPosition(position);
        // The choice only applies once sure is tapped.
        content.findViewById(R.id.sure).performClick();
    }

    private static void assertDetails(Activity from, Class<?> type, int id) {
        // Takes the oldest intent not yet consumed from that activity.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(id), next.getStringExtra("id"));
    }

    /** Scrolls the list to its end and drags the refresh layout up past its footer. */
    private static void loadMore(View layout, RecyclerView rows) {
        // Scrolls to the last row and idles so the layout applies before the drag.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        App.idle();
        long t = SystemClock.uptimeMillis();
        // The gesture starts 10 px above the layout's bottom edge, so the layout must already have
        // a size.
        float x = layout.getWidth() / 2f, y = layout.getHeight() - 10;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 60 px each pull 600 px upward, which is expected to be past the footer and
        // to trigger loading more.
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        // The release completes the gesture 200 ms after the press.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 600, 0));
    }

    private static View row(RecyclerView rows, int position) {
        // Measures and lays out 1080×20000 px so every row is bound;
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 20000);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void click(RecyclerView rows, int position, int id) {
        row(rows, position).findViewById(id).performClick();
        // Idles so dialogs, popups and started intents from the click exist before the next step.
        App.idle();
    }

    private static String text(View root, int id) {
        // Assumes the id names a TextView; a missing view throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search that returns the first match in child order, or null when none is
        // found.
        if (type.isInstance(root)) return (T) root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
