package com.zalteno.wuliu;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;
import com.zalteno.wuliu.Application.ProjectApplication;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the stand-in server the app is pointed at (in-process on a free loopback port, or a
 * running one named by -Dstub.url=http://127.0.0.1:PORT/), and the moves a user makes between screens.
 */
public final class App {
    private static StubServer server;

    private App() {
    }

    /**
     * Starts the stand-in server once and points both halves at it, before their classes read the
     * settings. Called from @BeforeClass, so it also runs before the app's Application: the host has
     * no native libraries, and Fresco's SoLoader is told so.
     */
    public static synchronized StubServer server() throws Exception {
        SoLoader.setInTestMode();
        String running = System.getProperty("stub.url");
        if (server == null && running == null) {
            server = StubServer.start(0);
        }
        String root = running != null ? running : "http://127.0.0.1:" + server.port() + "/";
        System.setProperty("wuliu.baseUrl", root + "wuliu/");
        System.setProperty("wuliu.webUrl", root);
        System.setProperty("freight.baseUrl", root + "freight/");
        return server;
    }

    private static volatile Throwable uncaught;
    private static volatile Object uncaughtIn;

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // An exception on one of the app's threads fails the test at the next idle, with its stack,
        // instead of reaching the crash reporter, which ends the whole test JVM.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            e.printStackTrace();
            uncaughtIn = ProjectApplication.Companion.getInstance();
            uncaught = e;
        });
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        T activity = controller.setup().get();
        settle();
        return activity;
    }

    /**
     * Runs the main looper until none of the app's calls is on its way (at most 5 s), so that a
     * screen's first loads have answered before the test acts: OkHttp names its thread after the
     * call it runs.
     */
    private static void settle() {
        long end = System.currentTimeMillis() + 5000;
        for (int quiet = 0; quiet < 2 && System.currentTimeMillis() < end; ) {
            idle();
            boolean calling = Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("OkHttp http"));
            quiet = calling ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /** Runs the main looper until the activity starts another screen (or the time is up); returns its intent. */
    public static Intent waitForNext(Activity from, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        Intent next;
        while ((next = shadowOf(from).peekNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
        }
        return shadowOf(from).getNextStartedActivity();
    }

    /** Runs the main looper until cond holds (the app's network answers arrive on other threads). */
    public static boolean waitFor(java.util.function.BooleanSupplier cond, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        idle();
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
        }
        return cond.getAsBoolean();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        Throwable e = uncaught;
        uncaught = null;
        // A former test's call that was still in flight when its app was torn down is not this test's failure.
        if (e != null && uncaughtIn == ProjectApplication.Companion.getInstance()) {
            throw new AssertionError("uncaught on an app thread: " + e, e);
        }
    }

    /** The screen's class and the texts a user sees on it. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getName()).append(":");
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append("]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
