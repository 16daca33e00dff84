/*
 * Drives the publish screens, the contact and map place pickers, and the my-posts lists and
 * details screens through Robolectric against one StubServer shared by the whole class. After each
 * flow, the tests inspect what reached the server's State: post fields, stored files, the user's
 * balance and top or refresh times. Each test starts logged in as a fresh user, so the helpers
 * that read posts filter by owner. The private helpers wrap the repeated steps: opening a screen,
 * tapping a popup's confirm button, picking a place or photo, paying from the pay popup, and
 * laying out list rows so they can be tapped.
 */
package com.zalteno.wuliu;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.itheima.wheelpicker.WheelPicker;
import com.zalteno.wuliu.Activity.Activity.Home.ChooseLatLongActivity;
import com.zalteno.wuliu.Activity.Activity.Issue.CarSourceIssueActivity;
import com.zalteno.wuliu.Activity.Activity.Issue.CarTransferIssueActivity;
import com.zalteno.wuliu.Activity.Activity.Issue.ContactActivity;
import com.zalteno.wuliu.Activity.Activity.Issue.GoodsIssueActivity;
import com.zalteno.wuliu.Activity.Activity.Issue.JobsInssueActivity;
import com.zalteno.wuliu.Activity.Activity.Mine.AddContactActivity;
import com.zalteno.wuliu.Activity.Activity.Mine.Issue.MyCarSourceActivity;
import com.zalteno.wuliu.Activity.Activity.Mine.Issue.MyCarSourceDetailsActivity;
import com.zalteno.wuliu.Activity.Activity.Mine.Issue.MyCarTranfersActivity;
import com.zalteno.wuliu.Activity.Activity.Mine.Issue.MyCarTranfersDetailsActivity;
import com.zalteno.wuliu.Activity.Activity.Mine.Issue.MyGoodsActivity;
import com.zalteno.wuliu.Activity.Activity.Mine.Issue.MyGoodsDetailsActivity;
import com.zalteno.wuliu.Activity.Activity.Mine.Issue.MyJobActivity;
import com.zalteno.wuliu.Activity.Activity.Mine.Issue.MyJobDetailsActivity;
import com.zalteno.wuliu.Activity.MainActivity;
import com.zalteno.wuliu.Utils.SPUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Activity half: the four publish screens, the contact and place pickers, and managing my posts. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    /**
     * Created once for the class, so its State keeps posts, users and files from earlier tests;
     * assertions stay per test only by filtering on the current user.
     */
    private static StubServer server;
    /**
     * Replaced before every test, and the tests change its balance directly to steer the pay flow.
     */
    private State.User user;

    @BeforeClass
    public static void startServer() throws Exception {
        // The system properties set below give the map and location screens a fixed spot, so place
        // names and coordinates asserted later match these values.
        server = App.server();
        System.setProperty("amap.latitude", "23.1291");
        System.setProperty("amap.longitude", "113.3644");
        System.setProperty("amap.province", "广东省");
        System.setProperty("amap.city", "广州市");
        System.setProperty("amap.district", "天河区");
        System.setProperty("amap.address", "广东省广州市天河区体育西路");
    }

    @AfterClass
    public static void noFix() {
        // Clears every amap.* property set in startServer, so later test classes don't inherit the
        // fixed location.
        for (String k : new String[]{"latitude", "longitude", "province", "city", "district", "address"}) System.clearProperty("amap." + k);
    }

    /** Logged in as the login screen leaves it: token, personnelId and isLogin in SPUtils. */
    @Before
    public void login() {
        State s = server.state();
        // The prefix plus 10000000 plus a rising id gives a distinct 11-digit number, for example
        // id 5 gives 13910000005, so each test gets its own account.
        user = s.addUser("139" + (10000000 + s.nextId()), "pw");
        user.token = s.newToken();
        // A balance of 100 makes the later checks plain arithmetic: a 5.00 release leaves 95, a
        // 6.00 top leaves 94 and a 1.00 refresh leaves 99.
        user.balance = 100;
        // Gives the user one saved contact; the publish screens fill it in as the default, and the
        // tests wait for its name before tapping anything.
        s.addContact(user.id, "李师傅", "13900000001", 1);
        SPUtils.INSTANCE.setShareString("token", user.token);
        SPUtils.INSTANCE.setShareString("personnelId", String.valueOf(user.id));
        SPUtils.INSTANCE.setShareBoolean("isLogin", true);
        // the prices the home screen stores (releaseMoney, refreshMoney, setTopMoney, pairMoney)
        for (String k : new String[]{"releaseMoney", "refreshMoney", "setTopMoney", "pairMoney"}) {
            // Formatted by State.money from the server's configured price, so the app's stored
            // prices agree with what the server charges.
            SPUtils.INSTANCE.setShareString(k, State.money(s.configMoney(k)));
        }
    }

    @Test
    public void publishCarSourceFromTheIssueTab() throws Exception {
        MainActivity main = App.start(MainActivity.class, null);
        // The issue tab is only tapped once the home screen has stored the release price, which
        // shows its startup requests have answered.
        App.waitFor(() -> !SPUtils.INSTANCE.getShareString("releaseMoney").isEmpty(), 4000);
        main.findViewById(R.id.ll_issue_cheyuan).performClick();
        // The click only records an Intent, so the started activity is built from it here by hand.
        ActivityController<CarSourceIssueActivity> c = open(CarSourceIssueActivity.class, shadowOf(main).getNextStartedActivity());
        CarSourceIssueActivity a = c.get();
        App.waitFor(() -> text(a, R.id.tv_contacts).equals("李师傅"), 4000);

        // Saving before any place is chosen must stop at the place check and post nothing.
        a.findViewById(R.id.tv_save).performClick();
        assertEquals("请选择定位地点", ShadowToast.getTextOfLatestToast());
        pickPlace(c, R.id.tv_place);
        a.findViewById(R.id.tv_car_type).performClick();
        // Confirming without spinning keeps the first car type, 厢货, which needs three box
        // dimensions; only two are typed before the next save.
        popup().getContentView().findViewById(R.id.sure).performClick();  // 厢货: length, width, height
        type(a, R.id.et_typeDataOne, "4.2");
        type(a, R.id.et_typeDataTwo, "2");
        a.findViewById(R.id.tv_save).performClick();
        // The height check fires after length and width pass, which shows the fields are validated
        // in order.
        assertEquals("请填写箱体高(m)", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_typeDataThree, "2.1");
        pickPhotos(a);
        a.findViewById(R.id.tv_save).performClick();

        // A successful publish moves to the user's car source list; waitForNext returns the Intent
        // of that start.
        assertEquals(MyCarSourceActivity.class.getName(), App.waitForNext(a, 5000).getComponent().getClassName());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        State.Post p = only(State.W_CAR);
        assertEquals("厢货", p.get("carType"));
        assertEquals("广东省,广州市,天河区", p.get("placeName"));
        assertEquals("23.1291,113.3644", p.get("coordinates"));
        assertEquals("4.2|2|2.1", p.get("typeDataOne") + "|" + p.get("typeDataTwo") + "|" + p.get("typeDataThree"));
        // substring(1) drops the value's first character before the path is read.
        String img = p.get("imgUrls").substring(1);
        // The upload is accepted under either its bare file name or its full path in the server's
        // file map.
        assertTrue(server.state().files.containsKey(img.substring(img.lastIndexOf('/') + 1)) || server.state().files.containsKey(img));
    }

    @Test
    public void publishCarTransferPaidFromTheBalance() throws Exception {
        // Using up the free release quota makes this publish need payment.
        useFreeQuota("1", State.W_TRANSFER);
        ActivityController<CarTransferIssueActivity> c = open(CarTransferIssueActivity.class, null);
        CarTransferIssueActivity a = c.get();
        App.waitFor(() -> text(a, R.id.tv_contacts).equals("李师傅"), 4000);
        type(a, R.id.et_car_brand, "解放");
        a.findViewById(R.id.tv_car_type).performClick();
        popup().getContentView().findViewById(R.id.sure).performClick();
        type(a, R.id.et_typeDataOne, "4.2");
        type(a, R.id.et_typeDataTwo, "2");
        type(a, R.id.et_typeDataThree, "2.1");
        a.findViewById(R.id.tv_guobiao).performClick();
        popup().getContentView().findViewById(R.id.sure).performClick();
        a.findViewById(R.id.tv_produced_date).performClick();
        popup().getContentView().findViewById(R.id.sure).performClick();
        type(a, R.id.et_km, "12000");
        type(a, R.id.et_price, "18");
        type(a, R.id.et_content, "车况好");
        pickPlace(c, R.id.tv_place);
        pickPhotos(a);
        // Runs a refused payment and then a paid one, so the single post checked below must come
        // from the second attempt only.
        publishAfterARefusedPayment(a, MyCarTranfersActivity.class);
        State.Post p = only(State.W_TRANSFER);
        assertEquals("解放|12000km|1", p.get("brand") + "|" + p.get("mileage") + "|" + p.get("releaseMethod"));
        // One is subtracted from the split count because the value starts with a separator; one
        // photo gives two parts.
        assertEquals(1, p.get("imgUrls").split(",").length - 1);
        // Only the successful payment is taken from the balance: 100 minus the 5.00 release price.
        assertEquals(95.0, user.balance, 1e-9);
    }

    @Test
    public void carSourcePaidAfterARefusedPaymentSendsItsPhotoOnce() throws Exception {
        // Same setup as the transfer test, so the car source screen also goes through a refused
        // payment before it publishes.
        useFreeQuota("1", State.W_CAR);
        ActivityController<CarSourceIssueActivity> c = open(CarSourceIssueActivity.class, null);
        CarSourceIssueActivity a = c.get();
        App.waitFor(() -> text(a, R.id.tv_contacts).equals("李师傅"), 4000);
        pickPlace(c, R.id.tv_place);
        a.findViewById(R.id.tv_car_type).performClick();
        popup().getContentView().findViewById(R.id.sure).performClick();
        type(a, R.id.et_typeDataOne, "4.2");
        type(a, R.id.et_typeDataTwo, "2");
        type(a, R.id.et_typeDataThree, "2.1");
        pickPhotos(a);
        publishAfterARefusedPayment(a, MyCarSourceActivity.class);
        // After the refused attempt and the retry, the post must list exactly one photo, not the
        // same photo twice.
        assertEquals(1, only(State.W_CAR).get("imgUrls").split(",").length - 1);
    }

    @Test
    public void publishGoods() throws Exception {
        ActivityController<GoodsIssueActivity> c = open(GoodsIssueActivity.class, null);
        GoodsIssueActivity a = c.get();
        App.waitFor(() -> text(a, R.id.tv_contacts).equals("李师傅"), 4000);
        fillGoods(a);
        // Clearing the price that fillGoods typed sets up the check for a missing price.
        type(a, R.id.et_price, "");
        a.findViewById(R.id.tv_save).performClick();
        assertEquals("请填写价格", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_price, "3500");
        a.findViewById(R.id.tv_save).performClick();

        assertEquals(MyGoodsActivity.class.getName(), App.waitForNext(a, 5000).getComponent().getClassName());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        State.Post p = only(State.W_GOODS);
        // Order of checks: the typed cargo and weight, type 2, matchingMethod -1 from choosing 否
        // in fillGoods, and the phone of the default contact.
        assertEquals("钢材|15吨|2|-1|13900000001", p.get("cargoName") + "|" + p.get("weight") + "|" + p.get("type")
                + "|" + p.get("matchingMethod") + "|" + p.get("phone"));
    }

    @Test
    public void goodsFromAPickedCitySendADistrictOfThatCity() throws Exception {
        ActivityController<GoodsIssueActivity> c = open(GoodsIssueActivity.class, null);
        GoodsIssueActivity a = c.get();
        App.waitFor(() -> text(a, R.id.tv_contacts).equals("李师傅"), 4000);
        fillGoods(a);
        a.findViewById(R.id.tv_start_place).performClick();
        View pop = popup().getContentView();
        // The third wheel holds the districts; its data is read again after each spin to see
        // whether the lists were reloaded.
        WheelPicker districts = pop.findViewById(R.id.data_3);
        spin(pop.findViewById(R.id.data_1), "河北省");
        // Copied, because the wheel's list may be replaced or changed when the city changes.
        List<Object> firstCityDistricts = new ArrayList<>(districts.getData());
        spin(pop.findViewById(R.id.data_2), "唐山市");
        Object district = districts.getData().get(districts.getCurrentItemPosition());
        // A district from the first city's list would mean the district wheel did not follow the
        // newly picked city.
        assertFalse(firstCityDistricts.contains(district));
        pop.findViewById(R.id.sure).performClick();
        // The screen joins the picked names with dashes, while the server receives them joined
        // with commas.
        assertEquals("河北省-唐山市-" + district, text(a, R.id.tv_start_place));
        a.findViewById(R.id.tv_save).performClick();
        assertEquals(MyGoodsActivity.class.getName(), App.waitForNext(a, 5000).getComponent().getClassName());
        assertEquals("河北省,唐山市," + district, only(State.W_GOODS).get("startPlaceName"));
    }

    @Test
    public void myGoodsDetailsShowAWholeLoadAsWholeLoad() throws Exception {
        Map<String, String> f = new LinkedHashMap<>();
        f.put("cargoName", "建材");
        // Type 2 is the value the details screen must show as 整车.
        f.put("type", "2");
        f.put("startPlaceName", "广东省,广州市,天河区");
        f.put("endPlaceName", "北京市,北京市,朝阳区");
        server.state().addPost(State.W_GOODS, user.id, f);
        Activity a = open(MyGoodsActivity.class, null).get();
        assertTrue(App.waitFor(() -> rows(a) == 1, 4000));
        row(a, 0).findViewById(R.id.ll_main).performClick();
        Activity d = open(MyGoodsDetailsActivity.class, shadowOf(a).getNextStartedActivity()).get();
        assertTrue(App.waitFor(() -> text(d, R.id.tv_info).contains("建材"), 4000));
        // The details screen is expected to show 整车 for type 2 instead of a vehicle count.
        assertEquals("整车", text(d, R.id.tv_car_info));
    }

    @Test
    public void publishJobAlipayAndWechatAnswerUnpaid() throws Exception {
        // With the free quota used, saving opens the pay popup rather than publishing straight
        // away.
        useFreeQuota("1", State.W_JOB);
        ActivityController<JobsInssueActivity> c = open(JobsInssueActivity.class, null);
        JobsInssueActivity a = c.get();
        App.waitFor(() -> text(a, R.id.tv_contacts).equals("李师傅"), 4000);
        a.findViewById(R.id.tv_job_type).performClick();
        popup().getContentView().findViewById(R.id.sure).performClick();
        a.findViewById(R.id.tv_car_type).performClick();
        popup().getContentView().findViewById(R.id.sure).performClick();
        pickPlace(c, R.id.tv_place);
        a.findViewById(R.id.tv_save).performClick();
        assertEquals("请填写工作年限", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_job_exp, "5");
        a.findViewById(R.id.tv_save).performClick();

        // The pay popup is recognised by its balance option, since the latest popup could still be
        // the job-type or car-type picker.
        assertTrue(App.waitFor(() -> popup() != null && popup().getContentView().findViewById(R.id.rb_balance_pay) != null, 3000));
        PopupWindow payPopup = popup();
        pay(R.id.rb_ll_wechat_pay);
        // The app-based payment choices only show a toast and leave the popup open.
        assertEquals("请先安装微信APP或者选择其他支付方式", ShadowToast.getTextOfLatestToast());
        pay(R.id.rb_ll_ali_pay);
        assertEquals("请先安装支付宝APP或者选择其他支付方式", ShadowToast.getTextOfLatestToast());
        // The popup kept here is the same one, so these choices did not close it or start a new
        // one.
        assertTrue(payPopup.isShowing());
        assertEquals(0, mine(State.W_JOB).size());
        assertEquals(100.0, user.balance, 1e-9);

        // Only the balance payment publishes; the job is then stored with releaseMethod 1 and 5 is
        // taken from the balance.
        pay(R.id.rb_balance_pay);
        assertEquals(MyJobActivity.class.getName(), App.waitForNext(a, 5000).getComponent().getClassName());
        State.Post p = only(State.W_JOB);
        assertEquals("1|5年|1", p.get("jobType") + "|" + p.get("workExperience") + "|" + p.get("releaseMethod"));
        assertEquals(95.0, user.balance, 1e-9);
    }

    @Test
    public void balanceTooLowPublishesNothing() throws Exception {
        // One is less than the 5.00 release price, so the balance payment must fail.
        user.balance = 1;
        useFreeQuota("1", State.W_GOODS);
        ActivityController<GoodsIssueActivity> c = open(GoodsIssueActivity.class, null);
        GoodsIssueActivity a = c.get();
        App.waitFor(() -> text(a, R.id.tv_contacts).equals("李师傅"), 4000);
        // a user taps 发布 once the screen has its answers from getNeedPay and leftNumber
        assertTrue(App.waitFor(() -> paidRelease(a), 4000));
        fillGoods(a);
        a.findViewById(R.id.tv_save).performClick();
        pay(R.id.rb_balance_pay);
        assertTrue(App.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()), 4000));
        assertEquals(0, mine(State.W_GOODS).size());
        // A refused payment must leave the balance untouched and create no goods post.
        assertEquals(1.0, user.balance, 1e-9);
    }

    @Test
    public void pickContactAddedFromThePicker() throws Exception {
        ActivityController<GoodsIssueActivity> c = open(GoodsIssueActivity.class, null);
        GoodsIssueActivity a = c.get();
        App.waitFor(() -> text(a, R.id.tv_contacts).equals("李师傅"), 4000);
        a.findViewById(R.id.tv_contacts).performClick();
        // The publish screen is paused and stopped as if the contact picker covered it, so the
        // later restart runs its resume path.
        c.pause().stop();
        ActivityController<ContactActivity> k = open(ContactActivity.class, shadowOf(a).getNextStartedActivity());
        App.waitFor(() -> rows(k.get()) == 1, 4000);
        k.get().findViewById(R.id.tv_right).performClick();
        k.pause().stop();
        // AddContactActivity is opened from ContactActivity's recorded Intent, which keeps the
        // real screen order.
        ActivityController<AddContactActivity> add = open(AddContactActivity.class, shadowOf(k.get()).getNextStartedActivity());
        add.get().findViewById(R.id.btn_add).performClick();
        assertEquals("请填写姓名！", ShadowToast.getTextOfLatestToast());
        type(add.get(), R.id.et_name, "王师傅");
        type(add.get(), R.id.et_phone, "13900000002");
        add.get().findViewById(R.id.btn_add).performClick();
        assertTrue(App.waitFor(() -> add.get().isFinishing(), 4000));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Resuming the list makes it load again, so the new contact appears as a second row.
        k.restart().resume();
        assertTrue(App.waitFor(() -> rows(k.get()) == 2, 4000));
        row(k.get(), 1).findViewById(R.id.ll_main).performClick();
        assertTrue(k.get().isFinishing());
        // The chosen contact shows on the publish screen only after it is restarted and resumed.
        c.restart().resume();
        assertEquals("王师傅", text(a, R.id.tv_contacts));
        assertEquals("13900000002", text(a, R.id.tv_contacts_phone));
    }

    @Test
    public void pickPlaceOnTheMap() throws Exception {
        ActivityController<JobsInssueActivity> c = open(JobsInssueActivity.class, null);
        pickPlace(c, R.id.tv_place);
        assertEquals("广东省广州市天河区体育西路", text(c.get(), R.id.tv_place));
        assertEquals("广东省,广州市,天河区", SPUtils.INSTANCE.getShareString("provineCityArea"));
        assertEquals("23.1291,113.3644", SPUtils.INSTANCE.getShareString("longlat"));

        // Dragging the map looks up the spot it is dragged to.
        c.get().findViewById(R.id.tv_place).performClick();
        ActivityController<ChooseLatLongActivity> m = open(ChooseLatLongActivity.class, shadowOf(c.get()).getNextStartedActivity());
        App.waitFor(() -> text(m.get(), R.id.re).length() > 0, 4000);
        ((TextureMapView) m.get().findViewById(R.id.map)).getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(23.2, 113.4), 16f));
        App.idle();
        m.get().findViewById(R.id.confirm).performClick();
        popup().getContentView().findViewById(R.id.confirm).performClick();
        // Only the coordinates are checked after the move, since the fixed location properties
        // supply the same place names.
        assertEquals("23.2,113.4", SPUtils.INSTANCE.getShareString("longlat"));
    }

    @Test
    public void manageMyCarSources() throws Exception {
        // the home screen stores where the phone is; refreshing a car source sends it
        for (String[] kv : new String[][]{{"latitude", "23.1"}, {"longitude", "113.3"}, {"nowLocationProvince", "广东省"},
                {"nowLocationCity", "广州市"}, {"nowLocationDistrict", "海珠区"}}) {
            // These keys are set before the list opens, so a refresh from the list can send them.
            SPUtils.INSTANCE.setShareString(kv[0], kv[1]);
        }
        // Fields are name and value pairs; 高栏车 is the text the details screen must show.
        manage(State.W_CAR, MyCarSourceActivity.class, R.id.ll_car_info, MyCarSourceDetailsActivity.class, "高栏车",
                "carType", "高栏车", "coordinates", "23.1291,113.3644", "placeName", "广东省,广州市,天河区", "typeDataOne", "9.6米");
    }

    @Test
    public void manageMyCarTransfers() throws Exception {
        manage(State.W_TRANSFER, MyCarTranfersActivity.class, R.id.ll_car_info, MyCarTranfersDetailsActivity.class, "解放 牵引车",
                "brand", "解放", "carType", "牵引车", "coordinates", "23.1291,113.3644", "placeName", "广东省,广州市,越秀区",
                "productionTime", "2019-06-01", "mileage", "120000km", "emissionStandards", "3", "price", "18.5");
    }

    @Test
    public void manageMyGoods() throws Exception {
        manage(State.W_GOODS, MyGoodsActivity.class, R.id.ll_main, MyGoodsDetailsActivity.class, "建材 高栏车×1",
                "cargoName", "建材", "departureTime", "2024-06-01 08:00", "type", "2", "carType", "高栏车", "carCount", "1",
                "startPlaceName", "广东省,广州市,天河区", "endPlaceName", "北京市,北京市,朝阳区", "price", "3500", "matchingMethod", "-1");
    }

    @Test
    public void manageMyJobs() throws Exception {
        manage(State.W_JOB, MyJobActivity.class, R.id.ll_job_info, MyJobDetailsActivity.class, "3年",
                "carType", "牵引车", "jobType", "1", "coordinates", "23.1291,113.3644", "placeName", "广东省,广州市,海珠区", "workExperience", "3年");
    }

    @Test
    public void setTopOnlyForTheHoursLeft() throws Exception {
        Map<String, String> f = new LinkedHashMap<>();
        f.put("carType", "牵引车");
        f.put("jobType", "3");
        f.put("placeName", "广东省,广州市,海珠区");
        State.Post full = server.state().addPost(State.W_JOB, user.id, f);
        // Ten hours from now, which the screen treats as having no top hours left.
        full.topUntil = System.currentTimeMillis() + 10 * 3600_000L;
        State.Post some = server.state().addPost(State.W_JOB, user.id, f);
        // One minute short of eight hours, so about two hours remain, and the hour input must
        // accept 2 but not 3.
        some.topUntil = System.currentTimeMillis() + 8 * 3600_000L - 60_000;
        Activity a = open(MyJobActivity.class, null).get();
        assertTrue(App.waitFor(() -> rows(a) == 2, 4000));
        PopupWindow before = popup();

        row(a, 1).findViewById(R.id.tv_top).performClick();  // the older post, topped for 10 hours
        assertTrue(App.waitFor(() -> "当前置顶时间已满额".equals(ShadowToast.getTextOfLatestToast()), 4000));
        assertTrue(popup() == before);

        row(a, 0).findViewById(R.id.tv_top).performClick();  // 2 hours left
        assertTrue(App.waitFor(() -> popup() != before, 4000));
        EditText hours = popup().getContentView().findViewById(R.id.et_top_hours);
        // Setting the text alone triggers the check, without any tap; over the limit, it shows a
        // custom toast view and clears the field.
        hours.setText("3");
        TextView shown = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals("请确保您的每次设置置顶时长在10小时内", shown.getText().toString());
        // The field is cleared, so the rejected value cannot be paid for.
        assertEquals("", hours.getText().toString());
        hours.setText("2");
        popup().getContentView().findViewById(R.id.tv_pay).performClick();
        // The rate that gives 6.00 for three hours in manage gives 4.00 for two here.
        assertEquals("4.00", ((TextView) popup().getContentView().findViewById(R.id.tv_money)).getText().toString());
    }

    @Test
    public void refreshPaidFromTheBalanceOnceFreeRefreshesAreUsed() throws Exception {
        // Using up the free refreshes makes the next refresh paid.
        useFreeQuota("2", State.W_GOODS);
        Map<String, String> f = new LinkedHashMap<>();
        f.put("cargoName", "建材");
        f.put("startPlaceName", "广东省,广州市,天河区");
        f.put("endPlaceName", "北京市,北京市,朝阳区");
        State.Post p = server.state().addPost(State.W_GOODS, user.id, f);
        // Backdating by a minute makes the refresh visible as a larger updated value even within
        // the same millisecond clock.
        p.updated -= 60_000;
        long before = p.updated;
        Activity a = open(MyGoodsActivity.class, null).get();
        assertTrue(App.waitFor(() -> rows(a) == 1, 4000));
        // A condition that never holds turns waitFor into a 500 ms pause while the screen's quota
        // and pay answers arrive.
        App.waitFor(() -> false, 500);  // the refresh quota and pay mode answers
        row(a, 0).findViewById(R.id.tv_refresh).performClick();
        // With no free refresh left, tapping refresh opens the pay popup at the refresh price.
        assertEquals("1.00", ((TextView) popup().getContentView().findViewById(R.id.tv_money)).getText().toString());
        pay(R.id.rb_balance_pay);
        assertTrue(App.waitFor(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast()), 4000));
        assertTrue(p.updated > before);
        // 100 minus the 1.00 refresh price.
        assertEquals(99.0, user.balance, 1e-9);
    }

    // ---- helpers ----

    /** Two posts of a kind: the list shows both; refresh one free, top the other for 3 hours paid
     * from the balance, then delete it from its details screen. */
    private void manage(String kind, Class<? extends Activity> list, int rowId, Class<? extends Activity> details,
                        String shown, String... fields) throws Exception {
        Map<String, String> f = new LinkedHashMap<>();
        // Reads fields two at a time as name and value, so an odd count throws an index error.
        for (int i = 0; i < fields.length; i += 2) f.put(fields[i], fields[i + 1]);
        State.Post older = server.state().addPost(kind, user.id, f);
        // Backdating puts this post second, so row 0 is the newer post and row 1 is the older one.
        older.updated -= 60_000;
        State.Post newer = server.state().addPost(kind, user.id, f);
        Activity a = open(list, null).get();
        assertTrue(App.waitFor(() -> rows(a) == 2, 4000));
        // Lets the list's remaining requests finish before the rows are tapped.
        App.idle();

        row(a, 0).findViewById(R.id.tv_top).performClick();
        assertTrue(App.waitFor(() -> popup() != null && popup().getContentView().findViewById(R.id.et_top_hours) != null, 4000));
        ((EditText) popup().getContentView().findViewById(R.id.et_top_hours)).setText("3");
        popup().getContentView().findViewById(R.id.tv_pay).performClick();
        // Three hours at 2.00 per hour gives 6.00.
        assertEquals("6.00", ((TextView) popup().getContentView().findViewById(R.id.tv_money)).getText().toString());
        pay(R.id.rb_balance_pay);
        assertTrue(App.waitFor(() -> "置顶成功".equals(ShadowToast.getTextOfLatestToast()), 4000));
        assertTrue(newer.isTop());
        // 100 minus 6.00 for the top.
        assertEquals(94.0, user.balance, 1e-9);

        long before = older.updated;
        // Row 1 is the older post; no free quota was used in this test, so its refresh needs no
        // payment.
        row(a, 1).findViewById(R.id.tv_refresh).performClick();
        assertTrue(App.waitFor(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast()), 4000));
        assertTrue(older.updated > before);

        // A 300 ms pause for the list to reload after the refresh, since the row order may have
        // changed.
        App.waitFor(() -> false, 300);
        row(a, 0).findViewById(rowId).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        // Because the refresh can reorder the list, the opened post is found by the id in the
        // Intent rather than by row position.
        State.Post gone = server.state().posts.get(Integer.parseInt(open.getStringExtra("id")));
        // The post not opened is the one that must remain after the delete.
        State.Post stays = gone == older ? newer : older;
        Activity d = open(details, open).get();
        // App.describe gathers the screen's text, so one check covers the different layouts of
        // each details screen.
        assertTrue(App.waitFor(() -> App.describe(d).contains(shown), 4000));
        d.findViewById(R.id.tv_delete).performClick();
        popup().getContentView().findViewById(R.id.confirm).performClick();
        assertTrue(App.waitFor(d::isFinishing, 4000));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Exactly one post of this kind is left, and it is the one that was not opened.
        assertEquals(1, mine(kind).size());
        assertEquals(stays.id, mine(kind).get(0).id);
    }

    /** 发布 with 1.00 left: the balance refuses to pay; topped up, 发布 again and paid from the balance. */
    private void publishAfterARefusedPayment(Activity a, Class<? extends Activity> next) throws Exception {
        // Set before the first save, so the popup shows a price the balance cannot cover.
        user.balance = 1;
        a.findViewById(R.id.tv_save).performClick();
        assertTrue(App.waitFor(() -> popup() != null && popup().isShowing()
                && popup().getContentView().findViewById(R.id.rb_balance_pay) != null, 5000));
        // The release price is 5.00, above the 1.00 balance.
        assertEquals("5.00", ((TextView) popup().getContentView().findViewById(R.id.tv_money)).getText().toString());
        // Kept so the retry can wait for a new popup instead of reusing this one.
        PopupWindow refused = popup();
        pay(R.id.rb_balance_pay);
        assertTrue(App.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()), 4000));
        user.balance = 100;
        a.findViewById(R.id.tv_save).performClick();
        // Saving again must open a fresh pay popup; the old one must not be reused.
        assertTrue(App.waitFor(() -> popup() != refused, 5000));
        pay(R.id.rb_balance_pay);
        assertEquals(next.getName(), App.waitForNext(a, 5000).getComponent().getClassName());
    }

    /** A finger drag moving the wheel to the named item. */
    private static void spin(WheelPicker w, String item) throws Exception {
        // itemHeight is private in WheelPicker, so reflection gives the pixel height of one item.
        java.lang.reflect.Field f = WheelPicker.class.getDeclaredField("itemHeight");
        f.setAccessible(true);
        // The drag length is the item distance times the item height; for example, from index 0 to
        // 2 with a height of 50, dy is 100 and the finger moves from 400 to 300.
        float y = 400, dy = (w.getData().indexOf(item) - w.getCurrentItemPosition()) * f.getInt(w);
        long t = SystemClock.uptimeMillis();
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        // The finger moves up by dy, which scrolls the wheel forward to later items.
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 50, y - dy, 0));
        // Ending with CANCEL rather than UP is meant to stop the wheel from flinging past the
        // target.
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_CANCEL, 50, y - dy, 0));
        // Gives the wheel 300 ms to settle on an item before its position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(item, w.getData().get(w.getCurrentItemPosition()));
    }

    private static boolean paidRelease(GoodsIssueActivity a) {
        try {
            // Both are private fields of the screen, read by reflection to tell when its pay
            // answers have arrived.
            java.lang.reflect.Field need = GoodsIssueActivity.class.getDeclaredField("isNeedPay");
            java.lang.reflect.Field method = GoodsIssueActivity.class.getDeclaredField("releaseMethod");
            need.setAccessible(true);
            method.setAccessible(true);
            // True only when the screen has recorded that payment is needed and the release method
            // is 1.
            return need.getBoolean(a) && method.getInt(a) == 1;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void useFreeQuota(String op, String kind) {
        // Three calls on the server's State count uses of operation op on this kind for the user;
        // the tests use 1 before a publish and 2 before a refresh.
        for (int i = 0; i < 3; i++) server.state().use(user, op, kind);
    }

    private List<State.Post> mine(String kind) {
        List<State.Post> l = new ArrayList<>();
        // Owner and kind are both matched, because the shared server keeps other tests' posts.
        for (State.Post p : server.state().posts.values()) if (p.ownerId == user.id && p.kind.equals(kind)) l.add(p);
        return l;
    }

    private State.Post only(String kind) {
        List<State.Post> l = mine(kind);
        // Fails unless exactly one post of this kind exists, so a doubled publish is caught.
        assertEquals(1, l.size());
        return l.get(0);
    }

    /** Taps a payment choice in the pay popup, then 支付. */
    private static void pay(int choice) throws Exception {
        // Waits for a popup with the payment options, not any popup, since a picker popup may
        // still be the latest.
        assertTrue(App.waitFor(() -> popup() != null && popup().getContentView().findViewById(R.id.rb_balance_pay) != null, 4000));
        View v = popup().getContentView();
        v.findViewById(choice).performClick();
        v.findViewById(R.id.tv_pay).performClick();
        // Lets the payment request and its reply run before the caller checks the result.
        App.idle();
    }

    private static void fillGoods(GoodsIssueActivity a) {
        a.findViewById(R.id.tv_start_place).performClick();
        popup().getContentView().findViewById(R.id.sure).performClick();
        a.findViewById(R.id.tv_over_place).performClick();
        popup().getContentView().findViewById(R.id.sure).performClick();
        type(a, R.id.tv_goods_type, "钢材");
        type(a, R.id.tv_weight, "15吨");
        a.findViewById(R.id.tv_car_type).performClick();
        popup().getContentView().findViewById(R.id.sure).performClick();
        type(a, R.id.et_car_num, "2");
        type(a, R.id.et_price, "3500");
        a.findViewById(R.id.tv_departure_time).performClick();
        popup().getContentView().findViewById(R.id.sure).performClick();
        a.findViewById(R.id.tv_matching).performClick();
        WheelPicker wheel = popup().getContentView().findViewById(R.id.data_1);
        // Index 1 is 否, which the goods test expects to arrive as matchingMethod -1.
        wheel.setSelectedItemPosition(1);  // 否
        popup().getContentView().findViewById(R.id.sure).performClick();
    }

    private static int rows(Activity a) {
        RecyclerView rv = a.findViewById(R.id.rv_list);
        // Counts 0 while the adapter has not been set.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    private static View row(Activity a, int i) {
        RecyclerView rv = a.findViewById(R.id.rv_list);
        // A RecyclerView under Robolectric has no children until it is measured and laid out, so a
        // 1080 by 1920 pass is forced.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // Null for a position that was not laid out within the 1920 pixel height.
        return rv.getLayoutManager().findViewByPosition(i);
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        // Runs the work the screen queued on startup, such as its first requests.
        App.idle();
        return c;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static PopupWindow popup() {
        // The most recent popup in the whole application, which may be one that is already closed;
        // callers check what it contains or compare it by identity.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the place row, takes the map's spot on ChooseLatLongActivity, confirms, and comes back. */
    private static void pickPlace(ActivityController<? extends Activity> c, int row) throws Exception {
        c.get().findViewById(row).performClick();
        Intent map = shadowOf(c.get()).getNextStartedActivity();
        // The caller is paused and stopped as if covered by the map screen, so restart and resume
        // later run its return path.
        c.pause().stop();
        ActivityController<ChooseLatLongActivity> m = open(ChooseLatLongActivity.class, map);
        App.waitFor(() -> text(m.get(), R.id.re).length() > 0, 4000);
        assertEquals("当前位置：广东省广州市天河区体育西路", text(m.get(), R.id.re));
        m.get().findViewById(R.id.confirm).performClick();
        popup().getContentView().findViewById(R.id.confirm).performClick();
        assertTrue(m.get().isFinishing());
        // The map screen is torn down once it has finished, so it does not linger for later steps.
        m.pause().stop().destroy();
        // The chosen place is asserted on the caller only after this resume.
        c.restart().resume();
        App.idle();
    }

    /** Taps the add tile; the picker stand-in hands back one small image file. */
    private static void pickPhotos(Activity a) throws Exception {
        // The last row of the photo grid is expected to be the add tile.
        row(a, rows(a) - 1).findViewById(R.id.iv_photo).performClick();
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertNotNull(picker);
        // The image is written to the screen's cache directory, so the app can read it back by
        // path.
        File f = new File(a.getCacheDir(), "truck.png");
        Files.write(f.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
        ArrayList<String> paths = new ArrayList<>();
        paths.add(f.getAbsolutePath());
        // The result is delivered under select_result, the key the screen reads the chosen paths
        // from.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        App.idle();
    }
}
