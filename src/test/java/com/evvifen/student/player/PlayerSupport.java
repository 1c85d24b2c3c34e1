/*
 * Static helpers the player and live tests share. main() builds the main screen online, and
 * login() signs a user in through the server's code login. openCourse() and start() launch the
 * screen an intent names and register it with AppRule, so a test can leave it afterwards.
 * scrollToRow(), listWith() and tapRow() find rows by their text, while pass() and the AppRule
 * waits run the main looper so replies and timers arrive. Both login() and main() mark the licence
 * agreed, so tests can call them in either order.
 */
package com.evvifen.student.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.server.StandInServer;
import com.evvifen.student.AppRule;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.course.detail.CoursePlayActivity;
import com.evvifen.student.course.detail.DetailSupport;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.personal.AccountBusiness;
import com.evvifen.student.utils.IntentUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;


/** Steps the player and live-course tests share (the program's start, logging in, finding views). */
final class PlayerSupport {
    private PlayerSupport() {
    }

    /** Logs in by SMS code the way the app's code login stores the user (AccountBusiness.parseUserInfo). */
    static void login(StandInServer server, String mobile) throws Exception {
        CtoApplication.getInstance().getConfigPrefs().setLicenceAgreed(true);
        // The server issues a code for the mobile, and lastCode reads that code back. The login
        // reply's result is then stored through AccountBusiness, as the app stores its own logins.
        DetailSupport.call(server, "api", "sendCode", "mobile", mobile, "checkMobile", "0");
        JSONObject reply = DetailSupport.call(server, "api", "mobile-login", "mobile", mobile, "code", server.lastCode(mobile));
        new AccountBusiness().parseUserInfo(reply.getJSONObject("result"));
    }

    /** The program's main screen (after the licence was agreed at the first start), on Wi-Fi. */
    static MainActivity main() {
        CtoApplication.getInstance().getConfigPrefs().setLicenceAgreed(true);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET,
                android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.ACCESS_WIFI_STATE);
        // Online before the activity is created, so the main screen starts with a Wi-Fi network.
        wifi(true);
        return Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
    }

    /** The device joins or loses its Wi-Fi (the system tells the app with the connectivity broadcast). */
    static void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline is a null active network; online is a connected Wi-Fi network.
        Shadows.shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // Without the broadcast, receivers the app registered for connectivity changes would not
        // learn of the switch.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Starts the activity of the intent (as the system would; AppRule.start keeps it for AppRule.leave). */
    static <T extends Activity> T start(Intent intent) {
        return AppRule.start(intent);
    }

    /** A course card's way into the course detail (IntentUtils.startCourseDetailTracked). */
    static CoursePlayActivity openCourse(Activity from, String courseId) {
        IntentUtils.startCourseDetailTracked(from, courseId, "3");
        // nextStarted gives the intent that from started; start then creates that activity.
        CoursePlayActivity detail = start(AppRule.nextStarted(from));
        // Waiting for a tab's text makes sure the detail has loaded before the caller looks for
        // its fragments.
        DetailSupport.waitForText(detail, "介绍");
        return detail;
    }

    /** Scrolls the list until a row shows the text, and returns that row. */
    static View scrollToRow(RecyclerView list, String text) {
        // Only laid-out children are searched, so the visible rows are checked first and then the
        // list scrolls one position further. waitFor(() -> true) lets the looper run the layout
        // that brings new rows in. With no match, the method fails and lists every text the list
        // shows.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppRule.texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
            list.scrollToPosition(position);
            AppRule.waitFor(() -> true);
        }
        throw new AssertionError("no row \"" + text + "\" in " + AppRule.texts(list));
    }

    /** The list below root that shows the text. */
    static RecyclerView listWith(View root, String text) {
        // The search goes depth first, so the first list holding the text wins; null means no list
        // below root shows it.
        if (root instanceof RecyclerView && AppRule.texts(root).contains(text)) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = listWith(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger's tap on the middle of the list's row that shows the text (for lists that watch touches). */
    static void tapRow(RecyclerView list, String text) {
        View row = scrollToRow(list, text);
        // The row's left and top are relative to the list, so the centre is in the coordinates the
        // list's touch dispatch expects.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same point 20 ms apart make a tap for touch listeners, which
        // performClick would not reach.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, x, y, 0));
        AppRule.waitFor(() -> true);
    }

    /** Lets replies and timers run for the given time. */
    static void pass(long millis) {
        // This is wall-clock time: pass(1500) keeps the looper running until 1.5 s have really
        // gone by.
        long end = System.currentTimeMillis() + millis;
        AppRule.waitFor(() -> System.currentTimeMillis() > end);
    }
}
