/*
 * Robolectric tests drive the five publish screens and five edit screens through their widgets,
 * then read the resulting posts straight out of the server's shared State to check what was sent.
 * Each test first calls login() to store a fresh user's preferences, opens a screen, fills fields,
 * picks districts by dragging wheel pickers, and attaches photos by answering the album or camera
 * activity result by hand. Then it taps launch and checks either a refusal toast or the saved post
 * and the follow-up dialog. The helpers share the server fetched once in setUp and the phones
 * counter, which makes each user's phone number and photo file name unique. Popups, toasts and
 * spinner listeners are read or triggered only after settle() has idled the main looper.
 */
package com.zalteno.wuliu;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.itheima.wheelpicker.WheelPicker;
import com.zalteno.wuliu.pd_activity.MainActivity;
import com.zalteno.wuliu.pd_activity.car_transfer.Car_TransferDetailsActivity;
import com.zalteno.wuliu.pd_activity.car_transfer.LaunchCar_TransferActivity;
import com.zalteno.wuliu.pd_activity.car_transfer.UpdateCar_TransferActivity;
import com.zalteno.wuliu.pd_activity.cargos.CargosActivity;
import com.zalteno.wuliu.pd_activity.cargos.CargosDetailsActivity;
import com.zalteno.wuliu.pd_activity.cargos.LaunchCargosActivity;
import com.zalteno.wuliu.pd_activity.cargos.UpdateCargosActivity;
import com.zalteno.wuliu.pd_activity.cars.CarsDetailsActivity;
import com.zalteno.wuliu.pd_activity.cars.LaunchCarsActivity;
import com.zalteno.wuliu.pd_activity.cars.UpdateCarsActivity;
import com.zalteno.wuliu.pd_activity.recruitment.Launch_RecruitmentActivity;
import com.zalteno.wuliu.pd_activity.recruitment.UpdateRecruitmentActivity;
import com.zalteno.wuliu.pd_activity.road_rescue.LaunchRoad_RescueActivity;
import com.zalteno.wuliu.pd_activity.road_rescue.UpdateRoad_RescueActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** pd half: the five publish screens and the five edit screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PdPublishTest {
    /**
     * Shared by every test in the class, so users and posts pile up across tests; mine() therefore
     * filters by owner rather than taking any post of a kind.
     */
    private static StubServer server;
    /**
     * Bumped by each login() before use, so the first user gets phone 13700000001; photo() also
     * puts it in the image file name.
     */
    private static int phones;

    @BeforeClass
    public static void setUp() throws Exception {
        server = App.server();
    }

    // ---- publish ----

    @Test
    public void publishCargoWithPhoto() throws Exception {
        // The user from login() is the one whose stored userId the screen will see, and whose post
        // mine() later looks for.
        State.User u = login();
        LaunchCargosActivity a = open(R.id.launch_cargos, LaunchCargosActivity.class);
        // The district wheel is always moved one item by area(), so this is province item 2, city
        // item 0, district item 1.
        area(a, R.id.start_city_area, 2, 0);   // 河北省-石家庄市-桥西区
        area(a, R.id.end_city_area, 0, 0);     // 北京市-北京市-西城区
        a.findViewById(R.id.begin_time).performClick();
        // Confirms the time popup with whatever the wheels show by default.
        popup(R.id.sure).performClick();
        type(a, R.id.cargos_name, "钢材");
        type(a, R.id.cargos_weight_or_volume, "20吨");
        choose(a, R.id.car_type, 1);
        choose(a, R.id.car_type1, 1);
        type(a, R.id.cars_long, "9.6");
        type(a, R.id.phoneNum, u.phone);
        type(a, R.id.name, "张三");
        type(a, R.id.details, "需要篷布");
        photo(a);
        // Taking the file count just before launch lets the later files + 1 check count only this
        // post's upload.
        int files = server.state().files.size();
        a.findViewById(R.id.launch).performClick();

        Dialog d = waitDialog();
        assertEquals("你的货源发布次数剩余：4次", text(d, R.id.hint_content));
        State.Post p = mine(u, State.F_GOODS);
        // Both codes follow from the wheel positions picked above, with the district one item past
        // the first.
        assertEquals("130104", p.get("areaId"));
        assertEquals("110102", p.get("endAreaId"));
        assertEquals("钢材", p.get("goodsName"));
        assertEquals("需要篷布", p.get("content"));
        // Spinner position 1 of car_type is saved as this text.
        assertEquals("普通车", p.get("type"));
        assertEquals(files + 1, server.state().files.size());
        assertTrue(p.get("images"), p.get("images").contains("/files/"));

        d.findViewById(R.id.confirm).performClick();
        // Confirming the dialog is what starts the cargo list screen.
        Intent next = App.waitForNext(a, 2000);
        assertEquals(CargosActivity.class.getName(), next.getComponent().getClassName());
        // This login() makes a second user and also overwrites the stored userId with that user's
        // id, so the list starts as someone else.
        server.state().addPost(State.F_GOODS, login().id, fields("areaId", "110101", "endAreaId", "130102", "goodsName", "煤炭", "tel", "13900000000"));
        CargosActivity list = App.start(CargosActivity.class, next);
        // Waits until the seeded post and the one just published both show, up to 5 s.
        App.waitFor(() -> App.describe(list).contains("煤炭") && App.describe(list).contains("钢材"), 5000);
        assertTrue(App.describe(list), App.describe(list).contains("钢材"));
    }

    @Test
    public void publishCargoRefusesMissingFields() throws Exception {
        State.User u = login();
        // Started directly, not through the main screen, since only the refusal order is under
        // test.
        LaunchCargosActivity a = App.start(LaunchCargosActivity.class, null);
        a.findViewById(R.id.launch).performClick();
        // With nothing filled in, the first refusal is for the start district; each later tap
        // reports the next missing field.
        assertEquals("请选择起点区县", toast());
        area(a, R.id.start_city_area, 0, 0);
        area(a, R.id.end_city_area, 0, 1);
        a.findViewById(R.id.begin_time).performClick();
        popup(R.id.sure).performClick();
        type(a, R.id.cargos_name, "钢材");
        a.findViewById(R.id.launch).performClick();
        assertEquals("请填写货物重量或体积", toast());
        type(a, R.id.cargos_weight_or_volume, "20吨");
        choose(a, R.id.car_type, 1);
        choose(a, R.id.car_type1, 1);
        type(a, R.id.cars_long, "9.6");
        // Ticking this makes the deposit amount required, as the next toast shows.
        a.findViewById(R.id.is_need_pay_cash).performClick();
        type(a, R.id.phoneNum, u.phone);
        type(a, R.id.name, "张三");
        a.findViewById(R.id.launch).performClick();
        assertEquals("请填写押金金额（元）", toast());
        type(a, R.id.pay_cashs, "100");
        // A seven-digit number is refused as a phone.
        type(a, R.id.phoneNum, "1380000");
        a.findViewById(R.id.launch).performClick();
        assertEquals("请填写正确手机号", toast());
        // The condition never holds, so this just lets 300 ms pass for any request to land before
        // checking that none did.
        App.waitFor(() -> false, 300);
        assertNull(mine(u, State.F_GOODS));
    }

    @Test
    public void publishCar() throws Exception {
        State.User u = login();
        LaunchCarsActivity a = open(R.id.launch_car_resource, LaunchCarsActivity.class);
        area(a, R.id.start_city_area, 8, 0);   // 上海市-上海市-...
        choose(a, R.id.car_type, 1);           // 普通车
        type(a, R.id.cars_long, "9.6");
        type(a, R.id.contact, u.phone);
        type(a, R.id.name, "李四");
        a.findViewById(R.id.launch).performClick();
        // Width is the one field left empty, and no post may exist after the refusal.
        assertEquals("请填写车辆宽度", toast());
        assertNull(mine(u, State.F_CAR));
        type(a, R.id.cars_wide, "2.3");
        type(a, R.id.details, "可长途");
        a.findViewById(R.id.launch).performClick();

        Dialog d = waitDialog();
        assertTrue(text(d, R.id.hint_content), text(d, R.id.hint_content).contains("4次"));
        State.Post p = mine(u, State.F_CAR);
        assertTrue(p.get("areaId").startsWith("31"));
        assertEquals("普通车", p.get("type"));
        // The length field is saved as type1 and the width as type2.
        assertEquals("9.6", p.get("type1"));
        assertEquals("2.3", p.get("type2"));
        assertEquals("可长途", p.get("content"));
    }

    @Test
    public void publishCarTransferWithPhoto() throws Exception {
        State.User u = login();
        LaunchCar_TransferActivity a = open(R.id.launch_car_transfer, LaunchCar_TransferActivity.class);
        a.findViewById(R.id.launch).performClick();
        assertEquals("请填写车辆转让标题", toast());
        type(a, R.id.car_transfer_title, "九成新货车转让");
        area(a, R.id.city_area, 18, 2);        // 广东省-深圳市-...
        choose(a, R.id.car_type, 1);
        type(a, R.id.cars_long, "6.8");
        type(a, R.id.cars_wide, "2.1");
        type(a, R.id.nianxian, "3");
        type(a, R.id.new_add_old, "九成新");
        type(a, R.id.contact, u.phone);
        type(a, R.id.name, "王五");
        photo(a);
        a.findViewById(R.id.launch).performClick();

        // Waits for the post itself, up to 8 s, before looking for the dialog.
        assertTrue(App.waitFor(() -> mine(u, State.F_TRANSFER) != null, 8000));
        State.Post p = mine(u, State.F_TRANSFER);
        assertEquals("九成新货车转让", p.get("title"));
        assertTrue(p.get("areaId").startsWith("4403"));
        assertTrue(p.get("images"), p.get("images").contains("/files/"));
        Dialog d = waitDialog();
        // This screen's hint puts a line break before the count.
        assertEquals("车辆转让发布次数剩余：\n4次", text(d, R.id.hint_content));
        d.findViewById(R.id.confirm).performClick();
        // Confirming the dialog closes the publish screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void publishRoadRescue() throws Exception {
        State.User u = login();
        LaunchRoad_RescueActivity a = open(R.id.launch_road_rescue, LaunchRoad_RescueActivity.class);
        type(a, R.id.contact, u.phone);
        type(a, R.id.name, "赵六");
        a.findViewById(R.id.launch).performClick();
        // Contact and name are filled, so the missing district is the first refusal.
        assertEquals("请选择所在地区", toast());
        area(a, R.id.city_area, 2, 1);         // 河北省-唐山市-...
        type(a, R.id.details, "京港澳高速爆胎");
        a.findViewById(R.id.launch).performClick();

        Dialog d = waitDialog();
        assertTrue(text(d, R.id.hint_content), text(d, R.id.hint_content).contains("4次"));
        State.Post p = mine(u, State.F_RESCUE);
        assertEquals("京港澳高速爆胎", p.get("content"));
        assertTrue(p.get("areaId").startsWith("1302"));
        d.findViewById(R.id.confirm).performClick();
        assertTrue(a.isFinishing());
        // Confirm both finishes the screen and dismisses the dialog.
        assertFalse(d.isShowing());
    }

    @Test
    public void publishRecruitment() throws Exception {
        State.User u = login();
        Launch_RecruitmentActivity a = open(R.id.launch_recruitment, Launch_RecruitmentActivity.class);
        area(a, R.id.city_area, 0, 0);
        type(a, R.id.contact, u.phone);
        type(a, R.id.name, "孙七");
        a.findViewById(R.id.launch).performClick();
        // The district and contact are set, so the job type is the first thing missing.
        assertEquals("请选择工作类型", toast());
        choose(a, R.id.job_type, 2);           // 求职
        type(a, R.id.jiazhao_type, "A2");
        type(a, R.id.details, "十年驾龄");
        a.findViewById(R.id.launch).performClick();

        Dialog d = waitDialog();
        assertTrue(text(d, R.id.hint_content), text(d, R.id.hint_content).contains("4次"));
        State.Post p = mine(u, State.F_JOB);
        // Job type position 2 is stored as "1".
        assertEquals("1", p.get("Type"));
        assertEquals("A2", p.get("Jiazhao"));
        // Province 0, city 0 and the forced district step give the same code as the first cargo
        // test's end area.
        assertEquals("110102", p.get("areaId"));
    }

    // ---- edit ----

    @Test
    public void editCargoShowsOnDetails() throws Exception {
        State.User u = login();
        // The post is seeded straight into the server state with a kept photo, so the edit screen
        // starts from known values.
        State.Post p = server.state().addPost(State.F_GOODS, u.id, fields("areaId", "110101", "endAreaId", "130102",
                "goodsName", "钢材", "goodsInfo", "20吨", "type", "普通车", "type1", "单排", "carlong", "9.6", "needCount", "1",
                "name", "张三", "tel", u.phone, "address", "某路1号", "yajin", "0", "BeginTime", "2030-01-02 08:00:00", "images", kept(),
                "content", "易碎"));
        ActivityController<CargosDetailsActivity> details = details(CargosDetailsActivity.class, p);
        App.waitFor(() -> App.describe(details.get()).contains("钢材"), 5000);
        UpdateCargosActivity a = edit(details, UpdateCargosActivity.class);
        App.waitFor(() -> "钢材".equals(text(a, R.id.cargos_name)), 5000);
        assertEquals("张三", text(a, R.id.name));
        // The seeded time is shown without its seconds.
        assertEquals("2030-01-02 08:00", text(a, R.id.begin_time));
        type(a, R.id.cargos_name, "");
        choose(a, R.id.car_type1, 1);
        a.findViewById(R.id.launch).performClick();
        assertEquals("请填写货物名称", toast());
        type(a, R.id.cargos_name, "水泥");
        a.findViewById(R.id.launch).performClick();   // the kept photo only
        App.waitFor(a::isFinishing, 5000);
        // The message is the latest toast, so a refused update shows why.
        assertEquals(toast(), "水泥", p.get("goodsName"));
        // The double space means yajin is now empty, while address, BeginTime and content keep
        // their seeded values.
        assertEquals("某路1号  2030-01-02 08:00:00 易碎", p.get("address") + " " + p.get("yajin") + " " + p.get("BeginTime") + " " + p.get("content"));
        // With no new photo, the images field is just the kept URL again.
        assertEquals(kept(), p.get("images"));

        // Bringing the details screen back makes it reload the post, so the new name must appear.
        details.restart().start().resume();
        App.waitFor(() -> App.describe(details.get()).contains("水泥"), 5000);
        assertTrue(App.describe(details.get()), App.describe(details.get()).contains("水泥"));

        // Again with a new photo beside the kept one: it goes up first, then the update names both.
        UpdateCargosActivity b = edit(details, UpdateCargosActivity.class);
        App.waitFor(() -> "水泥".equals(text(b, R.id.cargos_name)), 5000);
        choose(b, R.id.car_type1, 1);
        b.findViewById(R.id.begin_time).performClick();
        popup(R.id.sure).performClick();
        photo(b);
        camera(b);
        b.findViewById(R.id.launch).performClick();
        App.waitFor(b::isFinishing, 5000);
        // Three photos: the kept one, the album pick and the camera shot.
        assertPhotos(p, details, 3);
        assertEquals("易碎", p.get("content"));
    }

    @Test
    public void editCar() throws Exception {
        State.User u = login();
        State.Post p = server.state().addPost(State.F_CAR, u.id, fields("areaId", "110101", "type", "普通车", "type1", "9.6",
                "type2", "2.3", "name", "李四", "tel", u.phone, "isFankong", "false", "images", kept(), "content", "夜间可接单"));
        ActivityController<CarsDetailsActivity> details = details(CarsDetailsActivity.class, p);
        UpdateCarsActivity a = edit(details, UpdateCarsActivity.class);
        App.waitFor(() -> "李四".equals(text(a, R.id.name)), 5000);
        assertEquals("夜间可接单", text(a, R.id.details));
        type(a, R.id.details, "只接长途，不跑市内");
        type(a, R.id.name, "李四四");
        type(a, R.id.cars_wide, "");
        a.findViewById(R.id.launch).performClick();
        assertEquals("请填写车辆宽度", toast());
        // The refused launch must leave the stored name untouched.
        assertEquals("李四", p.get("name"));
        type(a, R.id.cars_wide, "2.3");
        photo(a);
        camera(a);
        a.findViewById(R.id.launch).performClick();
        App.waitFor(a::isFinishing, 5000);
        assertEquals("李四四", p.get("name"));
        assertEquals("9.6", p.get("type1"));
        assertEquals("只接长途，不跑市内", p.get("content"));
        // Kept photo plus album and camera uploads gives three.
        assertPhotos(p, details, 3);
        // The trailing space shows the contact address view is empty.
        assertEquals("只接长途，不跑市内 ", text(details.get(), R.id.details) + " " + text(details.get(), R.id.contact_address));
    }

    @Test
    public void editCarTransfer() throws Exception {
        State.User u = login();
        State.Post p = server.state().addPost(State.F_TRANSFER, u.id, fields("areaId", "110101", "title", "货车转让",
                "type", "普通车", "type1", "6.8", "type2", "2.1", "name", "王五", "tel", u.phone, "nianxian", "3", "xinjiu", "九成新",
                "images", kept()));
        ActivityController<Car_TransferDetailsActivity> details = details(Car_TransferDetailsActivity.class, p);
        UpdateCar_TransferActivity a = edit(details, UpdateCar_TransferActivity.class);
        App.waitFor(() -> "货车转让".equals(text(a, R.id.car_transfer_title)), 5000);
        type(a, R.id.car_transfer_title, "");
        a.findViewById(R.id.launch).performClick();
        assertEquals("请填写车辆转让标题", toast());
        type(a, R.id.car_transfer_title, "货车急转");
        photo(a);
        a.findViewById(R.id.launch).performClick();
        App.waitFor(a::isFinishing, 5000);
        assertEquals("货车急转", p.get("title"));
        assertEquals("九成新", p.get("xinjiu"));
        // Two photos: the kept one and the album pick.
        assertPhotos(p, details, 2);
    }

    @Test
    public void editMediumTransferKeepsAttributeAndLength() throws Exception {
        State.User u = login();
        State.Post p = server.state().addPost(State.F_TRANSFER, u.id, fields("areaId", "110101", "title", "中型车转让",
                "type", "中型车", "type1", "高栏", "type2", "9.6", "name", "王五", "tel", u.phone, "nianxian", "3", "xinjiu", "九成新",
                "images", kept()));
        ActivityController<Car_TransferDetailsActivity> details = details(Car_TransferDetailsActivity.class, p);
        UpdateCar_TransferActivity a = edit(details, UpdateCar_TransferActivity.class);
        App.waitFor(() -> "中型车转让".equals(text(a, R.id.car_transfer_title)), 5000);
        // The stored type2 length is shown in the length field.
        assertEquals("9.6", text(a, R.id.cars_long));
        choose(a, R.id.car_type1, 1);   // 高栏
        camera(a);
        a.findViewById(R.id.launch).performClick();
        assertTrue(toast(), App.waitFor(a::isFinishing, 5000));
        // After re-picking position 1 the attribute and length are saved as before.
        assertEquals("高栏 9.6", p.get("type1") + " " + p.get("type2"));
        assertPhotos(p, details, 2);
    }

    @Test
    public void editRoadRescue() throws Exception {
        State.User u = login();
        State.Post p = server.state().addPost(State.F_RESCUE, u.id, fields("areaId", "110101", "content", "爆胎",
                "name", "赵六", "tel", u.phone, "address", "某路"));
        // Started with the post id in the Intent instead of through a details screen.
        UpdateRoad_RescueActivity a = App.start(UpdateRoad_RescueActivity.class, new Intent().putExtra("id", String.valueOf(p.id)));
        App.waitFor(() -> "爆胎".equals(text(a, R.id.details)), 5000);
        type(a, R.id.contact, "");
        a.findViewById(R.id.launch).performClick();
        // No toast is checked here; the refusal is seen only in the stored name staying the same
        // after 300 ms.
        App.waitFor(() -> false, 300);
        assertEquals("赵六", p.get("name"));
        type(a, R.id.contact, u.phone);
        type(a, R.id.details, "爆胎，需要拖车");
        a.findViewById(R.id.launch).performClick();
        // Waits for the stored content itself to change, up to 5 s.
        App.waitFor(() -> "爆胎，需要拖车".equals(p.get("content")), 5000);
        assertEquals("爆胎，需要拖车", p.get("content"));
    }

    @Test
    public void editRecruitment() throws Exception {
        State.User u = login();
        State.Post p = server.state().addPost(State.F_JOB, u.id, fields("areaId", "110101", "content", "招司机",
                "name", "孙七", "tel", u.phone, "address", "某路", "Type", "0", "Jiazhao", "B2"));
        UpdateRecruitmentActivity a = App.start(UpdateRecruitmentActivity.class, new Intent().putExtra("id", String.valueOf(p.id)));
        App.waitFor(() -> "B2".equals(text(a, R.id.jiazhao_type)), 5000);
        type(a, R.id.jiazhao_type, "");
        a.findViewById(R.id.launch).performClick();
        assertEquals("请填写驾照类型", toast());
        type(a, R.id.jiazhao_type, "A1");
        a.findViewById(R.id.launch).performClick();
        App.waitFor(() -> "A1".equals(p.get("Jiazhao")), 5000);
        assertEquals("A1", p.get("Jiazhao"));
        // The job type is not touched, so the seeded "0" stays.
        assertEquals("0", p.get("Type"));
    }

    // ---- helpers ----

    /** A photo the post already has on the server, which an edit keeps. */
    private static String kept() {
        // The exact URL of the seeded photo on the loopback address and server port; assertPhotos
        // looks for this exact string among the images.
        return "http://127.0.0.1:" + server.port() + "/files/kept.png";
    }

    /**
     * setup() runs create, start and resume with the post id the details screen needs.
     */
    private static <T extends Activity> ActivityController<T> details(Class<T> type, State.Post p) throws Exception {
        ActivityController<T> details = Robolectric.buildActivity(type, new Intent().putExtra("id", String.valueOf(p.id))).setup();
        ViewPager pager = details.get().findViewById(R.id.viewpager);
        // The pager gets its adapter only once the post and its photos have loaded.
        assertTrue(App.waitFor(() -> pager.getAdapter() != null, 5000));   // the post and its photos have loaded
        return details;
    }

    /** Taps 修改 on the details screen and starts the edit screen it opens; the details screen stops behind it. */
    private static <T extends Activity> T edit(ActivityController<?> details, Class<T> type) throws Exception {
        // App.waitForNext hands back the Intent this tap started, which is then checked and
        // started by hand.
        details.get().findViewById(R.id.update).performClick();
        Intent next = App.waitForNext(details.get(), 2000);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Stopping the details screen lets the later restart() calls follow a stop, as the
        // activity lifecycle expects.
        details.pause().stop();
        return App.start(type, next);
    }

    /** The post names the new uploads and the kept photo, count in all, and its details screen, back in front, pages through them. */
    private static void assertPhotos(State.Post p, ActivityController<?> details, int count) throws Exception {
        // The images field is a comma-joined list of URLs, so the count includes the kept photo.
        List<String> images = Arrays.asList(p.get("images").split(","));
        assertEquals(p.get("images"), count, images.size());
        assertTrue(p.get("images"), images.contains(kept()));
        // At least one entry must be a new upload, not the kept URL.
        assertTrue(p.get("images"), images.stream().anyMatch(i -> !i.equals(kept()) && i.contains("/files/")));
        // Restarting the details screen makes it reload, and its pager must then page through
        // count photos.
        details.restart().start().resume();
        ViewPager pager = details.get().findViewById(R.id.viewpager);
        App.waitFor(() -> pager.getAdapter().getCount() == count, 5000);
        assertEquals(count, pager.getAdapter().getCount());
    }

    /** A new user, logged in the way the pd login screen leaves the preferences. */
    private static State.User login() {
        // The phone is 1370000 plus the counter padded to four digits, for example 13700000002 for
        // the second login.
        State.User u = server.state().addUser("1370000" + String.format("%04d", ++phones), "123456");
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes at once, so the preferences are in place before the next screen starts.
        app.getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).edit().putString("login_flag", "1").commit();
        app.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit().putString("userId", String.valueOf(u.id)).commit();
        return u;
    }

    /** The publish tab (发布信息) of the pd main screen: taps the entry and opens the screen it starts. */
    private static <T extends Activity> T open(int entry, Class<T> type) throws Exception {
        MainActivity main = App.start(MainActivity.class, null);
        // The entries sit in the view of the fragment held in fragment_lanuch, not in the
        // activity's own layout.
        main.getSupportFragmentManager().findFragmentById(R.id.fragment_lanuch).getView().findViewById(entry).performClick();
        Intent next = App.waitForNext(main, 2000);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return App.start(type, next);
    }

    /**
     * Reads the arguments as key, value pairs; an odd count throws on the last key, and a repeated
     * key keeps its later value.
     */
    private static Map<String, String> fields(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /**
     * Returns the first post of the kind owned by u in the map's iteration order, or null, which
     * the refusal tests assert.
     */
    private static State.Post mine(State.User u, String kind) {
        for (State.Post p : server.state().posts.values()) if (p.ownerId == u.id && p.kind.equals(kind)) return p;
        return null;
    }

    private static void settle() {
        // Idles 300 ms of the main looper's clock so posted and delayed work, such as popups,
        // toasts and listeners, runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void choose(Activity a, int id, int position) {
        ((Spinner) a.findViewById(id)).setSelection(position, false);
        settle();
    }

    private static View popup(int id) {
        // Settling first makes sure the popup is shown; ids are looked up only in the most
        // recently shown popup window.
        settle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** Opens the district picker of the label, drags the province and city wheels, confirms. */
    private static void area(Activity a, int label, int province, int city) throws Exception {
        // Tapping the label opens the picker popup that the three drags below act on.
        a.findViewById(label).performClick();
        drag((WheelPicker) popup(R.id.province), province);
        drag((WheelPicker) popup(R.id.city), city);
        drag((WheelPicker) popup(R.id.area), 1);   // and the second district
        popup(R.id.sure).performClick();
        settle();
    }

    /** A finger drag moving the wheel `items` items on. */
    private static void drag(WheelPicker w, int items) throws Exception {
        // Zero items leaves the wheel where it is, with no touch events sent.
        if (items == 0) return;
        // itemHeight is private to WheelPicker, so it is read by reflection to turn items into
        // pixels.
        java.lang.reflect.Field f = WheelPicker.class.getDeclaredField("itemHeight");
        f.setAccessible(true);
        // For example, 2 items with an itemHeight of 40 give dy 80, a finger moved up from 400 to
        // 320.
        float y = 400, dy = items * f.getInt(w);
        long t = SystemClock.uptimeMillis();
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 50, y - dy, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_CANCEL, 50, y - dy, 0));
        settle();
    }

    /** Picks one photo from the album: a real small image handed back as the picker does. */
    private static void photo(Activity a) throws Exception {
        a.findViewById(R.id.choose_photos).performClick();
        popup(R.id.album).performClick();
        // The album tap started an activity for result; its Intent is needed to answer it.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // Naming the file with the counter keeps each user's photo distinct in the cache
        // directory.
        File img = new File(a.getCacheDir(), "truck" + phones + ".png");
        image(img);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(img.getPath());
        // The result carries the picked paths under select_result, the way the picker hands them
        // back.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        settle();
    }

    /** Takes one photo with the camera: a small image is written where the camera Intent says, and the camera answers OK. */
    private static void camera(Activity a) throws Exception {
        // Registers Media under the MediaStore authority so the screen's media store calls reach
        // Media.call.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        a.findViewById(R.id.choose_photos).performClick();
        popup(R.id.photograph).performClick();
        Intent shot = shadowOf(a).getNextStartedActivityForResult().intent;
        // The camera Intent names where the shot goes; a real image is written at that path.
        image(new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // The result carries no data, so the screen has only the file it named.
        shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
        settle();
    }

    /** The device's media store, as far as a camera Intent asks it: a scanned file keeps its file:// address. */
    public static class Media extends ContentProvider {
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        /**
         * No other operation is served: queries and type give null, and changes report nothing
         * done.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static void image(File file) throws Exception {
        // An 8 by 8 bitmap saved as PNG, where the quality argument has no effect because PNG is
        // lossless.
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Dialog waitDialog() throws InterruptedException {
        // Waits up to 8 s for the latest dialog to contain hint_content, so a latest dialog
        // without it does not count.
        App.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.hint_content) != null, 8000);
        Dialog d = ShadowDialog.getLatestDialog();
        // A missing dialog fails with the last toast in the message, which usually says why the
        // launch was refused.
        assertNotNull("no dialog; toast " + toast(), d.findViewById(R.id.hint_content));
        return d;
    }

    private static String toast() {
        // Settles first so a toast posted by the last tap has been shown.
        settle();
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        // A toast with a custom view is read from its message view, a plain one from its text;
        // with no toast at all the answer is null.
        return t.getView() != null ? ((TextView) t.getView().findViewById(R.id.message)).getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
