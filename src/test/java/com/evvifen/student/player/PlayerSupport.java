package com.evvifen.student.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.server.Request;
import com.evvifen.server.StandInServer;
import com.evvifen.student.AppRule;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.course.detail.CoursePlayActivity;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.personal.AccountBusiness;
import com.evvifen.student.utils.IntentUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Steps the player and live-course tests share (the program's start, logging in, finding views). */
final class PlayerSupport {
    private PlayerSupport() {
    }

    /** Logs in by SMS code the way the app's code login stores the user (AccountBusiness.parseUserInfo). */
    static void login(StandInServer server, String mobile) throws Exception {
        CtoApplication.getInstance().getConfigPrefs().setLicenceAgreed(true);
        call(server, "api", "sendCode", "mobile", mobile, "checkMobile", "0");
        JSONObject reply = call(server, "api", "mobile-login", "mobile", mobile, "code", server.lastCode(mobile));
        new AccountBusiness().parseUserInfo(reply.getJSONObject("result"));
    }

    /** One call to the stand-in server without HTTP (for setting up what a person did elsewhere). */
    static JSONObject call(StandInServer server, String doName, String m, String... nameValues) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("do", doName);
        params.put("m", m);
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            params.put(nameValues[i], nameValues[i + 1]);
        }
        Object reply = server.dispatch(new Request("GET", "/api.php", params, Collections.emptyMap(), server.origin(), "127.0.0.1"));
        java.lang.reflect.Field body = reply.getClass().getDeclaredField("body");
        body.setAccessible(true);
        return new JSONObject(body.get(reply).toString());
    }

    /** The program's main screen (after the licence was agreed at the first start), on Wi-Fi. */
    static MainActivity main() {
        CtoApplication.getInstance().getConfigPrefs().setLicenceAgreed(true);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET,
                android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.ACCESS_WIFI_STATE);
        wifi(true);
        return Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
    }

    /** The device joins or loses its Wi-Fi (the system tells the app with the connectivity broadcast). */
    static void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Starts the activity of the intent (as the system would). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A course card's way into the course detail (IntentUtils.startCourseDetailTracked). */
    static CoursePlayActivity openCourse(Activity from, String courseId) {
        IntentUtils.startCourseDetailTracked(from, courseId, "3");
        CoursePlayActivity detail = start(AppRule.nextStarted(from));
        waitForText(detail, "介绍");
        return detail;
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + activity.getSupportFragmentManager().getFragments());
    }

    /** The first shown view below root with exactly this text. */
    static View viewWithText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view showing the text (or the nearest clickable parent of it). */
    static void clickText(View root, String text) {
        View v = viewWithText(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on " + AppRule.texts(root));
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Scrolls the list until a row shows the text, and returns that row. */
    static View scrollToRow(RecyclerView list, String text) {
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
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, x, y, 0));
        AppRule.waitFor(() -> true);
    }

    /** What the player fragment's video player was given to play (its ExoPlayer source), or null. */
    static android.net.Uri playingUri(PlayerFragment fragment) {
        try {
            java.lang.reflect.Field playerField = PlayerFragment.class.getDeclaredField("player");
            playerField.setAccessible(true);
            Object player = playerField.get(fragment);
            if (player == null) {
                return null;
            }
            java.lang.reflect.Field source = com.google.android.exoplayer2.SimpleExoPlayer.class.getDeclaredField("mediaSource");
            source.setAccessible(true);
            Object media = source.get(player);
            return media == null ? null : ((com.google.android.exoplayer2.source.MediaSource) media).getUri();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static String screen(Activity activity) {
        return AppRule.texts(activity.getWindow().getDecorView());
    }

    static void waitForText(Activity activity, String text) {
        try {
            AppRule.waitFor(() -> screen(activity).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" on " + screen(activity), e);
        }
    }

    static void waitFor(BooleanSupplier condition, String what) {
        try {
            AppRule.waitFor(condition);
        } catch (AssertionError e) {
            throw new AssertionError("timed out waiting for " + what, e);
        }
    }

    /** Lets replies and timers run for the given time. */
    static void pass(long millis) {
        long end = System.currentTimeMillis() + millis;
        AppRule.waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The text of the newest toast (plain or with its own view), or "". */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return "";
        }
        if (toast.getView() != null) {
            return AppRule.texts(toast.getView()).replaceAll("\\s*\\|$", "");
        }
        String text = ShadowToast.getTextOfLatestToast();
        return text == null ? "" : text;
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
    }
}
