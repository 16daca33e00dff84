/*
 * Drives the start and account screens under Robolectric against the StubServer from App.server():
 * the launcher's permission request, agreement panel and deep links, the guide pages, registering,
 * logging in by password or by code, resetting and changing the password, logging out, the update
 * check and the second-phone prompt. Each test types into real views, clicks, and then checks the
 * next started intent, the latest toast, what SPUtils holds, and what the server state now
 * records. The server is fetched once for the class, and each test registers a phone number that
 * no other test uses. The helpers at the end cover logging in, typing, reading sent codes and
 * finding WebViews.
 */
package com.zalteno.wuliu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zalteno.wuliu.Activity.Activity.Account.AgreeActivity;
import com.zalteno.wuliu.Activity.Activity.Account.ForgetPasswordActivity;
import com.zalteno.wuliu.Activity.Activity.Account.LeadActivity;
import com.zalteno.wuliu.Activity.Activity.Account.LoginActivity;
import com.zalteno.wuliu.Activity.Activity.Account.PrivacyActivity;
import com.zalteno.wuliu.Activity.Activity.Account.RegisterActivity;
import com.zalteno.wuliu.Activity.Activity.Account.WelActivity;
import com.zalteno.wuliu.Activity.Activity.Account.WelForLunchActivity;
import com.zalteno.wuliu.Activity.Activity.Main.GoodsDetailsActivity;
import com.zalteno.wuliu.Activity.Activity.Main.JobsDetailsActivity;
import com.zalteno.wuliu.Activity.Activity.Mine.SettingActivity;
import com.zalteno.wuliu.Activity.Activity.Mine.UpdatePassWordActivity;
import com.zalteno.wuliu.Activity.MainActivity;
import com.zalteno.wuliu.Utils.SPUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Activity half's start and account jobs, from its screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Shared by every test; its state() holds the users, sent codes, contacts, files and version
     * data that tests read and change directly.
     */
    private static StubServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = App.server();
    }

    @Before
    public void fresh() {
        // Clears the main-activity reference kept in MainActivity's companion, so a main screen
        // started by an earlier test does not count as open; the deep-link test depends on this to
        // see its first link routed through MainActivity.
        MainActivity.Companion.setMainActivity(null);
    }

    // ---- the launcher ----

    @Test
    public void startAsksPermissionsThenPanelLinksAndRefuse() throws Exception {
        WelForLunchActivity wel = App.start(WelForLunchActivity.class, null);
        // The launcher asks for all four permissions in a single request as soon as it is created.
        assertTrue(shadowOf(wel).getLastRequestedPermission().requestedPermissions.length == 4);
        // Consumes whatever the launcher started on create, so the later waitForNext calls see
        // only intents started by the link clicks.
        shadowOf(wel).getNextStartedActivity();
        assertFalse(wel.findViewById(R.id.ll_agree).isShown());
        // Granting first and then delivering the result with request code 111 is what makes the
        // launcher show its agreement panel.
        grantAll();
        wel.onRequestPermissionsResult(111, new String[0], new int[0]);
        assertTrue(wel.findViewById(R.id.ll_agree).isShown());

        TextView agreement = wel.findViewById(R.id.tv_agreement);
        Spanned text = (Spanned) agreement.getText();
        // The test expects the two ClickableSpans in this order: the agreement link first, then
        // the privacy link.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《服务协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        links[0].onClick(agreement);
        AgreeActivity agree = App.start(AgreeActivity.class, App.waitForNext(wel, 1000));
        // The expected URL is the wuliu.webUrl system property followed by the page path;
        // webView(agree) digs the WebView out of the screen's window.
        assertEquals(System.getProperty("wuliu.webUrl") + "sources/agreement.html", shadowOf(webView(agree)).getLastLoadedUrl());
        links[1].onClick(agreement);
        PrivacyActivity privacy = App.start(PrivacyActivity.class, App.waitForNext(wel, 1000));
        assertEquals(System.getProperty("wuliu.webUrl") + "sources/privacy.html", shadowOf(webView(privacy)).getLastLoadedUrl());

        // Refusing finishes the launcher, leaves is_agree_protocol false, and starts no screen
        // within the 1.5 s that waitForNext allows.
        wel.findViewById(R.id.tv_refuse).performClick();
        assertTrue(wel.isFinishing());
        assertFalse(SPUtils.INSTANCE.getShareBoolean("is_agree_protocol"));
        assertNull(App.waitForNext(wel, 1500));
    }

    @Test
    public void deniedPermissionsStillReachThePanel() throws Exception {
        WelForLunchActivity wel = App.start(WelForLunchActivity.class, null);
        shadowOf(wel).getNextStartedActivity();
        // No grantAll here, yet the same callback still brings up the panel.
        wel.onRequestPermissionsResult(111, new String[0], new int[0]);
        assertTrue(wel.findViewById(R.id.ll_agree).isShown());
    }

    @Test
    public void agreeIsRememberedAndSkipOpensLoginAnonymouslyOrMainWhenLoggedIn() throws Exception {
        grantAll();
        // With the agreement already stored, the panel stays hidden and only the countdown's skip
        // button matters.
        SPUtils.INSTANCE.setShareBoolean("is_agree_protocol", true);
        WelForLunchActivity wel = App.start(WelForLunchActivity.class, null);
        assertFalse(wel.findViewById(R.id.ll_agree).isShown());
        wel.findViewById(R.id.tv_time).performClick();
        // Stops the countdown so that the skip click is the only thing that moves the launcher on.
        wel.getTimer().cancel();
        assertEquals(LoginActivity.class.getName(), App.waitForNext(wel, 500).getComponent().getClassName());
        // A launch with no login leaves personnelId at "-1" and the token empty.
        assertEquals("-1", SPUtils.INSTANCE.getShareString("personnelId"));
        assertEquals("", SPUtils.INSTANCE.getShareString("token"));

        loggedIn(server.state().addUser("13900000012", "pw12"));
        wel = App.start(WelForLunchActivity.class, null);
        wel.findViewById(R.id.tv_time).performClick();
        wel.getTimer().cancel();
        assertEquals(MainActivity.class.getName(), App.waitForNext(wel, 500).getComponent().getClassName());
    }

    @Test
    public void detailLinkOpensMainThenDetailOrDetailDirectly() throws Exception {
        grantAll();
        SPUtils.INSTANCE.setShareBoolean("is_agree_protocol", true);
        WelForLunchActivity wel = App.start(WelForLunchActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("wuliu://details?type=2&id=77")));
        Intent toMain = App.waitForNext(wel, 5000);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals("2", toMain.getStringExtra("type"));
        assertEquals("77", toMain.getStringExtra("detailsId"));

        MainActivity main = App.start(MainActivity.class, toMain);
        // The condition never holds, so this is just a one-second wait; MainActivity must start
        // nothing during it.
        App.waitFor(() -> false, 1000);
        assertNull(shadowOf(main).peekNextStartedActivity());
        // Only after the main looper has run two seconds further does MainActivity open the
        // detail; type 2 maps to GoodsDetailsActivity, and the link's id becomes the "id" extra.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent detail = App.waitForNext(main, 1000);
        assertEquals(GoodsDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("77", detail.getStringExtra("id"));

        // A second link while the main screen is there opens the detail at once.
        WelForLunchActivity again = App.start(WelForLunchActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("wuliu://details?type=4&id=78")));
        again.findViewById(R.id.tv_time).performClick();
        again.getTimer().cancel();
        detail = App.waitForNext(again, 500);
        assertEquals(JobsDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("78", detail.getStringExtra("id"));
    }

    @Test
    public void welActivityOpensLoginOrMainByLoginState() throws Exception {
        grantAll();
        SPUtils.INSTANCE.setShareBoolean("is_agree_protocol", true);
        WelActivity wel = App.start(WelActivity.class, new Intent(RuntimeEnvironment.getApplication(), WelActivity.class));
        // Without a login, WelActivity opens LoginActivity by itself within 5 s.
        assertEquals(LoginActivity.class.getName(), App.waitForNext(wel, 5000).getComponent().getClassName());

        loggedIn(server.state().addUser("13900000011", "pw11"));
        wel = App.start(WelActivity.class, new Intent(RuntimeEnvironment.getApplication(), WelActivity.class));
        wel.findViewById(R.id.tv_time).performClick();
        assertEquals(MainActivity.class.getName(), App.waitForNext(wel, 500).getComponent().getClassName());
        // After the skip has opened MainActivity, nothing else is started within the next 1.5 s.
        assertNull(App.waitForNext(wel, 1500));
    }

    @Test
    public void leadPagesEndInLogin() throws Exception {
        LeadActivity lead = App.start(LeadActivity.class, new Intent(RuntimeEnvironment.getApplication(), LeadActivity.class));
        ViewPager pager = lead.findViewById(R.id.guide_vp);
        assertEquals(3, pager.getAdapter().getCount());
        // App.idle() after each page change lets the pager settle; the start button stays hidden
        // on page index 1 and is used on the last page, index 2.
        pager.setCurrentItem(1);
        App.idle();
        assertFalse(lead.findViewById(R.id.guide_ib_start).isShown());
        pager.setCurrentItem(2);
        App.idle();
        lead.findViewById(R.id.guide_ib_start).performClick();
        assertEquals(LoginActivity.class.getName(), App.waitForNext(lead, 500).getComponent().getClassName());
    }

    // ---- register, log in with password, log in with a code ----

    @Test
    public void registerWithCodeThenLogIn() throws Exception {
        LoginActivity login = App.start(LoginActivity.class, null);
        login.findViewById(R.id.tv_registered).performClick();
        RegisterActivity register = App.start(RegisterActivity.class, App.waitForNext(login, 500));
        register.findViewById(R.id.btn_registered).performClick();
        // Clicking with every field empty fails on the phone check first.
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

        String phone = "13900000021";
        type(register, R.id.et_phone, phone);
        register.findViewById(R.id.tv_visible).performClick();
        // tv_visible requests an SMS code; the toast confirms that the server accepted the
        // request.
        assertTrue(App.waitFor(() -> "验证码获取成功，注意查收".equals(ShadowToast.getTextOfLatestToast()), 3000));
        type(register, R.id.et_code, sms(phone));
        type(register, R.id.et_password, "newpass21");
        register.findViewById(R.id.btn_registered).performClick();
        assertEquals(LoginActivity.class.getName(), App.waitForNext(register, 3000).getComponent().getClassName());
        assertEquals("注册成功，欢迎使用！", ShadowToast.getTextOfLatestToast());
        // The server holds State.md5 of the typed password, not the plain text.
        assertEquals(State.md5("newpass21"), server.state().byPhone(phone).password);

        assertEquals(MainActivity.class.getName(), passwordLogin(phone, "newpass21").getComponent().getClassName());
    }

    @Test
    public void registerRefusesWrongCodeAndMissingFields() throws Exception {
        RegisterActivity register = App.start(RegisterActivity.class, null);
        String phone = "13900000022";
        type(register, R.id.et_phone, phone);
        register.findViewById(R.id.btn_registered).performClick();
        // The local checks run in the order phone, then code, then password, so each click reports
        // the first empty field.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        register.findViewById(R.id.tv_visible).performClick();
        assertTrue(App.waitFor(() -> server.state().codes.containsKey(phone), 3000));
        // Picks a code that is sure to differ from the real one: "111111" if the server sent
        // "000000", otherwise "000000". For example, a sent code of "482913" leads to "000000"
        // being typed.
        type(register, R.id.et_code, "000000".equals(sms(phone)) ? "111111" : "000000");
        register.findViewById(R.id.btn_registered).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_password, "x");
        register.findViewById(R.id.btn_registered).performClick();
        // Only once all fields are filled does the request go out; the server rejects the code,
        // creates no user, and no screen opens.
        assertTrue(App.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertNull(server.state().byPhone(phone));
        assertNull(App.waitForNext(register, 200));
    }

    @Test
    public void passwordLoginStoresTokenThatLaterCallsSend() throws Exception {
        State.User user = server.state().addUser("13900000031", "secret31");
        Intent next = passwordLogin(user.phone, "secret31");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // A successful login stores isLogin, the user's token and the user's id as personnelId.
        assertTrue(SPUtils.INSTANCE.getShareBoolean("isLogin"));
        assertEquals(user.token, SPUtils.INSTANCE.getShareString("token"));
        assertEquals(String.valueOf(user.id), SPUtils.INSTANCE.getShareString("personnelId"));

        // The Mine tab's profile call is answered only for that token and personnelId.
        MainActivity main = App.start(MainActivity.class, next);
        // All three tab fragments must have built their views once MainActivity starts.
        for (int tab : new int[]{R.id.fragment_home, R.id.fragment_issue, R.id.fragment_mine}) {
            assertTrue(main.getSupportFragmentManager().findFragmentById(tab).getView() != null);
        }
        TextView name = main.findViewById(R.id.fragment_mine).findViewById(R.id.tv_name);
        assertTrue(App.waitFor(() -> user.phone.contentEquals(name.getText()), 3000));
    }

    @Test
    public void passwordLoginRefusesWrongPasswordAndEmptyFields() throws Exception {
        server.state().addUser("13900000032", "secret32");
        LoginActivity login = App.start(LoginActivity.class, null);
        type(login, R.id.et_phone, "13900000032");
        // The login button stays disabled until both the phone and password fields hold text.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        type(login, R.id.et_password, "wrong");
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(App.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertNull(App.waitForNext(login, 200));
        assertFalse(SPUtils.INSTANCE.getShareBoolean("isLogin"));
    }

    @Test
    public void codeLogin() throws Exception {
        State.User user = server.state().addUser("13900000041", "secret41");
        LoginActivity login = App.start(LoginActivity.class, null);
        login.findViewById(R.id.tv_login_type).performClick();
        // tv_login_type switches to code login, and its label then names the other mode.
        assertEquals("密码登录", ((TextView) login.findViewById(R.id.tv_login_type)).getText().toString());
        TextView getCode = login.findViewById(R.id.tv_visible);
        type(login, R.id.et_phone, user.phone);
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        assertTrue(App.waitFor(() -> "验证码获取成功，注意查收".equals(ShadowToast.getTextOfLatestToast()), 3000));
        // Right after a code is sent, the button shows the countdown starting at 59s.
        assertEquals("59s", getCode.getText().toString());

        // In code mode the code is typed into the et_password field; here it is a code sure to be
        // wrong, picked as in the register test.
        type(login, R.id.et_password, "000000".equals(sms(user.phone)) ? "111111" : "000000");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(App.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertNull(App.waitForNext(login, 200));

        // setEnabled(true) lets a second request go out before the countdown ends; the 300 ms wait
        // gives it time to reach the server before sms() reads the new code.
        getCode.setEnabled(true);
        getCode.performClick();
        App.waitFor(() -> false, 300);
        type(login, R.id.et_password, sms(user.phone));
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), App.waitForNext(login, 3000).getComponent().getClassName());
        assertEquals(user.token, SPUtils.INSTANCE.getShareString("token"));
        assertEquals(String.valueOf(user.id), SPUtils.INSTANCE.getShareString("personnelId"));
    }

    // ---- reset a forgotten password, change the password ----

    @Test
    public void resetForgottenPasswordThenLogIn() throws Exception {
        State.User user = server.state().addUser("13900000051", "old51");
        LoginActivity login = App.start(LoginActivity.class, null);
        login.findViewById(R.id.tv_forget_password).performClick();
        ForgetPasswordActivity forget = App.start(ForgetPasswordActivity.class, App.waitForNext(login, 500));
        forget.findViewById(R.id.btn_change).performClick();
        // With no phone entered, the reset is refused locally before any request.
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

        type(forget, R.id.et_phone, user.phone);
        forget.findViewById(R.id.tv_visible).performClick();
        assertTrue(App.waitFor(() -> "验证码获取成功，注意查收".equals(ShadowToast.getTextOfLatestToast()), 3000));
        type(forget, R.id.et_code, sms(user.phone));
        type(forget, R.id.et_password, "new51");
        forget.findViewById(R.id.btn_change).performClick();
        // A successful reset finishes the screen instead of starting another one.
        assertTrue(App.waitFor(forget::isFinishing, 3000));
        assertEquals("密码修改成功，请重新登录！", ShadowToast.getTextOfLatestToast());

        assertEquals(MainActivity.class.getName(), passwordLogin(user.phone, "new51").getComponent().getClassName());
        // passwordLogin returns null here because the login screen stays open with the old
        // password.
        assertNull(passwordLogin(user.phone, "old51"));
    }

    @Test
    public void resetRefusesUnknownPhone() throws Exception {
        ForgetPasswordActivity forget = App.start(ForgetPasswordActivity.class, null);
        type(forget, R.id.et_phone, "13900000059");
        forget.findViewById(R.id.tv_visible).performClick();
        assertTrue(App.waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()), 3000));
        // An unregistered phone gets a refusal toast, and the server stores no code for it.
        assertFalse(server.state().codes.containsKey("13900000059"));
    }

    @Test
    public void changePasswordFromSettingThenLogIn() throws Exception {
        State.User user = server.state().addUser("13900000061", "old61");
        loggedIn(user);
        SettingActivity setting = App.start(SettingActivity.class, null);
        setting.findViewById(R.id.ll_change_password).performClick();
        Intent toUpdate = App.waitForNext(setting, 500);
        // The intent from the settings row must resolve to exactly one activity in the manifest.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(toUpdate, 0).size() == 1);
        UpdatePassWordActivity update = App.start(UpdatePassWordActivity.class, toUpdate);
        type(update, R.id.et_old_password, "wrong");
        type(update, R.id.et_new_password, "new61");
        type(update, R.id.et_confirm_password, "new61");
        update.findViewById(R.id.btn_confirm).performClick();
        assertTrue(App.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()), 3000));
        // A wrong old password leaves the stored hash unchanged.
        assertEquals(State.md5("old61"), user.password);

        type(update, R.id.et_old_password, "old61");
        update.findViewById(R.id.btn_confirm).performClick();
        // Success sends the user to LoginActivity, and the server now holds the hash of the new
        // password.
        assertEquals(LoginActivity.class.getName(), App.waitForNext(update, 3000).getComponent().getClassName());
        assertEquals(State.md5("new61"), user.password);
        assertEquals(MainActivity.class.getName(), passwordLogin(user.phone, "new61").getComponent().getClassName());
    }

    // ---- log out ----

    @Test
    public void logOutFromSetting() throws Exception {
        loggedIn(server.state().addUser("13900000071", "pw71"));
        MainActivity main = App.start(MainActivity.class, null);
        // Both screens are started so the test can check that logging out finishes MainActivity as
        // well as SettingActivity.
        SettingActivity setting = App.start(SettingActivity.class, null);
        setting.findViewById(R.id.btn_sign_out).performClick();
        // Signing out first shows a confirmation popup; only its confirm button goes on to log
        // out.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("确定要退出登录吗？", ((TextView) pop.getContentView().findViewById(R.id.hint_content)).getText().toString());
        pop.getContentView().findViewById(R.id.confirm).performClick();
        Intent next = App.waitForNext(setting, 500);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(setting.isFinishing());
        assertTrue(main.isFinishing());
        // The login flags are checked after the login screen has been started from the logout
        // intent.
        App.start(LoginActivity.class, next);
        assertFalse(SPUtils.INSTANCE.getShareBoolean("isLogin"));
        assertEquals("", SPUtils.INSTANCE.getShareString("token"));
    }

    // ---- update check ----

    @Test
    public void updateCheckSameVersionSaysLatest() throws Exception {
        SettingActivity setting = App.start(SettingActivity.class, null);
        setting.findViewById(R.id.ll_update_app).performClick();
        // When the server's version matches the app's, only the toast appears and the update panel
        // stays hidden.
        assertTrue(App.waitFor(() -> "已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertFalse(setting.findViewById(R.id.ll_update).isShown());
    }

    @Test
    public void updateCheckNewerVersionDownloadsAndInstalls() throws Exception {
        // The server is given a 20000-byte APK file and a newer version, so MainActivity raises
        // the panel on its own.
        State.StoredFile apk = new State.StoredFile();
        apk.contentType = "application/vnd.android.package-archive";
        apk.bytes = new byte[20000];
        server.state().files.put("wuliu.apk", apk);
        server.state().data.getAsJsonObject("version").addProperty("version", "9.9");
        try {
            MainActivity main = App.start(MainActivity.class, null);
            View panel = main.findViewById(R.id.ll_update);
            assertTrue(App.waitFor(panel::isShown, 3000));
            assertEquals("发现新版本(9.9）", ((TextView) main.findViewById(R.id.tv_version)).getText().toString());
            assertTrue(main.findViewById(R.id.tv_cancel).isShown());
            main.findViewById(R.id.btn_update).performClick();
            assertTrue(App.waitFor(() -> !panel.isShown(), 5000));
            // The installer waits until installs are allowed on the settings screen and the user is back.
            boolean settings = false;
            // Drains every started intent: none may be an install (ACTION_VIEW), and one must open
            // the unknown-sources settings screen.
            for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
                assertFalse(Intent.ACTION_VIEW.equals(i.getAction()));
                settings |= android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(i.getAction());
            }
            assertTrue(settings);
            // Allowing installs and then pausing and resuming MainActivity plays out the return
            // from that settings screen, after which the install intent with the APK type is
            // started.
            shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
            Intent install = null;
            for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) install = i;
            }
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            // The version is put back to 1.0 because the server's data outlives this test; other
            // tests expect no update.
            server.state().data.getAsJsonObject("version").addProperty("version", "1.0");
        }
    }

    @Test
    public void updatePanelForcedHasNoCancelAndMaintenanceNoButtons() throws Exception {
        com.google.gson.JsonObject version = server.state().data.getAsJsonObject("version");
        version.addProperty("version", "9.9");
        try {
            // Flag 1 makes the update forced, so the panel shows the update button but no cancel.
            version.addProperty("flag", 1);
            SettingActivity forced = App.start(SettingActivity.class, null);
            forced.findViewById(R.id.ll_update_app).performClick();
            assertTrue(App.waitFor(forced.findViewById(R.id.ll_update)::isShown, 3000));
            assertTrue(forced.findViewById(R.id.btn_update).isShown());
            assertFalse(forced.findViewById(R.id.tv_cancel).isShown());

            // Flag 2 shows the maintenance hint and hides both buttons.
            version.addProperty("flag", 2);
            SettingActivity down = App.start(SettingActivity.class, null);
            down.findViewById(R.id.ll_update_app).performClick();
            assertTrue(App.waitFor(down.findViewById(R.id.ll_update)::isShown, 3000));
            assertEquals("系统维护中...", ((TextView) down.findViewById(R.id.tv_hint)).getText().toString());
            assertFalse(down.findViewById(R.id.btn_update).isShown());
            assertFalse(down.findViewById(R.id.tv_cancel).isShown());
        } finally {
            version.addProperty("version", "1.0");
            // Both version and flag are restored even if an assertion above fails.
            version.addProperty("flag", 0);
        }
    }

    // ---- a second phone from the main screen's prompt ----

    @Test
    public void secondPhoneFromMainPrompt() throws Exception {
        State.User user = server.state().addUser("13900000141", "pw141");
        // The user starts with exactly one contact, which is the state in which MainActivity shows
        // the second-phone prompt.
        server.state().addContact(user.id, "Wang", user.phone, 1);
        loggedIn(user);
        MainActivity main = App.start(MainActivity.class, null);
        View panel = main.findViewById(R.id.ll_second_phone);
        assertTrue(App.waitFor(panel::isShown, 3000));
        panel.findViewById(R.id.tv_confirm).performClick();
        // Confirming checks the name first, then the phone, each with its own toast.
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) panel.findViewById(R.id.et_name)).setText("Li");
        panel.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请填写备用联系方式", ShadowToast.getTextOfLatestToast());
        ((EditText) panel.findViewById(R.id.et_phone)).setText("13811112222");
        panel.findViewById(R.id.tv_confirm).performClick();
        assertTrue(App.waitFor(() -> !panel.isShown(), 3000));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Builds one "name phone" string for each of the user's contacts on the server; the new
        // contact must be there, making two in all.
        List<String> phones = server.state().contacts.values().stream().filter(c -> c.ownerId == user.id)
                .map(c -> c.name + " " + c.phone).collect(Collectors.toList());
        assertTrue(phones.toString(), phones.contains("Li 13811112222") && phones.size() == 2);

        // With two phones the prompt stays away.
        MainActivity again = App.start(MainActivity.class, null);
        App.waitFor(() -> false, 1000);
        // The one-second wait gives the new MainActivity time to check; with two phones the panel
        // must still be hidden.
        assertFalse(again.findViewById(R.id.ll_second_phone).isShown());
    }

    // ---- helpers ----

    private static void grantAll() {
        // Grants all four permissions that the launcher requests, so its permission step succeeds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** What the login screen stores on success, for a user the server knows by that token. */
    private static void loggedIn(State.User user) {
        // The server issues a new token and it is set on the user; storing it together with the id
        // and isLogin is what the app reads as logged in.
        user.token = server.state().newToken();
        SPUtils.INSTANCE.setShareString("token", user.token);
        SPUtils.INSTANCE.setShareString("personnelId", String.valueOf(user.id));
        SPUtils.INSTANCE.setShareBoolean("isLogin", true);
    }

    /** Logs in on a fresh login screen; the screen it opens, or null when it stays. */
    private static Intent passwordLogin(String phone, String password) throws Exception {
        LoginActivity login = App.start(LoginActivity.class, null);
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        // Waits up to 3 s for the next screen and returns null when the login screen opens
        // nothing.
        return App.waitForNext(login, 3000);
    }

    /** The code the server "sent" to phone, as the user reads it from the SMS. */
    private static String sms(String phone) {
        // Reads the last code the server recorded for that phone; null if none was requested.
        return server.state().codes.get(phone);
    }

    /**
     * setText fires the field's TextWatchers just as typing does, which is how the login button
     * gets enabled.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Depth-first search through the view tree, returning the first WebView in child order, or
     * null when there is none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static WebView webView(Activity activity) {
        // Starting from the decor view finds the WebView wherever the screen's layout places it.
        return webView(activity.getWindow().getDecorView());
    }
}
