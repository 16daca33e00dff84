/*
 * Tests the Mine tab screens under Robolectric against one StubServer shared by the whole class.
 * Before each test, a fresh account is created in the server's State and written into SPUtils, so
 * every screen starts logged in. Each test seeds fields on that State user and then starts an
 * activity, either directly or from the Intent the previous screen launched. It drives the views
 * and then checks both the UI (text, visibility, toasts, clipboard) and what the server recorded.
 * The shared helpers wait for the profile card, drive the album photo picker, read uploaded bytes
 * back from State and filter pay orders by user and type.
 */
package com.zalteno.wuliu;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalteno.wuliu.Activity.Activity.Mine.AboutUsActivity;
import com.zalteno.wuliu.Activity.Activity.Mine.AddContactActivity;
import com.zalteno.wuliu.Activity.Activity.Mine.BalanceActivity;
import com.zalteno.wuliu.Activity.Activity.Mine.CertificationActivity;
import com.zalteno.wuliu.Activity.Activity.Mine.CompanyCertificateActivity;
import com.zalteno.wuliu.Activity.Activity.Mine.ContactInfoActivity;
import com.zalteno.wuliu.Activity.Activity.Mine.DetailsRecordActivity;
import com.zalteno.wuliu.Activity.Activity.Mine.EditContactActivity;
import com.zalteno.wuliu.Activity.Activity.Mine.MyTeamActivity;
import com.zalteno.wuliu.Activity.Activity.Mine.PersonalCertificateActivity;
import com.zalteno.wuliu.Activity.Activity.Mine.RechargeActivity;
import com.zalteno.wuliu.Activity.Activity.Mine.SavePersonalInfoActivity;
import com.zalteno.wuliu.Activity.MainActivity;
import com.zalteno.wuliu.Utils.SPUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab of the Activity half: profile, certification, balance, team, contacts, about us. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * Image bytes fed to the album picker; upload tests compare stored files with this array, or
     * with a copy one byte longer, byte for byte.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
    /**
     * One instance for every test in the class, so State outlives single tests and each test works
     * through its own freshly added user.
     */
    private static StubServer server;
    /**
     * s is the server state, fetched again for each test; user is the account the test is logged
     * in as.
     */
    private State s;
    private State.User user;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test, so every test talks to the same server and State.
        server = App.server();
    }

    /** Logged in as LoginActivity leaves it: token, personnelId and isLogin in SPUtils. */
    @Before
    public void login() {
        s = server.state();
        // The id is added to 10000000, so an id of 42 gives phone "13710000042", a different
        // number for each distinct id.
        user = s.addUser("137" + (10000000 + s.nextId()), "pw");
        // The token is stored both on the server-side user and, just below, in SPUtils, so
        // requests from the app match this user.
        user.token = s.newToken();
        // All three keys are written before any activity starts in a test, so every screen opened
        // later sees a logged-in session.
        SPUtils.INSTANCE.setShareString("token", user.token);
        SPUtils.INSTANCE.setShareString("personnelId", String.valueOf(user.id));
        SPUtils.INSTANCE.setShareBoolean("isLogin", true);
    }

    @Test
    public void mineTabShowsProfileCardAndCopiesInviteCode() throws Exception {
        MainActivity main = mine();
        // No name is set on the new user, so the card is expected to show the phone number in the
        // name field.
        assertEquals(user.phone, text(main, R.id.tv_name));
        // A freshly added user's default certification state is expected to give this label.
        assertEquals("未认证", text(main, R.id.tv_attestation_statu));
        // The copy button must both toast and put the invite code, prefixed with "邀请码：", on the
        // system clipboard.
        main.findViewById(R.id.tv_copy).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码：" + user.inviteCode, clip.getText().toString());
    }

    @Test
    public void certifiedUsersSeeTheirCertificationAndNoButton() throws Exception {
        // Status 3 with type 1 should give the personal label and hide the certify button.
        user.certificationStatus = 3;
        user.certificationType = 1;
        MainActivity main = mine();
        // The card fills in after start, so the label is polled rather than read at once.
        App.waitFor(() -> text(main, R.id.tv_attestation_statu).equals("个人认证"), 4000);
        assertEquals(View.GONE, main.findViewById(R.id.tv_attestation).getVisibility());
        // Loading the card is also expected to cache the status in SPUtils under
        // "certificationStatus".
        assertEquals(3, SPUtils.INSTANCE.getShareInt("certificationStatus"));

        // Only the type changes; a new MainActivity reads the server again, so the label switches
        // to the company one.
        user.certificationType = 2;
        MainActivity again = mine();
        App.waitFor(() -> text(again, R.id.tv_attestation_statu).equals("企业认证"), 4000);
        assertEquals("企业认证", text(again, R.id.tv_attestation_statu));
    }

    @Test
    public void editProfileUploadsTheNewAvatar() throws Exception {
        MainActivity main = mine();
        main.findViewById(R.id.ll_personal_info).performClick();
        // The click's Intent is captured by Robolectric and passed to App.start, which builds the
        // next screen from it.
        SavePersonalInfoActivity info = App.start(SavePersonalInfoActivity.class, shadowOf(main).getNextStartedActivity());
        // Waits until the form is filled from the server, so the load cannot overwrite the edits
        // that follow.
        App.waitFor(() -> text(info, R.id.et_phone).equals(user.phone), 4000);
        pickFromAlbum(info, R.id.iv_head, PNG);
        ((EditText) info.findViewById(R.id.et_name)).setText("王五");
        info.findViewById(R.id.btn_save).performClick();

        // A successful save finishes the screen, updates the server's name, and stores the picked
        // image at imgUrl.
        assertTrue(App.waitFor(info::isFinishing, 5000));
        assertEquals("个人资料，修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("王五", user.name);
        assertArrayEquals(PNG, stored(user.imgUrl));
    }

    @Test
    public void profileSaveKeepsOldAvatarAndRetryUploadsTheLatestPick() throws Exception {
        // A second account whose phone is reused below to make the server reject a save.
        State.User other = s.addUser("135" + (10000000 + s.nextId()), "pw");
        // Seeds an existing avatar; a save with no new pick must leave this path unchanged.
        user.imgUrl = "files/news1.png";
        SavePersonalInfoActivity info = App.start(SavePersonalInfoActivity.class, null);
        App.waitFor(() -> text(info, R.id.et_phone).equals(user.phone), 4000);
        info.findViewById(R.id.btn_save).performClick();
        assertTrue(App.waitFor(info::isFinishing, 5000));
        assertEquals("files/news1.png", user.imgUrl);

        SavePersonalInfoActivity retry = App.start(SavePersonalInfoActivity.class, null);
        App.waitFor(() -> text(retry, R.id.et_phone).equals(user.phone), 4000);
        // The first retry picks PNG but claims the other user's phone, so the server refuses and
        // the screen stays open.
        pickFromAlbum(retry, R.id.iv_head, PNG);
        ((EditText) retry.findViewById(R.id.et_phone)).setText(other.phone);
        retry.findViewById(R.id.btn_save).performClick();
        App.waitFor(() -> "该手机号已被使用".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("该手机号已被使用", ShadowToast.getTextOfLatestToast());
        assertFalse(retry.isFinishing());

        // One byte longer than PNG, so the stored file shows which of the two picks was uploaded.
        byte[] second = Arrays.copyOf(PNG, PNG.length + 1);
        // After a refused save, a new pick replaces the old one; restoring the user's own phone
        // lets the save pass, and the stored avatar must be second, not PNG.
        pickFromAlbum(retry, R.id.iv_head, second);
        ((EditText) retry.findViewById(R.id.et_phone)).setText(user.phone);
        retry.findViewById(R.id.btn_save).performClick();
        assertTrue(App.waitFor(retry::isFinishing, 5000));
        assertArrayEquals(second, stored(user.imgUrl));
    }

    @Test
    public void personalCertificationUploadsBothPhotos() throws Exception {
        MainActivity main = mine();
        main.findViewById(R.id.tv_attestation).performClick();
        CertificationActivity chooser = App.start(CertificationActivity.class, shadowOf(main).getNextStartedActivity());
        chooser.findViewById(R.id.ll_grzz).performClick();
        PersonalCertificateActivity pc = App.start(PersonalCertificateActivity.class, shadowOf(chooser).getNextStartedActivity());
        // The back photo differs by one extra byte, so the test can check that certImgs holds the
        // front at index 0 and the back at index 1.
        byte[] back = Arrays.copyOf(PNG, PNG.length + 1);
        pickFromAlbum(pc, R.id.iv_IdCard_positive, PNG);
        pickFromAlbum(pc, R.id.iv_IdCard_reverse, back);
        ((EditText) pc.findViewById(R.id.et_name)).setText("王五");
        ((EditText) pc.findViewById(R.id.et_id_card)).setText("110101199001011234");
        pc.findViewById(R.id.btn_save).performClick();

        // Success does not finish this screen; the button text changes and the form fields are
        // disabled.
        assertTrue(App.waitFor(() -> text(pc, R.id.btn_save).equals("认证中..."), 6000));
        assertEquals("提交成功，等待审核", ShadowToast.getTextOfLatestToast());
        assertFalse(pc.findViewById(R.id.et_name).isEnabled());
        // Status 2 with type 1 is the server's record of a personal certification awaiting review.
        assertEquals(2, user.certificationStatus);
        assertEquals(1, user.certificationType);
        assertEquals("110101199001011234", user.idCard);
        assertArrayEquals(PNG, stored(user.certImgs.get(0)));
        assertArrayEquals(back, stored(user.certImgs.get(1)));
    }

    @Test
    public void companyCertificationUploadsTheLicence() throws Exception {
        // Started with no Intent, bypassing the Mine tab.
        CertificationActivity chooser = App.start(CertificationActivity.class, null);
        chooser.findViewById(R.id.ll_qyrz).performClick();
        CompanyCertificateActivity cc = App.start(CompanyCertificateActivity.class, shadowOf(chooser).getNextStartedActivity());
        pickFromAlbum(cc, R.id.iv_front_side, PNG);
        ((EditText) cc.findViewById(R.id.et_name)).setText("王五");
        ((EditText) cc.findViewById(R.id.et_company_name)).setText("顺达物流");
        cc.findViewById(R.id.btn_save).performClick();

        assertTrue(App.waitFor(() -> text(cc, R.id.btn_save).equals("认证中..."), 6000));
        // Type 2 marks a company certification; status 2 again means in review.
        assertEquals(2, user.certificationStatus);
        assertEquals(2, user.certificationType);
        assertEquals("顺达物流", user.companyName);
        assertArrayEquals(PNG, stored(user.certImgs.get(0)));
    }

    @Test
    public void certificationInReviewOpensLockedFromMine() throws Exception {
        // Seeds a company certification in review with one image, so the Mine tab shows the
        // in-review label and the button skips the chooser.
        user.certificationType = 2;
        user.certificationStatus = 2;
        user.certName = "王五";
        user.companyName = "顺达物流";
        user.certImgs = new ArrayList<>(Arrays.asList("files/news1.png"));
        MainActivity main = mine();
        App.waitFor(() -> text(main, R.id.tv_attestation_statu).equals("认证中"), 4000);
        main.findViewById(R.id.tv_attestation).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The target class is checked before starting the activity, proving the company form is
        // opened directly.
        assertEquals(CompanyCertificateActivity.class.getName(), next.getComponent().getClassName());
        CompanyCertificateActivity cc = App.start(CompanyCertificateActivity.class, next);
        // The form is filled from the server, then locked: the save button keeps the in-review
        // text and is disabled.
        assertTrue(App.waitFor(() -> text(cc, R.id.et_company_name).equals("顺达物流"), 4000));
        assertEquals("认证中...", text(cc, R.id.btn_save));
        assertFalse(cc.findViewById(R.id.btn_save).isEnabled());
    }

    @Test
    public void certificationRefusesToSaveWithoutPhotos() throws Exception {
        PersonalCertificateActivity pc = App.start(PersonalCertificateActivity.class, null);
        // Tapping the reverse side before the front is refused with a toast and no photo sheet.
        pc.findViewById(R.id.iv_IdCard_reverse).performClick();
        assertEquals("请先选择身份证正面图片", ShadowToast.getTextOfLatestToast());
        // Saving is refused with no photos, and again with only the front photo picked.
        pc.findViewById(R.id.btn_save).performClick();
        assertEquals("请选择身份证图片！", ShadowToast.getTextOfLatestToast());
        pickFromAlbum(pc, R.id.iv_IdCard_positive, PNG);
        pc.findViewById(R.id.btn_save).performClick();
        assertEquals("请选择身份证图片！", ShadowToast.getTextOfLatestToast());

        // A company form with a name but no licence photo is refused.
        CompanyCertificateActivity cc = App.start(CompanyCertificateActivity.class, null);
        ((EditText) cc.findViewById(R.id.et_company_name)).setText("顺达物流");
        cc.findViewById(R.id.btn_save).performClick();
        assertEquals("请上传图片！", ShadowToast.getTextOfLatestToast());
        // The condition is never true, so this only lets the timeout pass, giving any stray
        // request time to reach the server before State is checked.
        App.waitFor(() -> false, 500);
        // Nothing changed on the server: status keeps its initial value 1 and no images were
        // stored.
        assertEquals(1, user.certificationStatus);
        assertTrue(user.certImgs.isEmpty());
    }

    @Test
    public void balanceAndRechargeLeaveTheBalanceUnpaid() throws Exception {
        user.balance = 37.5;
        MainActivity main = mine();
        main.findViewById(R.id.ll_yue).performClick();
        BalanceActivity balance = App.start(BalanceActivity.class, shadowOf(main).getNextStartedActivity());
        // 37.5 is expected to be shown with two decimals, "37.50".
        assertTrue(App.waitFor(() -> text(balance, R.id.tv_balance).equals("37.50"), 4000));
        balance.findViewById(R.id.ll_recharge).performClick();
        RechargeActivity recharge = App.start(RechargeActivity.class, shadowOf(balance).getNextStartedActivity());
        ((EditText) recharge.findViewById(R.id.et_recharge_money)).setText("50");
        // Snapshot of the toast count, so the wait below needs a new toast from the Alipay
        // attempt, not an older one.
        int toasts = ShadowToast.shownToastCount();
        recharge.findViewById(R.id.ll_ali_pay).performClick();
        // The Alipay button creates orders with payType "1" and the WeChat button with payType
        // "2".
        assertTrue(App.waitFor(() -> orders("1").size() == 1 && ShadowToast.shownToastCount() > toasts, 6000));
        recharge.findViewById(R.id.ll_wechat_pay).performClick();
        assertTrue(App.waitFor(() -> orders("2").size() == 1, 4000));

        // Orders carry the typed amount and the purpose "rechargePayment", but no payment
        // completes: the screen stays, no success toast, balance unchanged.
        assertEquals(50, orders("1").get(0).money, 0.001);
        assertEquals("rechargePayment", orders("2").get(0).purpose);
        assertFalse(recharge.isFinishing());
        assertTrue(!"充值成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(37.5, user.balance, 0.001);
    }

    @Test
    public void rechargeWithoutAmountIsRefused() throws Exception {
        RechargeActivity recharge = App.start(RechargeActivity.class, null);
        recharge.findViewById(R.id.ll_ali_pay).performClick();
        // With no amount typed, a toast is shown and no payType "1" order is created.
        assertTrue(App.waitFor(() -> "金额不正确".equals(ShadowToast.getTextOfLatestToast()), 4000));
        assertTrue(orders("1").isEmpty());
    }

    @Test
    public void balanceRecordsShowRechargesAndSpends() throws Exception {
        // One recharge record of type "1" and one spend of type "2" are added in that order.
        s.addRecord(user.id, 50, "1", "recharge");
        s.addRecord(user.id, 12.5, "2", "publish");
        BalanceActivity balance = App.start(BalanceActivity.class, null);
        balance.findViewById(R.id.ll_detailed_record).performClick();
        DetailsRecordActivity records = App.start(DetailsRecordActivity.class, shadowOf(balance).getNextStartedActivity());
        RecyclerView list = records.findViewById(R.id.rv_detailed_record_list);
        // The expected rows put the spend, added last, at index 0 and the recharge at index 1.
        assertTrue(App.waitFor(() -> list.getChildCount() == 2, 4000));
        TextView spend = list.getChildAt(0).findViewById(R.id.tv_money), recharge = list.getChildAt(1).findViewById(R.id.tv_money);
        assertEquals("消费", ((TextView) list.getChildAt(0).findViewById(R.id.tv_recharge)).getText().toString());
        // Type "2" is shown as a spend with a minus sign in red; 12.5 gives "-12.5".
        assertEquals("-12.5", spend.getText().toString());
        assertEquals(Color.RED, spend.getCurrentTextColor());
        assertEquals("充值", ((TextView) list.getChildAt(1).findViewById(R.id.tv_recharge)).getText().toString());
        // Type "1" is shown as a recharge with a plus sign in green; 50 gives "+50.0", the default
        // double formatting.
        assertEquals("+50.0", recharge.getText().toString());
        assertEquals(Color.GREEN, recharge.getCurrentTextColor());
    }

    @Test
    public void myTeamListsInvitedUsers() throws Exception {
        for (String phone : new String[]{"13600000001", "13600000002"}) {
            // Adding user.id to the phone keeps these accounts unique across tests on the shared
            // server; invitedBy links them to the logged-in user.
            s.addUser(phone + user.id, "x").invitedBy = user.id;
        }
        MainActivity main = mine();
        main.findViewById(R.id.ll_my_team).performClick();
        MyTeamActivity team = App.start(MyTeamActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView list = team.findViewById(R.id.rv_list);
        assertTrue(App.waitFor(() -> list.getChildCount() == 2, 4000));
        // Both invited phones must appear, in brackets, in App.describe's text of the team screen.
        assertTrue(App.describe(team).contains("[13600000002" + user.id + "]"));
        assertTrue(App.describe(team).contains("[13600000001" + user.id + "]"));
    }

    @Test
    public void contactsListAndAddANewDefault() throws Exception {
        // Type 1 marks the default contact and type 2 an ordinary one; the default row shows
        // tv_normal.
        State.Contact old = s.addContact(user.id, "张三", "13800000001", 1);
        s.addContact(user.id, "李四", "13800000002", 2);
        // Built through a controller, not App.start, so the test can later drive the lifecycle to
        // reload the list.
        ActivityController<ContactInfoActivity> controller = Robolectric.buildActivity(ContactInfoActivity.class).setup();
        ContactInfoActivity contacts = controller.get();
        RecyclerView list = contacts.findViewById(R.id.rv_list);
        assertTrue(App.waitFor(() -> list.getChildCount() == 2, 4000));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_normal).getVisibility());

        contacts.findViewById(R.id.tv_right).performClick();
        AddContactActivity add = App.start(AddContactActivity.class, shadowOf(contacts).getNextStartedActivity());
        ((EditText) add.findViewById(R.id.et_name)).setText("王五");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13800000003");
        // Toggling the switch makes the new contact the default.
        add.findViewById(R.id.sw_default).performClick();
        add.findViewById(R.id.btn_add).performClick();
        assertTrue(App.waitFor(add::isFinishing, 4000));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Adding a new default demotes the previous default to type 2 on the server.
        assertEquals(2, old.type);

        // Cycling through stop and restart makes the list screen fetch again; the third row
        // appears only after this.
        controller.pause().stop().restart().start().resume();
        assertTrue(App.waitFor(() -> list.getChildCount() == 3, 4000));
        // The new contact is expected at index 2 and carries the default marker, which the first
        // row loses.
        View added = list.getChildAt(2);
        assertEquals("王五", ((TextView) added.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, added.findViewById(R.id.tv_normal).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_normal).getVisibility());
    }

    @Test
    public void contactsEditKeepsTheDefaultAndDelete() throws Exception {
        State.Contact def = s.addContact(user.id, "张三", "13800000001", 1);
        State.Contact other = s.addContact(user.id, "李四", "13800000002", 2);
        ContactInfoActivity contacts = App.start(ContactInfoActivity.class, null);
        RecyclerView list = contacts.findViewById(R.id.rv_list);
        assertTrue(App.waitFor(() -> list.getChildCount() == 2, 4000));
        list.getChildAt(0).findViewById(R.id.tv_edit).performClick();
        EditContactActivity edit = App.start(EditContactActivity.class, shadowOf(contacts).getNextStartedActivity());
        // The edit screen opens filled with the tapped row's phone.
        assertEquals("13800000001", text(edit, R.id.et_phone));
        ((EditText) edit.findViewById(R.id.et_phone)).setText("13900000009");
        edit.findViewById(R.id.btn_save).performClick();
        assertTrue(App.waitFor(edit::isFinishing, 4000));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The phone is saved while the contact stays the default, type 1.
        assertEquals("13900000009", def.phone);
        assertEquals(1, def.type);

        list.getChildAt(1).findViewById(R.id.tv_edit).performClick();
        EditContactActivity delete = App.start(EditContactActivity.class, shadowOf(contacts).getNextStartedActivity());
        // Deleting asks for confirmation in a popup; only the confirm button sends the delete.
        delete.findViewById(R.id.btn_delete).performClick();
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("确定要删除此联系人吗？", ((TextView) confirm.getContentView().findViewById(R.id.hint_content)).getText().toString());
        confirm.getContentView().findViewById(R.id.confirm).performClick();
        assertTrue(App.waitFor(delete::isFinishing, 4000));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The deleted contact's id no longer maps to anything in State.
        assertNull(s.contacts.get(other.id));
    }

    @Test
    public void contactFormsNeedNameAndPhone() throws Exception {
        // The user's only contact; the refused attempts below must leave this the sole one.
        State.Contact c = s.addContact(user.id, "张三", "13800000001", 1);
        AddContactActivity add = App.start(AddContactActivity.class, null);
        add.findViewById(R.id.btn_add).performClick();
        assertEquals("请填写姓名！", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_name)).setText("王五");
        add.findViewById(R.id.btn_add).performClick();
        assertEquals("请填写电话号码！", ShadowToast.getTextOfLatestToast());

        // Opens the edit screen with hand-built extras: id as a String, plus name, phone and an
        // int type.
        Intent intent = new Intent().putExtra("id", String.valueOf(c.id)).putExtra("name", c.name)
                .putExtra("phone", c.phone).putExtra("type", 1);
        EditContactActivity edit = App.start(EditContactActivity.class, intent);
        ((EditText) edit.findViewById(R.id.et_name)).setText("");
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals("请填写姓名！", ShadowToast.getTextOfLatestToast());
        App.waitFor(() -> false, 500);
        assertEquals("张三", c.name);
        // Counts this user's contacts, confirming that the refused add form created none.
        long mine = s.contacts.values().stream().filter(k -> k.ownerId == user.id).count();
        assertEquals(1, mine);
    }

    @Test
    public void aboutUsShowsTheServersPage() throws Exception {
        MainActivity main = mine();
        main.findViewById(R.id.ll_about_us).performClick();
        AboutUsActivity about = App.start(AboutUsActivity.class, shadowOf(main).getNextStartedActivity());
        // The WebView is found by type under R.id.container, since only the container is looked up
        // by id.
        WebView web = find(about.findViewById(R.id.container), WebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        // The loaded URL must point at the stub server's port, so the page comes from the test
        // server.
        assertEquals("http://127.0.0.1:" + server.port() + "/wuliu/statics/html/aboutUs.html", url);
        // Fetches the page straight from the server to confirm it serves the expected heading.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>关于我们</h1>"));
        }
    }

    // ---- helpers ----

    /** The main screen with the Mine tab's card loaded. */
    private MainActivity mine() throws InterruptedException {
        MainActivity main = App.start(MainActivity.class, null);
        // The invite code line is used as the sign that the Mine card has finished loading.
        assertTrue(App.waitFor(() -> text(main, R.id.tv_invitation).equals("邀请码：" + user.inviteCode), 4000));
        return main;
    }

    /** Taps view, picks "相册" in the photo sheet and answers the album intent with a new image file. */
    private static void pickFromAlbum(Activity a, int view, byte[] image) throws Exception {
        a.findViewById(view).performClick();
        // The photo sheet is taken as the latest popup shown in the application.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.album).performClick();
        // Only an ACTION_PICK request is accepted; a camera request would fail the assertion.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Each call writes a new temp file in the cache dir, so repeated picks give distinct URIs
        // and contents.
        File f = File.createTempFile("pick", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        Files.write(f.toPath(), image);
        // Delivers RESULT_OK with the file URI, then App.idle runs before returning so the next
        // step sees the picked image.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        App.idle();
    }

    private static byte[] stored(String relativeUrl) {
        // Stored paths look like "files/<key>"; the first six characters are cut, so "files/a.png"
        // looks up "a.png" in the current State's files.
        return server.state().files.get(relativeUrl.substring("files/".length())).bytes;
    }

    private List<State.PayOrder> orders(String payType) {
        List<State.PayOrder> l = new ArrayList<>();
        // Keeps orders of the logged-in user with the given payType, in the map's iteration order.
        for (State.PayOrder o : s.payOrders.values()) if (o.userId == user.id && o.payType.equals(payType)) l.add(o);
        return l;
    }

    private static String text(Activity a, int id) {
        // EditText is a TextView, so this reads input fields as well as labels.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Depth-first search that returns the first match in pre-order, starting with v itself, or
        // null if none is found.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }
}
