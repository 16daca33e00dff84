/*
 * Drives both launch flows under Robolectric: each test starts a welcome activity through App's
 * helpers, waits for the intent it fires, then starts the activity that intent names and checks
 * that screen. The activity half needs permissions and the agree click first. The pd half moves on
 * with no input.
 */
package com.zalteno.wuliu;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.zalteno.wuliu.Activity.Activity.Account.LoginActivity;
import com.zalteno.wuliu.Activity.Activity.Account.WelForLunchActivity;
import com.zalteno.wuliu.Application.ProjectApplication;
import com.zalteno.wuliu.pd_activity.MainActivity;
import com.zalteno.wuliu.pd_activity.account.WelcomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Both launchers as the manifest joins them. Each screen reached is printed with its texts, so
 * `mvn -B test -Dtest=StartTest#activityHalf` (or #pdHalf) is also the way to start a launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() throws Exception {
        // @BeforeClass runs this once, before any test here, so all three tests share what
        // App.server() sets up.
        App.server();
    }

    @Test
    public void activityHalf() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ProjectApplication);
        // Granted on the shadow application before the activity starts, so permission checks
        // report these four as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION);
        WelForLunchActivity welcome = App.start(WelForLunchActivity.class, null);
        System.out.println(App.describe(welcome));
        welcome.findViewById(R.id.tv_agree).performClick();

        // Waits up to 8000 ms for the next started intent. On timeout it gives null, and
        // getComponent() below then fails the test.
        Intent next = App.waitForNext(welcome, 8000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Started with the intent the welcome screen built, so anything it put there reaches
        // LoginActivity.
        LoginActivity login = App.start(LoginActivity.class, next);
        System.out.println(App.describe(login));
        assertTrue(login.findViewById(R.id.btn_login).isShown());
    }

    @Test
    public void skipOpensTheLoginScreenOnce() throws Exception {
        // Robolectric gives each test a new application, so the grants from activityHalf do not
        // carry over.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION);
        WelForLunchActivity welcome = App.start(WelForLunchActivity.class, null);
        welcome.findViewById(R.id.tv_agree).performClick();
        TextView skip = welcome.findViewById(R.id.tv_time);
        // The skip is clicked while the countdown still runs. The label must match exactly,
        // full-width brackets included.
        assertTrue(App.waitFor(() -> skip.getText().toString().equals("跳过（2）"), 3000));
        skip.performClick();
        // getNextStartedActivity takes this intent off the queue, so the wait below expects no
        // second launch within 3000 ms of the skip.
        assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertNull(App.waitForNext(welcome, 3000));
    }

    @Test
    public void pdHalf() throws Exception {
        WelcomeActivity welcome = App.start(WelcomeActivity.class, null);
        System.out.println(App.describe(welcome));

        Intent next = App.waitForNext(welcome, 8000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = App.start(MainActivity.class, next);
        System.out.println(App.describe(main));
        // findFragmentById gives null for a tab holding no fragment, which fails here with a
        // NullPointerException.
        for (int tab : new int[]{R.id.fragment_home, R.id.fragment_lanuch, R.id.fragment_message, R.id.fragment_mime}) {
            assertTrue(main.getSupportFragmentManager().findFragmentById(tab).getView() != null);
        }
    }
}
