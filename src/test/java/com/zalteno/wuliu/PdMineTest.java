/*
 * Drives the pd half's Mine screens in Robolectric against the server that App.server() returns:
 * the user's own posts of each kind, refresh, set on top and delete, orders placed and handled,
 * balance, recharge and withdrawal. Each test calls login with a fresh user, so the lists it reads
 * hold only that user's posts and orders, even though the server state is shared by the whole
 * class. Posts and orders are written straight into server.state(), and the screens load them. The
 * tests then click rows and popup buttons and check both the screens and the changed state, such
 * as balances, order status and removed posts.
 */
package com.zalteno.wuliu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalteno.wuliu.pd_activity.MainActivity;
import com.zalteno.wuliu.pd_activity.cargos.CargosActivity;
import com.zalteno.wuliu.pd_activity.cargos.CargosDetailsActivity;
import com.zalteno.wuliu.pd_activity.cargos.UpdateCargosActivity;
import com.zalteno.wuliu.pd_activity.mime.CargosOrderActivity;
import com.zalteno.wuliu.pd_activity.mime.UserBalanceActivity;
import com.zalteno.wuliu.pd_activity.mime.UserLaunchsActivity;
import com.zalteno.wuliu.pd_activity.mime.UserOrderActivity;
import com.zalteno.wuliu.pd_activity.mime.UserRechargeActivity;
import com.zalteno.wuliu.pd_activity.mime.UserTakeCashActivity;
import com.zalteno.wuliu.pd_activity.mime.user_launch_activity.UserLaunchCarTransferActivity;
import com.zalteno.wuliu.pd_activity.mime.user_launch_activity.UserLaunchCargosActivity;
import com.zalteno.wuliu.pd_activity.mime.user_launch_activity.UserLaunchCarsActivity;
import com.zalteno.wuliu.pd_activity.mime.user_launch_activity.UserLaunchRecruitmentActivity;
import com.zalteno.wuliu.pd_activity.mime.user_launch_activity.UserLaunchRoadRescueActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The pd half's Mine jobs: my posts, refresh and set on top, orders, balance, recharge, withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class PdMineTest {
    /**
     * Counter for phone numbers; each new user takes the next value, so no two users of a run
     * share a phone.
     */
    private static final AtomicInteger PHONES = new AtomicInteger(1000);
    /**
     * Fetched once per class; state() is read from it wherever needed.
     */
    private static StubServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = App.server();
    }

    /**
     * Opens each kind's my-posts screen through the Mine tab's popup; on the cargos screen a row
     * also opens details and the edit screen.
     */
    @Test
    public void myPostsOfEachKindFromTheMineTab() throws Exception {
        State.User me = login(0);
        post(State.F_GOODS, me, "钢材");
        post(State.F_GOODS, me, "水泥");
        State.Post car = post(State.F_CAR, me, "我的车");
        // The post returned by addPost is changed in place before any screen loads it.
        car.fields.put("type", "洒水车");   // its volume in type1
        car.fields.put("type1", "8");
        post(State.F_TRANSFER, me, "转让车");
        post(State.F_RESCUE, me, "救援");
        post(State.F_JOB, me, "招司机");
        MainActivity main = App.start(MainActivity.class, null);
        // entries[i] and screens[i] must stay aligned: each popup entry opens the screen at the
        // same index.
        int[] entries = {R.id.cars, R.id.cargos, R.id.road_rescue, R.id.zp_qz, R.id.car_transfer};
        Class<?>[] screens = {UserLaunchCarsActivity.class, UserLaunchCargosActivity.class, UserLaunchRoadRescueActivity.class,
                UserLaunchRecruitmentActivity.class, UserLaunchCarTransferActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // The popup is opened afresh each round, and popup() takes the newest one.
            main.findViewById(R.id.user_launchs).performClick();
            popup().findViewById(entries[i]).performClick();
            Intent next = App.waitForNext(main, 2000);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            Activity screen = App.start(screens[i].asSubclass(Activity.class), next);
            // Only cargos has two posts of this user and every other kind has one; each list adds
            // a footer row.
            int rows = i == 1 ? 2 : 1;
            assertTrue(App.describe(screen), App.waitFor(() -> list(screen).getAdapter().getCount() == rows + 1, 5000));
            // texts ends each text with '|', so 8立方| matches a whole text; the sprinkler row is
            // row 0.
            if (i == 0) assertEquals(0, indexOf(screen, "8立方|"));
            if (i == 1) { // a row opens its details and its edit screen
                // A row click opens the details of the post.
                list(screen).performItemClick(row(screen, 0), 0, 0);
                assertEquals(CargosDetailsActivity.class.getName(), App.waitForNext(screen, 2000).getComponent().getClassName());
                // The row's update button must open the edit screen with a numeric id.
                row(screen, 0).findViewById(R.id.update).performClick();
                Intent edit = App.waitForNext(screen, 2000);
                assertEquals(UpdateCargosActivity.class.getName(), edit.getComponent().getClassName());
                assertTrue(edit.getStringExtra("id").matches("\\d+"));
            }
        }
    }

    @Test
    public void deleteFromMyPostsReloadsTheList() throws Exception {
        State.User me = login(0);
        State.Post steel = post(State.F_GOODS, me, "钢材");
        post(State.F_GOODS, me, "水泥");
        UserLaunchCargosActivity screen = App.start(UserLaunchCargosActivity.class, null);
        // Two posts plus the footer.
        assertTrue(App.waitFor(() -> list(screen).getAdapter().getCount() == 3, 5000));
        row(screen, indexOf(screen, "钢材")).findViewById(R.id.delete).performClick();
        assertEquals("确定删除此条信息", text(popup(), R.id.hint_content));
        popup().findViewById(R.id.confirm).performClick();
        // After the reload, one post plus the footer.
        assertTrue(App.waitFor(() -> list(screen).getAdapter().getCount() == 2, 5000));
        assertFalse(server.state().posts.containsKey(steel.id));
        // -1 because indexOf finds no row with that text.
        assertEquals(-1, indexOf(screen, "钢材"));
    }

    /**
     * UserLaunchsActivity is started with an explicit Intent; it saves the balance to prefs and
     * shows the car and cargo pages as tabs.
     */
    @Test
    public void tabbedMyPostsScreenStartsByItsIntent() throws Exception {
        State.User me = login(55.5);
        post(State.F_CAR, me, "我的车");
        post(State.F_GOODS, me, "钢材");
        post(State.F_GOODS, me, "水泥");
        UserLaunchsActivity screen = App.start(UserLaunchsActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserLaunchsActivity.class));
        // The balance is saved as the string "55.5" under userBalance, in prefs of the same name.
        assertTrue(App.waitFor(() -> "55.5".equals(prefs("userBalance").getString("userBalance", "")), 5000));
        assertTrue(App.waitFor(() -> tabRows(screen, 0) == 1, 5000));
        ((android.view.ViewGroup) screen.findViewById(R.id.BtnLayout)).getChildAt(1).performClick();
        assertTrue(App.waitFor(() -> tabRows(screen, 1) == 2, 5000));
        assertTrue(App.describe(screen).contains("钢材"));
    }

    /**
     * Refresh and set on top from a my-posts row, each confirmed in a popup and followed by a jump
     * to the goods list.
     */
    @Test
    public void refreshAndSetTopFromMyPosts() throws Exception {
        State.User me = login(100);
        State.Post steel = post(State.F_GOODS, me, "钢材");
        UserLaunchCargosActivity screen = App.start(UserLaunchCargosActivity.class, null);
        assertTrue(App.waitFor(() -> list(screen).getAdapter().getCount() == 2, 5000));
        row(screen, 0).findViewById(R.id.refresh).performClick();
        assertEquals("确定刷新此条信息", text(popup(), R.id.hint_content));
        popup().findViewById(R.id.confirm).performClick();
        Intent next = App.waitForNext(screen, 5000);
        assertEquals(CargosActivity.class.getName(), next.getComponent().getClassName());
        // The toast reports the refreshes left; used counts the repeat uses recorded for this
        // user, one after this refresh.
        assertEquals("刷新成功,货源信息剩余刷新次数：2次", toast());
        assertEquals(1, server.state().used(me, "repeat", ""));

        // The balance screen is opened and waited on before the set-top popup's balance is
        // compared with 100.0.
        UserBalanceActivity balance = App.start(UserBalanceActivity.class, null); // 余额 on the Mine tab
        assertTrue(App.waitFor(() -> "100.0".equals(text(balance.getWindow().getDecorView(), R.id.tv_account_balance)), 5000));
        row(screen, 0).findViewById(R.id.set_top).performClick();
        View top = popup();
        assertEquals("100.0元", text(top, R.id.user_balance));
        // h3 selects 30 yuan, so paying it leaves 100 - 30 = 70.
        top.findViewById(R.id.h3).performClick();
        assertEquals("30元", text(top, R.id.need_pay));
        top.findViewById(R.id.confirm).performClick();
        next = App.waitForNext(screen, 5000);
        assertEquals(CargosActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("置顶成功,货源信息剩余置顶次数：2次", toast());
        assertEquals(70.0, me.balance, 0.001);
        // The post is now on top on the server.
        assertTrue(steel.isTop());
    }

    /**
     * With a balance of 20, the d1 option is refused by toast, and neither the balance nor the top
     * flag changes.
     */
    @Test
    public void setTopWithTooLittleBalanceIsRefused() throws Exception {
        State.User me = login(20);
        State.Post steel = post(State.F_GOODS, me, "钢材");
        CargosDetailsActivity details = details(steel);
        details.findViewById(R.id.is_top).performClick();
        View top = popup();
        top.findViewById(R.id.d1).performClick();
        top.findViewById(R.id.confirm).performClick();
        assertTrue(App.waitFor(() -> "余额不足，请先充值".equals(toast()), 5000));
        assertEquals(20.0, me.balance, 0.001);
        assertFalse(steel.isTop());
    }

    /**
     * The same three actions from the details screen: refresh, set on top with h1, then a delete
     * that finishes the screen.
     */
    @Test
    public void refreshSetTopAndDeleteFromDetails() throws Exception {
        State.User me = login(50);
        State.Post steel = post(State.F_GOODS, me, "钢材");
        CargosDetailsActivity details = details(steel);
        details.findViewById(R.id.refresh).performClick();
        popup().findViewById(R.id.confirm).performClick();
        assertEquals(CargosActivity.class.getName(), App.waitForNext(details, 5000).getComponent().getClassName());
        // One refresh is recorded for this user.
        assertEquals(1, server.state().used(me, "repeat", ""));

        details.findViewById(R.id.is_top).performClick();
        popup().findViewById(R.id.h1).performClick();
        popup().findViewById(R.id.confirm).performClick();
        assertEquals(CargosActivity.class.getName(), App.waitForNext(details, 5000).getComponent().getClassName());
        // h1 costs 10 here: 50 - 10 = 40.
        assertEquals(40.0, me.balance, 0.001);

        details.findViewById(R.id.delete).performClick();
        assertEquals("确定删除此条信息", text(popup(), R.id.hint_content));
        popup().findViewById(R.id.confirm).performClick();
        assertTrue(App.waitFor(details::isFinishing, 5000));
        assertFalse(server.state().posts.containsKey(steel.id));
        // After a delete, the prefs file del_flag holds "1" under the key del_falg.
        assertEquals("1", prefs("del_flag").getString("del_falg", ""));
    }

    /**
     * Checks of the order form: an empty count, a count over the need, then a valid count that
     * creates the order and opens my orders.
     */
    @Test
    public void placeAnOrderOnAnotherUsersCargo() throws Exception {
        // The cargo belongs to another user, because the logged-in user orders on someone else's
        // cargo.
        State.User owner = user(0);
        State.Post steel = post(State.F_GOODS, owner, "钢材");
        State.User me = login(0);
        CargosDetailsActivity details = details(steel);
        details.findViewById(R.id.xiadan).performClick();
        View pop = popup();
        pop.findViewById(R.id.confirm).performClick();
        assertEquals("请输入提供车辆数", toast());
        ((EditText) pop.findViewById(R.id.can_suply_car)).setText("9");
        pop.findViewById(R.id.confirm).performClick();
        // The helper's needCount is 3, so 9 is refused and no order is made.
        assertEquals("超过需求车辆数了，请重新输入", toast());
        assertNull(orderOf(me));
        ((EditText) pop.findViewById(R.id.can_suply_car)).setText("2");
        pop.findViewById(R.id.confirm).performClick();
        Intent next = App.waitForNext(details, 5000);
        assertEquals(UserOrderActivity.class.getName(), next.getComponent().getClassName());
        // 2 is within 3, and the stored order carries the count typed.
        assertEquals(2, orderOf(me).supplyCount);
        UserOrderActivity orders = App.start(UserOrderActivity.class, next);
        // The order list describes each order by the number of cars supplied.
        assertTrue(App.waitFor(() -> App.describe(orders).contains("已提供 2 辆车"), 5000));
    }

    /**
     * Three orders by this user on three cargos: arbitration on the first, completion on the
     * second and deletion on the third, each confirmed in a popup.
     */
    @Test
    public void myOrdersArbitrateCompleteDelete() throws Exception {
        State.User owner = user(0);
        State.User me = login(0);
        State.Order a = order(post(State.F_GOODS, owner, "甲货"), me);
        State.Order b = order(post(State.F_GOODS, owner, "乙货"), me);
        State.Order c = order(post(State.F_GOODS, owner, "丙货"), me);
        String[] buttons = {"zhongcai", "complete", "delete"};
        int[] ids = {R.id.zhongcai, R.id.complete, R.id.delete};
        State.Order[] targets = {a, b, c};
        String[] titles = {"甲货", "乙货", "丙货"};
        for (int i = 0; i < 3; i++) {
            // Started anew each round, so the list reflects the previous round's change.
            UserOrderActivity screen = App.start(UserOrderActivity.class, null);
            // Arbitrated and completed orders stay listed, so each round shows three orders plus
            // the footer.
            assertTrue(App.waitFor(() -> list(screen).getAdapter().getCount() == 4, 5000));
            row(screen, indexOf(screen, titles[i])).findViewById(ids[i]).performClick();
            popup().findViewById(R.id.confirm).performClick();
            Intent next = App.waitForNext(screen, 5000);
            // Each action ends by starting UserOrderActivity again; the button name is the failure
            // message.
            assertEquals(buttons[i], UserOrderActivity.class.getName(), next.getComponent().getClassName());
        }
        assertEquals("仲裁中", a.status);
        assertEquals("已完成", b.status);
        assertFalse(server.state().orders.containsKey(c.id));
    }

    /**
     * Orders placed by others on my cargo, reached from my posts through the row's order button.
     */
    @Test
    public void ordersOnMyCargoFromMyPosts() throws Exception {
        State.User me = login(0);
        State.Post steel = post(State.F_GOODS, me, "钢材");
        State.Order a = order(steel, user(0));
        State.Order b = order(steel, user(0));
        UserLaunchCargosActivity mine = App.start(UserLaunchCargosActivity.class, null);
        // One post plus the footer.
        assertTrue(App.waitFor(() -> list(mine).getAdapter().getCount() == 2, 5000));
        row(mine, 0).findViewById(R.id.order).performClick();
        Intent next = App.waitForNext(mine, 2000);
        // The cargo's id is passed so that the orders screen lists the orders on it.
        assertEquals(String.valueOf(steel.id), next.getStringExtra("id"));
        CargosOrderActivity screen = App.start(CargosOrderActivity.class, next);
        assertTrue(App.waitFor(() -> list(screen).getAdapter().getCount() == 2, 5000));
        // Row 0 is order a: only a turns to arbitration, and b keeps 等待中.
        row(screen, 0).findViewById(R.id.zhongcai).performClick();
        popup().findViewById(R.id.confirm).performClick();
        assertEquals(UserOrderActivity.class.getName(), App.waitForNext(screen, 5000).getComponent().getClassName());
        assertEquals("仲裁中", a.status);
        assertEquals("等待中", b.status);
    }

    /**
     * Each recharge, by Alipay and by WeChat, creates a pay order that stays unpaid, and the
     * balance stays 12.5.
     */
    @Test
    public void balanceThenRechargeStaysUnpaid() throws Exception {
        State.User me = login(12.5);
        UserBalanceActivity balance = App.start(UserBalanceActivity.class, null);
        assertTrue(App.waitFor(() -> "12.5".equals(text(balance.getWindow().getDecorView(), R.id.tv_account_balance)), 5000));
        balance.findViewById(R.id.tv_recharge).performClick();
        Intent next = App.waitForNext(balance, 2000);
        UserRechargeActivity recharge = App.start(UserRechargeActivity.class, next);
        recharge.findViewById(R.id.recharge_30).performClick();
        // recharge_30 selects 30; the Alipay button then asks for confirmation, showing the
        // amount.
        recharge.findViewById(R.id.recharge_aliplay).performClick();
        assertEquals("确定支付宝充值", text(popup(), R.id.hint_content));
        assertEquals("￥ 30", text(popup(), R.id.content));
        popup().findViewById(R.id.confirm).performClick();
        // payType "1" is the order from the Alipay path and "2" the one from WeChat.
        assertTrue(App.waitFor(() -> payOrder(me, "1") != null, 5000));
        assertEquals(30.0, payOrder(me, "1").money, 0.001);
        // The payment ends in a failure toast and the screen stays open; up to eight seconds are
        // allowed.
        assertTrue(App.waitFor(() -> "支付失败".equals(toast()), 8000));
        assertFalse(recharge.isFinishing());

        recharge.findViewById(R.id.recharge_wechat).performClick();
        assertEquals("确定微信充值", text(popup(), R.id.hint_content));
        popup().findViewById(R.id.confirm).performClick();
        assertTrue(App.waitFor(() -> payOrder(me, "2") != null, 5000));
        App.idle();
        // Neither pay order is marked paid, and the balance is unchanged.
        assertFalse(payOrder(me, "1").paid || payOrder(me, "2").paid);
        assertEquals(12.5, me.balance, 0.001);

        // A custom amount typed and deleted again leaves the 10 preset, not the deleted amount.
        EditText other = recharge.findViewById(R.id.recharge_other);
        // Focused before its text changes, as after a tap into the field.
        other.requestFocus();
        other.setText("5");
        other.setText("");
        recharge.findViewById(R.id.recharge_aliplay).performClick();
        assertEquals("￥ 10", text(popup(), R.id.content));
    }

    /**
     * The withdraw form checks the name, then the Alipay account, then the amount against the
     * balance; an accepted request lowers the balance at once.
     */
    @Test
    public void withdrawChecksFieldsAndBalance() throws Exception {
        State.User me = login(80);
        UserTakeCashActivity screen = App.start(UserTakeCashActivity.class, null);
        assertTrue(App.waitFor(() -> "账号余额:80.0元".equals(text(screen.getWindow().getDecorView(), R.id.tv_account_balance)), 5000));
        ((EditText) screen.findViewById(R.id.tv_take_cash)).setText("90");
        screen.findViewById(R.id.launch).performClick();
        // The amount 90 is already typed, but the name is checked first.
        assertEquals("请输入真实姓名", toast());
        ((EditText) screen.findViewById(R.id.realname)).setText("张三");
        screen.findViewById(R.id.launch).performClick();
        assertEquals("请输入支付宝账号", toast());
        ((EditText) screen.findViewById(R.id.zfb)).setText("zs@example.com");
        screen.findViewById(R.id.launch).performClick();
        // 90 exceeds the balance of 80 and is refused as an incorrect amount.
        assertEquals("请输入正确提现金额", toast());
        ((EditText) screen.findViewById(R.id.tv_take_cash)).setText("30");
        screen.findViewById(R.id.launch).performClick();
        assertTrue(App.waitFor(() -> "提现申请发送成功，等待审核".equals(toast()), 5000));
        // 80 - 30 = 50 once the request is accepted.
        assertEquals(50.0, me.balance, 0.001);

        // A second user with no balance: an amount of 1 is refused for too little balance.
        login(0);
        UserTakeCashActivity empty = App.start(UserTakeCashActivity.class, null);
        assertTrue(App.waitFor(() -> "账号余额:0.0元".equals(text(empty.getWindow().getDecorView(), R.id.tv_account_balance)), 5000));
        ((EditText) empty.findViewById(R.id.realname)).setText("李四");
        ((EditText) empty.findViewById(R.id.zfb)).setText("ls@example.com");
        ((EditText) empty.findViewById(R.id.tv_take_cash)).setText("1");
        empty.findViewById(R.id.launch).performClick();
        assertEquals("余额不足", toast());
    }

    // ---- helpers ----

    private static State.User user(double balance) {
        // The phone is 139 plus the counter zero-padded to eight digits; every user gets the same
        // password.
        State.User u = server.state().addUser("139" + String.format("%08d", PHONES.incrementAndGet()), "123456");
        u.balance = balance;
        return u;
    }

    /** A new user, logged in as the pd login screen leaves it (LOGIN_INFO/login_flag, USER_INFO/userId). */
    private static State.User login(double balance) {
        // Writes the same prefs the login screen writes; a later call switches the session to a
        // new user.
        State.User u = user(balance);
        prefs("LOGIN_INFO").edit().putString("login_flag", "1").commit();
        prefs("USER_INFO").edit().putString("userId", String.valueOf(u.id)).commit();
        return u;
    }

    private static android.content.SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static State.Post post(String kind, State.User owner, String name) {
        // Fields common to all kinds; tel is the owner's phone, so a call from the post reaches
        // its owner's number.
        Map<String, String> f = new HashMap<>();
        f.put("areaId", "440106");
        f.put("endAreaId", "110105");
        f.put("title", name);
        f.put("goodsName", name);
        f.put("goodsInfo", "10吨");
        f.put("content", name);
        f.put("name", "王先生");
        f.put("tel", owner.phone);
        // needCount 3 is the limit on how many cars an order may supply.
        f.put("needCount", "3");
        f.put("yajin", "0");
        f.put("type", "普通车");
        f.put("Type", "0");
        f.put("BeginTime", "2026-12-20 08:00:00");
        // areaId and endAreaId are fixed, so all posts of these tests share one start and one end
        // area.
        return server.state().addPost(kind, owner.id, f);
    }

    private static State.Order order(State.Post cargo, State.User driver) {
        // The order goes straight into the state with the next id and a supply of one car; its
        // status is left at State.Order's default.
        State.Order o = new State.Order();
        o.id = server.state().nextId();
        o.cargoId = cargo.id;
        o.driverId = driver.id;
        o.supplyCount = 1;
        server.state().orders.put(o.id, o);
        return o;
    }

    private static State.Order orderOf(State.User driver) {
        // The first order of that driver, or null; each user placing orders in these tests places
        // at most one.
        for (State.Order o : server.state().orders.values()) if (o.driverId == driver.id) return o;
        return null;
    }

    private static State.PayOrder payOrder(State.User u, String payType) {
        // The first pay order of that user and pay type, or null while none exists.
        for (State.PayOrder o : server.state().payOrders.values()) if (o.userId == u.id && o.payType.equals(payType)) return o;
        return null;
    }

    private static CargosDetailsActivity details(State.Post cargo) throws Exception {
        // Opens the post's details by id and waits for its goods name, so later clicks act on
        // loaded data.
        CargosDetailsActivity d = App.start(CargosDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CargosDetailsActivity.class).putExtra("id", String.valueOf(cargo.id)));
        assertTrue(App.waitFor(() -> App.describe(d).contains(cargo.get("goodsName")), 5000));
        return d;
    }

    /** Rows shown by a page of the tabbed my-posts screen (its ListView less the footer). */
    private static int tabRows(UserLaunchsActivity a, int page) {
        androidx.fragment.app.Fragment f = null;
        for (androidx.fragment.app.Fragment g : a.getSupportFragmentManager().getFragments()) {
            // Page 0 is the car fragment and page 1 the cargo fragment, matched by simple class
            // name; the last match wins.
            if (g.getClass().getSimpleName().equals(new String[]{"UserLaunchCarsFragment", "UserLaunchCargosFragment"}[page])) f = g;
        }
        // -1 keeps the polling going while the page is not yet created or has no view or adapter.
        if (f == null || f.getView() == null) return -1;
        ListView l = f.getView().findViewById(R.id.data_list);
        // The count less one for the footer.
        return l.getAdapter() == null ? -1 : l.getAdapter().getCount() - 1;
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.data_list);
    }

    private static View row(Activity a, int position) {
        ListView l = list(a);
        // A fresh row view with no recycled view; its buttons are the ones the tests click.
        return l.getAdapter().getView(position, null, l);
    }

    private static int indexOf(Activity a, String text) {
        ListView l = list(a);
        // Stops before the last row, the footer, and returns -1 when nothing matches, so absence
        // can be asserted.
        for (int i = 0; i < l.getAdapter().getCount() - 1; i++) {
            StringBuilder out = new StringBuilder();
            View v = l.getAdapter().getView(i, null, l);
            texts(v, out);
            if (out.toString().contains(text)) return i;
        }
        return -1;
    }

    private static void texts(View v, StringBuilder out) {
        // Each text is followed by '|', e.g. 8立方|, so texts of neighbouring views do not run
        // together.
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    private static View popup() {
        PopupWindow p = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails at once if no popup has been shown.
        assertNotNull(p);
        return p.getContentView();
    }

    private static String text(View root, int id) {
        // Throws NullPointerException if the id is absent, and ClassCastException if it is not a
        // TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the app's CustomToast (a Toast with its own view). */
    private static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // Reads the CustomToast's message TextView; null when no toast has been shown.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.message)).getText().toString();
    }
}
