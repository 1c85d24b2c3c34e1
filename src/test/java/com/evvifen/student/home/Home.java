/*
 * Shared steps for the home, lecturer and short-video tests, built on AppRule and Robolectric.
 * openMain follows the launcher's path (loading screen, consent dialog, main screen) after
 * clearing static state that would otherwise leak between tests: the double-tap guard's times and
 * the SecurePreferences singleton. Waiting rests on settle and pause, which move the main looper's
 * clock forward and also give background replies real time. The view helpers match visible
 * TextViews by exact text and click the nearest view that has a listener. Failed waits throw
 * AssertionError with the screen's text, so the failure shows what was there instead.
 */
package com.evvifen.student.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.loading.LoadingActivity;
import com.evvifen.student.personal.AccountBusiness;
import com.evvifen.student.personal.UserInfoBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Steps the home, lecturer and short-video tests share. */
final class Home {
    private Home() {
    }

    /**
     * Starts the program as the launcher does: the loading screen, its consent dialog (agreed),
     * then the main screen it opens, on its first tab (home).
     */
    static MainActivity openMain() {
        // Both resets come first: a stale tap time would drop the first click, and a stale
        // preferences instance would carry an earlier test's login into this one.
        freshTapGuard();
        forgetSecurePreferences();
        Context app = RuntimeEnvironment.getApplication();
        // The package's launch intent gives the loading screen the same intent the launcher sends,
        // without building an action or category by hand.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
        // The agree button is tapped only if the latest dialog exists and is still showing;
        // without such a dialog the loading screen is expected to move on by itself.
        android.app.Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            consent.findViewById(R.id.tv_agree).performClick();
        }
        // The loading screen's next started intent is replayed into a new MainActivity, so the
        // main screen gets whatever extras the loading screen passed.
        Intent toMain = AppRule.nextStarted(loading);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        settle();
        return main;
    }

    /** Clicks the bottom tab whose tag is the tab's name (home, course, blog, study, mine). */
    static void clickTab(MainActivity main, String name) {
        // Tabs are matched by their tag, not by position or text, and an unknown name fails with
        // an AssertionError naming it.
        ViewGroup tabs = main.findViewById(R.id.bottom_tab_navigation);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (name.equals(tabs.getChildAt(i).getTag())) {
                tabs.getChildAt(i).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no tab " + name);
    }

    /** Logs in with the code the stand-in "sent" to the phone, through AccountBusiness like the login screen. */
    static UserInfoBean login(AppRule app, String mobile) {
        // The server issues a code for the number and the test reads it back, so the login uses a
        // code the server will accept.
        app.server.state().sendCode(mobile, "3");
        String code = app.server.lastCode(mobile);
        // The reference stays null until a callback runs: a failure stores a String and a success
        // stores the user, and the instanceof check below tells them apart.
        AtomicReference<Object> done = new AtomicReference<>();
        new AccountBusiness().loginByPassword(mobile, code, new RequestCallBack.ModelBaseCallBack<UserInfoBean>() {
            @Override
            public void onBusinessFailed(String msg, String code) {
                done.set("failed: " + msg);
            }

            @Override
            public void onBusinessSuccess(UserInfoBean user) {
                done.set(user);
            }
        });
        // Waits until either callback has fired; a failure string then becomes the assertion
        // message.
        AppRule.waitFor(() -> done.get() != null);
        if (!(done.get() instanceof UserInfoBean)) {
            throw new AssertionError(done.get());
        }
        return (UserInfoBean) done.get();
    }

    /** Lets replies arrive and the app's timers run for a while. */
    static void settle() {
        // Six rounds of a wait, 100 ms of looper time and a 30 ms real sleep give about 600 ms of
        // app clock and 180 ms of wall time. Both posted work and network threads get a chance to
        // run.
        for (int i = 0; i < 6; i++) {
            AppRule.waitFor(() -> true);
            pause(100);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a toast with exactly this text. */
    static void waitForToast(String text) {
        try {
            AppRule.waitFor(() -> text.equals(toast()));
        } catch (AssertionError e) {
            // The message quotes the latest toast, which shows what appeared instead.
            throw new AssertionError("no toast \"" + text + "\", last: " + toast());
        }
    }

    /** Lets the app's clock run on (the app drops a second tap within a second). */
    static void pause(long millis) {
        // Only the main looper's clock moves. Code that reads the wall clock does not see this
        // time, which is why tapLater also resets the guard.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A tap a while after the previous one: the app's clock runs on, and the double-tap guard
     * (which reads the wall clock, not the looper's) forgets the previous tap.
     */
    static void tapLater() {
        // 1100 ms clears the one-second window with a margin.
        pause(1100);
        freshTapGuard();
    }

    /**
     * The app's double-tap guard keeps the time of the last tap in a static field, which outlives
     * a test: forget it.
     */
    static void freshTapGuard() {
        try {
            // Each name is tried on its own and a missing field is skipped, so the reset works
            // whichever of the two fields the guard class declares.
            for (String name : new String[]{"lastClickTime", "lastFastClickTime"}) {
                try {
                    java.lang.reflect.Field f = com.evvifen.student.utils.NoDoubleClickUtils.class.getDeclaredField(name);
                    f.setAccessible(true);
                    // Static fields take a null target; zero makes the last tap look long past.
                    f.setLong(null, 0L);
                } catch (NoSuchFieldException ignored) {
                    // only some of the fields exist
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * SecurePreferences keeps one static instance bound to the first test's application, so a
     * stored login (its "info" and account) would outlive the test: forget it.
     */
    static void forgetSecurePreferences() {
        try {
            java.lang.reflect.Field f = com.evvifen.student.utils.file.SecurePreferences.class.getDeclaredField("instance");
            f.setAccessible(true);
            // Clearing the static instance makes the next use build a new one bound to the current
            // test's application.
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Makes a call another part of the app makes (e.g. the player's study log), straight to the stand-in. */
    static void call(AppRule app, String doName, String m, String... nameValues) {
        // A LinkedHashMap keeps do and m first and the pairs in the given order; a trailing name
        // with no value is skipped by the i + 1 bound. For example, call(app, "user",
        // "save-study-log", "userId", "1001") sends do=user, m=save-study-log, userId=1001.
        java.util.Map<String, String> params = new java.util.LinkedHashMap<>();
        params.put("do", doName);
        params.put("m", m);
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            params.put(nameValues[i], nameValues[i + 1]);
        }
        try {
            // The request goes straight to the server's dispatcher as a GET on /api.php with no
            // headers, bypassing the app's networking.
            app.server.dispatch(new com.evvifen.server.Request("GET", "/api.php", params, new java.util.HashMap<>(),
                    app.server.origin(), "127.0.0.1"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Builds the activity an intent names, as the system would start it (AppRule.start). */
    static <T extends Activity> T start(Intent intent) {
        T activity = AppRule.start(intent);
        settle();
        return activity;
    }

    /** The user leaves a screen that {@link #start} opened (AppRule.leave). */
    static void leave(Activity screen) {
        AppRule.leave(screen);
        settle();
    }

    /**
     * The text of the whole window as AppRule.texts joins it; tests search this with contains.
     */
    static String texts(Activity activity) {
        return AppRule.texts(activity.getWindow().getDecorView());
    }

    /** Waits until the view shows the text. */
    static void waitForText(View root, String text) {
        try {
            AppRule.waitFor(() -> AppRule.texts(root).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" in: " + AppRule.texts(root));
        }
    }

    static void waitForText(Activity activity, String text) {
        waitForText(activity.getWindow().getDecorView(), text);
    }

    /** The shown TextView with exactly this text (the first in layout order). */
    static TextView textView(View root, String text) {
        // All visible matches are collected before the first is taken, so the choice is the first
        // in depth-first layout order.
        List<TextView> found = new ArrayList<>();
        collect(root, text, found);
        if (found.isEmpty()) {
            throw new AssertionError("no \"" + text + "\" in: " + AppRule.texts(root));
        }
        return found.get(0);
    }

    private static void collect(View v, String text, List<TextView> out) {
        // An invisible or gone view is pruned along with its whole subtree, so hidden pages never
        // match.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // contentEquals compares the shown CharSequence by content, so styled text still matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text, out);
            }
        }
    }

    /** Clicks the view showing the text, or the nearest clickable view around it. */
    static void clickText(View root, String text) {
        View v = textView(root, text);
        // Walks up from the label to the first ancestor with a click listener, stopping when the
        // parent is no longer a View; tapping a card's label therefore clicks the card.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        // Every click first waits out the double-tap window, so back-to-back clickText calls are
        // all delivered.
        tapLater();
        v.performClick();
        settle();
    }

    /** The fragment of the type that is added to the activity (searching child fragments too). */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // The list grows while it is walked, because each added fragment appends its children.
        // This makes the search breadth-first over nested fragments, and only added fragments
        // contribute children.
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment f = all.get(i);
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            if (f.isAdded()) {
                all.addAll(f.getChildFragmentManager().getFragments());
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The text of the latest toast (the app's toasts carry their own view). */
    static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return "";
        }
        // A toast with its own view yields that view's texts; otherwise the shadow's recorded text
        // is used.
        return t.getView() != null ? AppRule.texts(t.getView()) : String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** The next activity the given one started (waiting for it while the app's clock runs on). */
    static Intent next(Activity activity) {
        // Up to 40 rounds of settle, about 24 s of app clock and 7 s of wall time, before
        // concluding that nothing was started.
        for (int i = 0; i < 40; i++) {
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            settle();
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " started nothing");
    }
}
