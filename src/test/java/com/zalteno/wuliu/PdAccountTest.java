/*
 * Drives the app's start and account screens under Robolectric against one stub server shared by
 * the whole class, checking both what the user sees (the next started activity, toasts, popups,
 * view state) and what the server holds (users, SMS codes, stored files, version data). Each test
 * makes its own data through helpers: user adds a fresh user under an unused phone, loggedIn also
 * writes the two preference keys the screens read, and requestCode drives the SMS service and
 * returns the code the server recorded. Screens are opened directly with App.start, passing on the
 * intent App.waitForNext caught, instead of letting the framework launch them. The version tests
 * change the server's shared pdVersion object and restore it in finally blocks, so later tests see
 * the current version again.
 */
package com.zalteno.wuliu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;


import com.google.gson.JsonObject;
import com.zalteno.wuliu.api.getVerificationCodeService;
import com.zalteno.wuliu.pd_activity.MainActivity;
import com.zalteno.wuliu.pd_activity.account.FindPasswordActivity;
import com.zalteno.wuliu.pd_activity.account.FindPasswordConfrimActivity;
import com.zalteno.wuliu.pd_activity.account.LoginActivity;
import com.zalteno.wuliu.pd_activity.account.RegisterActivity;
import com.zalteno.wuliu.pd_activity.account.WelcomeActivity;
import com.zalteno.wuliu.pd_activity.cars.CarsDetailsActivity;
import com.zalteno.wuliu.pd_activity.mime.AboutUsActivity;
import com.zalteno.wuliu.pd_activity.mime.SetActivity;
import com.zalteno.wuliu.pd_activity.mime.UpdatePasswordActivity;
import com.zalteno.wuliu.pd_activity.mime.UseAgreeActivity;
import com.zalteno.wuliu.pd_activity.mime.UserInfoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pd half's start and account jobs: launcher, register, log in, passwords, log out, user info, about and update. */
@RunWith(RobolectricTestRunner.class)
public class PdAccountTest {

    /**
     * Counter feeding newPhone, so numbers made in the same nanosecond window still differ in
     * their low digits.
     */
    private static final AtomicInteger PHONES = new AtomicInteger();
    /**
     * Set once for the class and never replaced; tests read and change server.state() directly,
     * and data added by one test stays for the next, which is why each test makes fresh phones.
     */
    private static StubServer server;

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before any test, so every test talks to the same server instance.
        server = App.server();
    }

    // ---- the launcher ----

    @Test
    public void launcherOpensFourTabsAndGatesMineForLoggedOutUser() throws Exception {
        // The welcome screen hands over to the main screen by itself; up to 8000 ms is allowed for
        // that intent to appear.
        WelcomeActivity welcome = App.start(WelcomeActivity.class, null);
        Intent next = App.waitForNext(welcome, 8000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = App.start(MainActivity.class, next);
        ViewGroup tabs = main.findViewById(R.id.indicator);
        assertEquals(4, tabs.getChildCount());
        int[] ids = {R.id.fragment_home, R.id.fragment_lanuch, R.id.fragment_message, R.id.fragment_mime};
        // Clicks the tabs from last to first; after each click exactly the clicked tab's fragment
        // must be visible, which the i == j comparison checks for all four fragments.
        for (int i = 3; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            App.idle();
            for (int j = 0; j < 4; j++) {
                assertEquals(i == j, main.getSupportFragmentManager().findFragmentById(ids[j]).isVisible());
            }
        }
        // Back on the Mine tab with no login, the name shows the placeholder text, and both the
        // settings entry (through a confirm popup) and the avatar must lead to LoginActivity.
        tabs.getChildAt(3).performClick();
        App.idle();
        View mine = fragment(main, R.id.fragment_mime);
        assertEquals("点击登录", text(mine, R.id.username));
        mine.findViewById(R.id.set).performClick();
        PopupWindow popup = popup();
        assertEquals("请先登录", text(popup.getContentView(), R.id.hint_content));
        popup.getContentView().findViewById(R.id.confirm).performClick();
        assertEquals(LoginActivity.class.getName(), App.waitForNext(main, 1000).getComponent().getClassName());
        mine.findViewById(R.id.avatar).performClick();
        assertEquals(LoginActivity.class.getName(), App.waitForNext(main, 1000).getComponent().getClassName());
    }

    // ---- register ----

    @Test
    public void registerWithSmsCodeStoresMd5PasswordAndAgreementOpens() throws Exception {
        // Fresh phone, so the server has no user or code for it before this test.
        String phone = newPhone();
        RegisterActivity reg = App.start(RegisterActivity.class, null);
        reg.findViewById(R.id.agree).performClick();
        Intent agree = App.waitForNext(reg, 1000);
        assertEquals(UseAgreeActivity.class.getName(), agree.getComponent().getClassName());
        // The agreement screen is started from the caught intent only to check its title; the
        // register screen stays open for the rest of the test.
        assertEquals("使用协议", text(App.start(UseAgreeActivity.class, agree).getWindow().getDecorView(), R.id.title));

        type(reg, R.id.phoneNum, phone);
        // Returns the code the server stored for this phone, as the user would read it from the
        // SMS.
        String code = requestCode(reg, phone);
        type(reg, R.id.verification_code, code);
        type(reg, R.id.password, "secret1");
        type(reg, R.id.confirm_password, "secret1");
        reg.findViewById(R.id.confirm).performClick();
        // Success shows as the register screen finishing within 5000 ms, checked before the toast
        // and the server record.
        assertTrue(App.waitFor(reg::isFinishing, 5000));
        assertEquals("注册成功", toast());
        State.User u = server.state().byPhone(phone);
        assertNotNull(u);
        // The server keeps the MD5 of the typed password, so the expected value is computed with
        // State.md5 rather than compared as plain text.
        assertEquals(State.md5("secret1"), u.password);
    }

    @Test
    public void registerRefusesTakenPhoneWrongCodeAndMismatchedPasswords() throws Exception {
        // Only the phone of an existing user is needed; the password is irrelevant here.
        String taken = user("pw").phone;
        RegisterActivity reg = App.start(RegisterActivity.class, null);
        type(reg, R.id.phoneNum, taken);
        // Typing the phone alone sets off a check whose answer comes back later, hence the wait
        // for the toast instead of reading it at once.
        assertTrue(App.waitFor(() -> "手机号已被注册，换个试试".equals(toast()), 5000));
        reg.findViewById(R.id.get_verification_code).performClick();
        assertEquals("手机号已被注册，换个试试", toast());
        // Clicking for a code on a taken phone only repeats the toast; no code is recorded for it.
        assertFalse(server.state().codes.containsKey(taken));

        String phone = newPhone();
        type(reg, R.id.phoneNum, phone);
        String code = requestCode(reg, phone);
        reg.findViewById(R.id.confirm).performClick();
        assertEquals("请输入验证码", toast());
        // Picks a value sure to differ from the real code: if the code is 000000 it types 111111,
        // otherwise 000000.
        type(reg, R.id.verification_code, code.equals("000000") ? "111111" : "000000");
        reg.findViewById(R.id.confirm).performClick();
        assertEquals("验证码错误", toast());
        type(reg, R.id.verification_code, code);
        type(reg, R.id.password, "secret1");
        type(reg, R.id.confirm_password, "secret2");
        reg.findViewById(R.id.confirm).performClick();
        assertEquals("2次输入的密码不匹配", toast());
        // A condition that is never true just lets 300 ms pass, giving any late request time to
        // land before checking that no user was created.
        App.waitFor(() -> false, 300);
        assertNull(server.state().byPhone(phone));
        assertFalse(reg.isFinishing());
    }

    // ---- log in ----

    @Test
    public void loginStoresFlagAndUserIdAndServerKnowsUserByHeader() throws Exception {
        // A registered but not logged-in user; the login below must start from the Mine tab's name
        // click.
        State.User u = user("pass1");
        MainActivity first = App.start(MainActivity.class, null);
        View mine = fragment(first, R.id.fragment_mime);
        mine.findViewById(R.id.username).performClick();
        // The login screen is opened from the intent the name click produced, so it has the main
        // screen behind it.
        LoginActivity login = App.start(LoginActivity.class, App.waitForNext(first, 1000));
        Intent next = logIn(login, u.phone, "pass1");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Logging in closes both the old main screen and the login screen, since a new main screen
        // is started.
        assertTrue(first.isFinishing() && login.isFinishing());
        // The two keys loggedIn writes are the ones a real login leaves, with login_flag "1" and
        // the user id as a decimal string.
        assertEquals("1", prefs("LOGIN_INFO").getString("login_flag", null));
        assertEquals(String.valueOf(u.id), prefs("USER_INFO").getString("userId", null));
        // The new main screen's Mine tab asks api/getUserInfo, which knows the user only by the userid header.
        View mine2 = fragment(App.start(MainActivity.class, next), R.id.fragment_mime);
        // Waits up to 5000 ms for the placeholder to turn into the name the server holds for this
        // user.
        assertTrue(App.waitFor(() -> u.name.equals(text(mine2, R.id.username)), 5000));
    }

    @Test
    public void loginRefusesWrongPasswordAndIncompleteForm() throws Exception {
        State.User u = user("pass1");
        App.start(MainActivity.class, null);
        LoginActivity login = App.start(LoginActivity.class, null);
        // Four digits fail the local phone check, so the toast is there at once and no request is
        // sent.
        type(login, R.id.phone_num, "1390");
        type(login, R.id.password, "pass1");
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入正确手机号", toast());
        type(login, R.id.phone_num, u.phone);
        type(login, R.id.password, "");
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入密码", toast());
        type(login, R.id.password, "wrong");
        login.findViewById(R.id.login).performClick();
        // A wrong password is found only by the server, so this toast is awaited, unlike the two
        // local checks above.
        assertTrue(App.waitFor(() -> "手机号或密码错误".equals(toast()), 5000));
        assertFalse(login.isFinishing());
        // A refused login leaves no flag at all, not even "-1".
        assertNull(prefs("LOGIN_INFO").getString("login_flag", null));
    }

    // ---- find the password ----

    @Test
    public void findPasswordSetsNewOneThatLogsIn() throws Exception {
        State.User u = user("old-pw");
        App.start(MainActivity.class, null);
        LoginActivity login = App.start(LoginActivity.class, null);
        // The main screen started above stays behind the login screen, which is reused at the end.
        login.findViewById(R.id.forget_password).performClick();
        Intent find = App.waitForNext(login, 1000);
        assertEquals(FindPasswordActivity.class.getName(), find.getComponent().getClassName());
        FindPasswordActivity fp = App.start(FindPasswordActivity.class, find);
        type(fp, R.id.phoneNum, u.phone);
        type(fp, R.id.verification_code, requestCode(fp, u.phone));
        fp.findViewById(R.id.confirm).performClick();
        Intent next = App.waitForNext(fp, 5000);
        assertEquals(FindPasswordConfrimActivity.class.getName(), next.getComponent().getClassName());
        // The confirm screen gets the user's id as a string extra; it is not a number extra.
        assertEquals(String.valueOf(u.id), next.getStringExtra("userId"));
        FindPasswordConfrimActivity confirm = App.start(FindPasswordConfrimActivity.class, next);
        type(confirm, R.id.new_password, "new-pw");
        type(confirm, R.id.confirm_new_password, "new-pw");
        confirm.findViewById(R.id.confirm).performClick();
        assertTrue(App.waitFor(confirm::isFinishing, 5000));
        // The new hash is checked on u itself, so the same User object the helper returned must
        // reflect the server's change.
        assertEquals(State.md5("new-pw"), u.password);
        // Logs in on the login screen opened at the start, with the new password.
        assertEquals(MainActivity.class.getName(), logIn(login, u.phone, "new-pw").getComponent().getClassName());
    }

    @Test
    public void findPasswordRefusesUnregisteredPhoneAndMismatchedPasswords() throws Exception {
        String phone = newPhone();
        FindPasswordActivity fp = App.start(FindPasswordActivity.class, null);
        type(fp, R.id.phoneNum, phone);
        // As on the register screen, typing the phone starts a check whose answer is awaited.
        assertTrue(App.waitFor(() -> "手机号未注册，换个试试".equals(toast()), 5000));
        fp.findViewById(R.id.get_verification_code).performClick();
        assertEquals("手机号未注册，换个试试", toast());
        // No code is recorded for a phone that has no user.
        assertFalse(server.state().codes.containsKey(phone));

        State.User u = user("keep-pw");
        // Started directly with the userId extra, skipping the SMS step, so the confirm screen's
        // own checks can be tried.
        FindPasswordConfrimActivity confirm = App.start(FindPasswordConfrimActivity.class,
                new Intent().putExtra("userId", String.valueOf(u.id)));
        confirm.findViewById(R.id.confirm).performClick();
        assertEquals("请输入新密码", toast());
        type(confirm, R.id.new_password, "a1");
        type(confirm, R.id.confirm_new_password, "a2");
        confirm.findViewById(R.id.confirm).performClick();
        assertEquals("2次输入的密码不匹配", toast());
        // Neither refusal reaches the server, so the stored hash is still that of the first
        // password.
        assertEquals(State.md5("keep-pw"), u.password);
    }

    // ---- change the password ----

    @Test
    public void changePasswordThenLogInWithNewOne() throws Exception {
        // Logged in through preferences only; no login screen is involved.
        State.User u = loggedIn("old-pw");
        App.start(MainActivity.class, null);
        SetActivity set = App.start(SetActivity.class, null);
        set.findViewById(R.id.update_password).performClick();
        Intent next = App.waitForNext(set, 1000);
        assertEquals(UpdatePasswordActivity.class.getName(), next.getComponent().getClassName());
        UpdatePasswordActivity up = App.start(UpdatePasswordActivity.class, next);
        type(up, R.id.old_password, "old-pw");
        type(up, R.id.new_password, "new-pw");
        type(up, R.id.confirm_password, "new-pw");
        up.findViewById(R.id.confirm).performClick();
        // A successful change sends the user to the login screen within 5000 ms.
        Intent login = App.waitForNext(up, 5000);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("密码修改成功", toast());
        // Both the settings screen and the change screen close after the change.
        assertTrue(set.isFinishing() && up.isFinishing());
        assertEquals(State.md5("new-pw"), u.password);
        assertEquals(MainActivity.class.getName(),
                logIn(App.start(LoginActivity.class, login), u.phone, "new-pw").getComponent().getClassName());
    }

    @Test
    public void changePasswordRefusesWrongOldOneAndMismatch() throws Exception {
        State.User u = loggedIn("old-pw");
        UpdatePasswordActivity up = App.start(UpdatePasswordActivity.class, null);
        // With every field empty the first check is for the old password.
        up.findViewById(R.id.confirm).performClick();
        assertEquals("请输入旧密码", toast());
        type(up, R.id.old_password, "old-pw");
        type(up, R.id.new_password, "n1");
        type(up, R.id.confirm_password, "n2");
        up.findViewById(R.id.confirm).performClick();
        // The new and confirm mismatch is found locally, before the old password is checked
        // against the server.
        assertEquals("两次输入密码不匹配", toast());
        type(up, R.id.old_password, "not-it");
        // Confirm is set to n1 to match the new password, so the wrong old one is the only fault
        // left and needs the server's answer.
        type(up, R.id.confirm_password, "n1");
        up.findViewById(R.id.confirm).performClick();
        assertTrue(App.waitFor(() -> "旧密码错误".equals(toast()), 5000));
        assertFalse(up.isFinishing());
        // None of the three refusals changed the stored hash.
        assertEquals(State.md5("old-pw"), u.password);
    }

    // ---- log out ----

    @Test
    public void logoutAfterConfirmClearsFlagAndOpensLogin() throws Exception {
        loggedIn("pw");
        SetActivity set = App.start(SetActivity.class, null);
        set.findViewById(R.id.logout).performClick();
        PopupWindow popup = popup();
        // Logout asks first through a popup, and only its confirm button logs out.
        assertEquals("确定退出登录？", text(popup.getContentView(), R.id.hint_content));
        popup.getContentView().findViewById(R.id.confirm).performClick();
        assertEquals(LoginActivity.class.getName(), App.waitForNext(set, 1000).getComponent().getClassName());
        // Logging out writes "-1" into login_flag rather than removing the key.
        assertEquals("-1", prefs("LOGIN_INFO").getString("login_flag", null));
    }

    @Test
    public void loggedOutOwnPostShowsNoOwnerButtons() throws Exception {
        State.User u = loggedIn("pw");
        // A car post owned by this user, so while logged in the details screen would treat it as
        // the user's own.
        State.Post car = server.state().addPost(State.F_CAR, u.id, java.util.Map.of("areaId", "110101", "content", "自己的车",
                "type", "普通车", "type1", "6.8", "type2", "2"));
        SetActivity set = App.start(SetActivity.class, null);
        set.findViewById(R.id.logout).performClick();
        popup().getContentView().findViewById(R.id.confirm).performClick();
        // Opened after logout, with the post id as a string extra.
        CarsDetailsActivity details = App.start(CarsDetailsActivity.class, new Intent().putExtra("id", String.valueOf(car.id)));
        assertTrue(App.waitFor(() -> App.describe(details).contains("自己的车"), 5000));
        // Once logged out, the owner-only buttons stay hidden even on the user's own post.
        assertEquals(View.GONE, details.findViewById(R.id.isSelf).getVisibility());
    }

    @Test
    public void logoutCancelKeepsLoginAndIsDisabledWhenLoggedOut() throws Exception {
        loggedIn("pw");
        SetActivity set = App.start(SetActivity.class, null);
        set.findViewById(R.id.logout).performClick();
        popup().getContentView().findViewById(R.id.cancel).performClick();
        // After cancel no screen starts within 200 ms and the flag keeps its logged-in value.
        assertNull(App.waitForNext(set, 200));
        assertEquals("1", prefs("LOGIN_INFO").getString("login_flag", null));

        // commit writes at once, so the settings screen started next reads the logged-out flag.
        prefs("LOGIN_INFO").edit().putString("login_flag", "-1").commit();
        SetActivity out = App.start(SetActivity.class, null);
        assertFalse(out.findViewById(R.id.logout).isClickable());
        // When logged out the logout row is not clickable and drawn at alpha 0.6, give or take
        // 0.01.
        assertEquals(0.6f, out.findViewById(R.id.logout).getAlpha(), 0.01f);
    }

    // ---- user info and avatar ----

    @Test
    public void userInfoShowsProfileAndSavesNameSexAndNewAvatar() throws Exception {
        State.User u = loggedIn("pw");
        MainActivity main = App.start(MainActivity.class, null);
        View mine = fragment(main, R.id.fragment_mime);
        // The Mine tab fills in the user's name from the server within 5000 ms.
        assertTrue(App.waitFor(() -> u.name.equals(text(mine, R.id.username)), 5000));
        mine.findViewById(R.id.avatar).performClick();
        Intent open = App.waitForNext(main, 1000);
        assertEquals(UserInfoActivity.class.getName(), open.getComponent().getClassName());
        UserInfoActivity info = App.start(UserInfoActivity.class, open);
        // The profile screen loads from the server, so the phone is awaited before the name is
        // read.
        assertTrue(App.waitFor(() -> u.phone.equals(text(info.getWindow().getDecorView(), R.id.phone_num)), 5000));
        assertEquals(u.name, text(info.getWindow().getDecorView(), R.id.realname));

        // avatar: album pick, crop, upload
        info.findViewById(R.id.avatar).performClick();
        // Choosing the album option must start an ACTION_PICK intent.
        popup().getContentView().findViewById(R.id.album).performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns a content URI as if an image were picked; the screen must then start a crop.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The file count before the crop result, so the upload shows as exactly one new stored
        // file.
        int files = server.state().files.size();
        // The crop result carries a 200 by 200 bitmap in the data extra, which the screen uploads.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        assertTrue(App.waitFor(() -> server.state().files.size() == files + 1, 5000));

        info.findViewById(R.id.sex).performClick();
        // In the sex popup the option with id photograph selects the value asserted next.
        popup().getContentView().findViewById(R.id.photograph).performClick();
        assertEquals("女", text(info.getWindow().getDecorView(), R.id.sex));
        type(info, R.id.realname, "王五");
        // Lets 300 ms pass so the avatar upload can settle before saving.
        App.waitFor(() -> false, 300);
        info.findViewById(R.id.update).performClick();
        assertTrue(App.waitFor(info::isFinishing, 5000));
        assertEquals("修改成功", toast());
        assertEquals("王五", u.name);
        assertEquals("女", u.sex);
        // The URL is given as the failure message; the saved avatar must point under the server's
        // /files/ path.
        assertTrue(u.imgUrl, u.imgUrl.contains("/files/"));
    }

    @Test
    public void userInfoRefusesEmptyName() throws Exception {
        State.User u = loggedIn("pw");
        UserInfoActivity info = App.start(UserInfoActivity.class, null);
        // The name field is filled from the server first, so clearing it below really empties a
        // loaded value.
        assertTrue(App.waitFor(() -> u.name.equals(text(info.getWindow().getDecorView(), R.id.realname)), 5000));
        type(info, R.id.realname, "");
        info.findViewById(R.id.update).performClick();
        assertEquals("姓名不能为空", toast());
        // 300 ms for any request to land before checking nothing was saved.
        App.waitFor(() -> false, 300);
        assertFalse(info.isFinishing());
        // The server still holds a non-empty name.
        assertFalse(u.name.isEmpty());
    }

    // ---- about, version and update ----

    @Test
    public void aboutShowsVersionAndSetDownloadsNewerVersion() throws Exception {
        // The about screen needs no login and is reached from the Mine tab.
        MainActivity main = App.start(MainActivity.class, null);
        fragment(main, R.id.fragment_mime).findViewById(R.id.about_us).performClick();
        AboutUsActivity about = App.start(AboutUsActivity.class, App.waitForNext(main, 1000));
        // The two screens format the same version differently: with a space on the about screen,
        // without one in settings.
        assertEquals("V 1.0", text(about.getWindow().getDecorView(), R.id.appv));

        loggedIn("pw");
        SetActivity set = App.start(SetActivity.class, null);
        assertEquals("V1.0", text(set.getWindow().getDecorView(), R.id.appVersion));
        set.findViewById(R.id.appVersion_layout).performClick();
        // With the server's version unchanged the check reports that the app is up to date.
        assertTrue(App.waitFor(() -> "已是最新版本".equals(toast()), 5000));

        // From here the server offers version 1.1 with flag "2"; the finally block puts back 1.0
        // and flag "0".
        JsonObject v = newerVersion("2");
        try {
            set.findViewById(R.id.appVersion_layout).performClick();
            assertTrue(App.waitFor(() -> popup() != null && popup().isShowing(), 5000));
            assertEquals("检测到新版，去升级？", text(popup().getContentView(), R.id.hint_content));
            popup().getContentView().findViewById(R.id.confirm).performClick();
            // The installer waits until installs are allowed on the settings screen and the user is back.
            Intent settings = App.waitForNext(set, 8000);
            assertEquals(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
            // While installs are not allowed nothing more starts, checked over 300 ms.
            assertNull(App.waitForNext(set, 300));
            // Allowing installs and then pausing and resuming the screen stands in for the user
            // coming back from the settings screen.
            shadowOf(set.getPackageManager()).setCanRequestPackageInstalls(true);
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(set);
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(set);
            Intent install = waitForInstaller(set);
            assertNotNull(install);
            assertEquals("application/vnd.android.package-archive", install.getType());
            File apk = new File(android.os.Environment.getExternalStorageDirectory(), "wuliu/wuliu.apk");
            // The download is saved under external storage as wuliu/wuliu.apk with exactly the
            // bytes seeded on the server.
            assertEquals(APK.length, apk.length());
        } finally {
            v.addProperty("version", "1.0");
            v.addProperty("updateFlag", "0");
        }
    }

    @Test
    public void mainScreenForcesOldVersionToDownloadAndOffersOptionalUpdate() throws Exception {
        // Flag "1" makes the main screen demand the update; the finally block restores the version
        // data.
        JsonObject v = newerVersion("1");
        try {
            MainActivity main = App.start(MainActivity.class, null);
            View overlay = main.findViewById(R.id.update);
            assertTrue(App.waitFor(overlay::isShown, 5000));
            assertEquals("APP版本过旧，需要升级", text(overlay, R.id.content));
            // A forced update shows no cancel button, so the overlay cannot be dismissed.
            assertFalse(main.findViewById(R.id.cancel).isShown());
            main.findViewById(R.id.confirm).performClick();
            Intent install = waitForInstaller(main);
            assertNotNull(install);
            // Here the download is looked for under the sdw folder of external storage, again with
            // the seeded length.
            assertEquals(new File(android.os.Environment.getExternalStorageDirectory(), "sdw/wuliu.apk").length(), APK.length);

            // Changes the same live object, so the next main screen sees an optional update.
            v.addProperty("updateFlag", "2");
            MainActivity again = App.start(MainActivity.class, null);
            View optional = again.findViewById(R.id.update);
            assertTrue(App.waitFor(optional::isShown, 5000));
            assertEquals("检测到新本版本，去升级？", text(optional, R.id.content));
            again.findViewById(R.id.cancel).performClick();
            // The optional overlay can be dismissed with cancel.
            assertFalse(optional.isShown());
        } finally {
            v.addProperty("version", "1.0");
            v.addProperty("updateFlag", "0");
        }
    }

    // ---- helpers ----

    private static final byte[] APK = "PK-not-really-an-apk".getBytes();

    /** Seeds a newer version with the given flag in the server's data, and the apk it points at. */
    private static JsonObject newerVersion(String flag) {
        // Holds the state's lock while seeding, so the file and the version change are written as
        // one step for code that takes the same lock.
        synchronized (server.state()) {
            State.StoredFile f = new State.StoredFile();
            f.contentType = "application/vnd.android.package-archive";
            f.bytes = APK;
            server.state().files.put("wuliu.apk", f);
            // The returned object is the one inside the server's data, so callers can change and
            // restore it in place.
            JsonObject v = server.state().data.getAsJsonObject("pdVersion");
            v.addProperty("version", "1.1");
            v.addProperty("updateFlag", flag);
            return v;
        }
    }

    private static Intent waitForInstaller(Activity a) throws InterruptedException {
        // Polls in 200 ms slices for up to 8000 ms, skipping any other started intents until an
        // ACTION_VIEW one shows up; null if none does.
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            Intent i = App.waitForNext(a, 200);
            if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) return i;
        }
        return null;
    }

    private static String newPhone() {
        // Builds "1370" plus seven digits from the counter plus a thousandfold part of the clock;
        // for example counter 3 and nanoTime mod 1000 of 456 give 456003 and "13700456003".
        // Different calls can still collide, which user guards against.
        return String.format("1370%07d", PHONES.incrementAndGet() + (int) Math.floorMod(System.nanoTime(), 1000L) * 1000);
    }

    private static State.User user(String password) {
        // The lock keeps the free-phone check and the add together, so no other writer holding the
        // lock can take the phone in between.
        synchronized (server.state()) {
            String phone;
            do {
                phone = newPhone();
            } while (server.state().byPhone(phone) != null);
            State.User u = server.state().addUser(phone, password);
            // The name ends with the phone's digits after index 7; "13700456003" gives the last
            // four, "6003".
            u.name = "用户" + phone.substring(7);
            return u;
        }
    }

    /** A user, logged in the way LoginActivity leaves it: LOGIN_INFO/login_flag and USER_INFO/userId. */
    private static State.User loggedIn(String password) {
        State.User u = user(password);
        // commit writes synchronously, so screens started right after read both keys.
        prefs("LOGIN_INFO").edit().putString("login_flag", "1").commit();
        prefs("USER_INFO").edit().putString("userId", String.valueOf(u.id)).commit();
        return u;
    }

    private static Intent logIn(LoginActivity login, String phone, String password) throws InterruptedException {
        type(login, R.id.phone_num, phone);
        type(login, R.id.password, password);
        login.findViewById(R.id.login).performClick();
        // The intent the login screen starts, or null if none comes within 5000 ms.
        return App.waitForNext(login, 5000);
    }

    /** Asks for an SMS code on a register or find-password screen; checks the resend countdown; returns the code. */
    private static String requestCode(Activity screen, String phone) throws InterruptedException {
        TextView button = screen.findViewById(R.id.get_verification_code);
        // Waits for the loading dialog of the phone check to go away first, so the click is not
        // made while that request is still open.
        App.waitFor(PdAccountTest::answered, 5000);
        button.performClick();
        // The code request runs in a service; the wait ends when its start intent is queued.
        assertTrue(App.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null, 5000));
        // The button is disabled as soon as the code is requested, before the countdown starts.
        assertFalse(button.isEnabled());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(getVerificationCodeService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records started services, so the test builds and runs this one itself
        // with the caught intent.
        Robolectric.buildService(getVerificationCodeService.class, service).create().startCommand(0, 1);
        // Advancing the main looper by 2 seconds must show the countdown text on the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(button.getText().toString(), button.getText().toString().endsWith("秒后重发"));
        // 60 more seconds must end the countdown, putting back the button's label and enabling it
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isEnabled());
        // The server's code for this phone, or null if it recorded none.
        return server.state().codes.get(phone);
    }

    /** The screen's loading dialog is gone: the request it showed for has been answered. */
    private static boolean answered() {
        // True when no dialog was ever shown or the latest one is hidden.
        return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing();
    }

    private static View fragment(MainActivity main, int id) {
        // The fragment's root view; a missing fragment makes this throw.
        return main.getSupportFragmentManager().findFragmentById(id).getView();
    }

    private static PopupWindow popup() {
        // The latest popup window shown anywhere in the app, not only on a given screen.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static android.content.SharedPreferences prefs(String name) {
        // Same name and mode as the app uses, so tests read and write the app's own preferences.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        // Idles after typing, so work set off by the text change, such as a screen's phone check,
        // can run before the next step.
        App.idle();
    }

    private static String text(View root, int id) {
        // The view with this id must be a TextView, or the cast throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the app's latest CustomToast (its view holds R.id.message). */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Null when no toast has been shown yet.
        if (t == null) return null;
        View v = t.getView();
        // The app's own toasts put their text in R.id.message; a toast without a custom view falls
        // back to its plain text.
        return v != null ? ((TextView) v.findViewById(R.id.message)).getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
