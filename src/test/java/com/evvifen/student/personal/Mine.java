/*
 * Gathers the steps the personal-centre tests share. They log in through the app's
 * AccountBusiness, start the main screen on a named tab, tap views past the double-tap guard,
 * build the activity an intent names, and read texts, toasts and dialogs. Every wait goes through
 * AppRule.waitFor, which runs the main looper. A test calls login first, then openMineTab, then
 * click and start in turn, giving each start the intent AppRule.nextStarted returns.
 */
package com.evvifen.student.personal;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evvifen.student.AppRule;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.foundation.activities.MainActivity;

import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;

/** Steps the personal-centre tests share: log in through the app's own SMS login, open the "mine" tab. */
public final class Mine {
    private Mine() {
    }

    /** Logs in with the code the stand-in "sent" to the phone, through AccountBusiness like the login screen. */
    public static UserInfoBean login(AppRule app, String mobile) {
        // Asks the server to issue a code for the number and reads it back, so the login needs no
        // screen.
        app.server.state().sendCode(mobile, "3");
        String code = app.server.lastCode(mobile);
        // The callback stores either the user or a failure string. Any value ends the wait, and
        // anything that is not a UserInfoBean is thrown as the assertion message.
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
        AppRule.waitFor(() -> done.get() != null);
        if (!(done.get() instanceof UserInfoBean)) {
            throw new AssertionError(done.get());
        }
        return (UserInfoBean) done.get();
    }

    /** Starts the main screen (consent given) and opens the fifth tab, "mine". */
    public static MainActivity openMineTab() {
        CtoApplication.getInstance().getConfigPrefs().setLicenceAgreed(true);
        // setup takes the activity through create, start and resume, so the tab bar exists before
        // clickTab runs.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickTab(main, "mine");
        return main;
    }

    /** Clicks the bottom tab whose tag is the tab's name (home, course, blog, study, mine). */
    public static void clickTab(MainActivity main, String name) {
        ViewGroup tabs = main.findViewById(R.id.bottom_tab_navigation);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Tabs are matched by the tag on each child of the navigation bar. An unknown name
            // ends in an AssertionError that names it.
            if (name.equals(tabs.getChildAt(i).getTag())) {
                tabs.getChildAt(i).performClick();
                AppRule.waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no tab " + name);
    }

    /** Lets the app's clock run on (the app drops a second tap within a second). */
    public static void pause(long millis) {
        // Advances the main looper's clock by the given milliseconds and runs whatever falls due,
        // which is how the tests step past timed guards.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Clicks a view of the activity after the double-tap guard's second has passed. */
    public static void click(android.app.Activity activity, int id) {
        // 1100 ms clears the one-second guard even when the last tap was just made. Resetting the
        // static then covers a clock that stands earlier than a tap remembered from another test.
        pause(1100);
        freshTapGuard();
        view(activity, id).performClick();
        AppRule.waitFor(() -> true);
    }

    /** Builds the activity an intent names, as the system would start it. */
    @SuppressWarnings("unchecked")
    public static <T extends android.app.Activity> T start(android.content.Intent intent) {
        try {
            // The class is loaded from the intent's component name and built with the intent
            // itself, so its extras reach the new activity.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the screen shows the text. */
    public static void waitForText(android.app.Activity activity, String text) {
        try {
            AppRule.waitFor(() -> texts(activity).contains(text));
        } catch (AssertionError e) {
            // On timeout the error repeats the wanted text and all the texts on screen, to show
            // what was there instead.
            throw new AssertionError("no \"" + text + "\" on " + activity.getClass().getSimpleName() + ": " + texts(activity));
        }
    }

    public static String string(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    /** Makes a call another screen of the app makes (e.g. the player's study log), straight to the stand-in. */
    public static void call(AppRule app, String doName, String m, String... nameValues) {
        java.util.Map<String, String> params = new java.util.LinkedHashMap<>();
        params.put("do", doName);
        params.put("m", m);
        // Names and values alternate; the i + 1 < length test stops before a trailing name without
        // a value, which is dropped.
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            params.put(nameValues[i], nameValues[i + 1]);
        }
        try {
            // The request goes straight into the server's dispatch as a GET on /api.php with no
            // headers, without passing through the app's network code.
            app.server.dispatch(new com.evvifen.server.Request("GET", "/api.php", params, new java.util.HashMap<>(),
                    app.server.origin(), "127.0.0.1"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Presses the positive button of the dialog on screen (the app's confirm dialogs). */
    public static void confirm() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The latest dialog may be either the AndroidX or the platform AlertDialog; both expose
        // the positive button through getButton.
        if (d instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
        AppRule.waitFor(() -> true);
    }

    /**
     * The app's double-tap guard keeps the time of the last tap in a static field, which outlives
     * a test (and the next test's clock may stand earlier): forget it.
     */
    public static void freshTapGuard() {
        try {
            java.lang.reflect.Field f = com.evvifen.student.utils.NoDoubleClickUtils.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            // The field is static, so null stands for the instance; 0 means no earlier tap.
            f.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the latest toast (the app's toasts carry their own view). */
    public static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) {
            return "";
        }
        // The app's toasts carry their own view, whose texts are read. A toast without a view
        // falls back to Robolectric's recorded text, and no toast at all gives an empty string.
        return t.getView() != null ? AppRule.texts(t.getView()) : String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    public static String texts(android.app.Activity activity) {
        return AppRule.texts(activity.getWindow().getDecorView());
    }

    public static View view(android.app.Activity activity, int id) {
        View v = activity.findViewById(id);
        if (v == null) {
            // The resource entry name in the message tells which view was not found.
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        return v;
    }
}
