/*
 * Gives each Robolectric test a fresh local server and a fresh app state, then helps it drive the
 * main looper until replies land. before() moves the fake clock to wall time, launches the server
 * and points Constant.Address.baseUrl at it. Through reflection it also resets statics and cached
 * stores that would otherwise carry over from an earlier test in the same sandbox. Tests open
 * screens with start, which records each controller in SCREENS so leave and after() can close
 * them, and wait with waitFor, which moves the app's clock 50 ms per round. after() pauses open
 * screens, waits for outstanding HTTP calls and stops the server.
 */
package com.evvifen.student;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvifen.server.StandInServer;
import com.evvifen.student.utils.Constant;

import org.junit.rules.ExternalResource;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the stand-in server on this machine, points the app at it and helps tests wait for replies. */
public class AppRule extends ExternalResource {
    /**
     * Set in before(); tests reach the server's request log and state through it, and after()
     * stops it.
     */
    public StandInServer server;

    @Override
    protected void before() {
        // The app reads wall-clock seconds (timestamps, signatures): move the fake clock to now.
        ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis()));
        server = StandInServer.launch();
        // Must follow launch, since the URL comes from the running server; every request the app
        // builds afterwards goes to it.
        Constant.Address.baseUrl = server.baseUrl();
        // Statics that outlive a test in the shared sandbox: the double-tap guards' last tap, the
        // short-video credit switch of the start's app-init reply and the encrypted store bound to the
        // first test's application.
        freshTapGuards();
        Constant.isShowScore = 0;
        // Null makes SecurePreferences build its instance again on next use, tied to this test's
        // application.
        forget(com.evvifen.student.utils.file.SecurePreferences.class, "instance", null);
        // The application's onCreate ran before this rule and built its encrypted stores from the old
        // instance: let them be built again, from a fresh one, on first use.
        forgetStore("encryptChapterPrefs");
        forgetStore("systemPrefs");
        // FileProvider keeps the storage roots of the first application that asked: each test has its own folders.
        try {
            java.lang.reflect.Field f = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            f.setAccessible(true);
            ((java.util.Map<?, ?>) f.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails set-up outright rather than leaving state from the
            // previous test in place.
            throw new AssertionError(e);
        }
    }

    /**
     * Opens the double-tap guards again, as a second's pause would. ButterKnife's @OnClick listeners stay shut
     * after a click until a message on the main looper opens them again; a test that ends right after such a
     * click leaves them shut for good.
     */
    public static void freshTapGuards() {
        forget(com.evvifen.student.utils.NoDoubleClickUtils.class, "lastClickTime", 0L);
        forget(com.evvifen.student.utils.ui.ViewUtils.class, "lastClickTime", 0L);
        forget(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }

    /**
     * Clears an instance field of the running CtoApplication, where forget below sets a static;
     * both fail the test if the field is gone.
     */
    private static void forgetStore(String field) {
        try {
            java.lang.reflect.Field f = CtoApplication.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(CtoApplication.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Sets a static field to value whatever its access; the null target passed to set works only
     * because the field is static.
     */
    private static void forget(Class<?> owner, String field, Object value) {
        try {
            java.lang.reflect.Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    protected void after() {
        // A screen the test left open would run its timers on into the next tests: the system pauses it.
        for (org.robolectric.android.controller.ActivityController<?> screen : SCREENS.values()) {
            // A screen already destroyed through leave is not paused again.
            if (!screen.get().isDestroyed()) {
                screen.pause();
            }
        }
        // Cleared so the next test, which shares this static map, starts with no screens.
        SCREENS.clear();
        // A reply still under way would land in the next test's set-up, before its application exists.
        for (int round = 0; round < 3 && callsUnderWay() > 0; round++) {
            waitFor(() -> callsUnderWay() == 0);
        }
        // Stopped last, so the calls drained above were answered rather than cut off.
        server.stop();
    }

    /** The calls the app's HTTP client is running or has queued (none before the client exists). */
    public static int callsUnderWay() {
        try {
            // Read by reflection on every call; the static field may still be null, which counts
            // as no calls.
            java.lang.reflect.Field f = com.evvifen.student.utils.net.HttpUtils.class.getDeclaredField("client");
            f.setAccessible(true);
            okhttp3.OkHttpClient client = (okhttp3.OkHttpClient) f.get(null);
            // Running plus queued, so a call held back by the dispatcher's limits still counts: 2
            // running and 1 queued give 3.
            return client == null ? 0 : client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until the condition holds (replies arrive on okhttp's threads). The app's
     * clock moves on 50 ms a round, so its timers fire as they would.
     */
    public static void waitFor(BooleanSupplier condition) {
        // A 30 s real-time deadline; with at least 20 ms of sleep per round that is at most 1500
        // rounds, so the app's clock moves at most 75 s before the test fails.
        long end = System.nanoTime() + 30_000_000_000L;
        while (!condition.getAsBoolean()) {
            // Runs the main-looper tasks due within the next 50 ms of fake time, so delayed posts
            // and timers fire as the clock passes them.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // Gives okhttp's threads real time to finish and post their replies to the main
                // looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs what is due now once the condition holds; with a condition already true the loop is
        // skipped and only this runs, so waitFor(() -> true) drains the looper without moving the
        // clock.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Controllers keyed by their activity, so leave can find the controller for an activity a test
     * holds.
     */
    private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> SCREENS = new java.util.WeakHashMap<>();

    /** Builds the activity an intent names, as the system would start it (and keeps it for {@link #leave}). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            // The intent must name its component explicitly; the class is loaded by the name it
            // carries.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, resume and visible, as a launch by
            // the system would.
            org.robolectric.android.controller.ActivityController<T> screen = org.robolectric.Robolectric.buildActivity(type, intent).setup();
            SCREENS.put(screen.get(), screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The user leaves a screen that {@link #start} opened: the system pauses, stops and destroys it (its player stops). */
    public static void leave(Activity screen) {
        // Only a screen opened by start is in SCREENS; removing it here also keeps after() from
        // pausing it again.
        SCREENS.remove(screen).pause().stop().destroy();
        waitFor(() -> true);
    }

    /** Waits for the activity to start another one and returns that intent. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the one found is kept in the
        // array for the return, as the lambda can't assign a local.
        waitFor(() -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The texts a person sees on the screen, in layout order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        // Each text is followed by " | " and trim drops only the last space: "OK" then "Cancel"
        // give "OK | Cancel |".
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        // GONE or INVISIBLE leaves out the whole subtree, as nothing in it is shown.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped so blank labels add no separators.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
