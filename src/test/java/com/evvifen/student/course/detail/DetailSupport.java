/*
 * Shared helpers that give a Robolectric test the process state a device would have, and drive
 * screens from test code. login, main and start all call newProcess first, so whichever runs first
 * in a test clears the static singletons an earlier test left in the same JVM. Permissions, Wi-Fi
 * and storage are then granted as each flow needs. Activities created through start keep their
 * ActivityController in a weak map so comeBack can replay the lifecycle. The wait helpers wrap
 * AppRule.waitFor with a readable failure message, and the view helpers find views by text or id
 * and click them.
 */
package com.evvifen.student.course.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.evvifen.server.Request;
import com.evvifen.server.StandInServer;
import com.evvifen.student.AppRule;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.personal.AccountBusiness;
import com.evvifen.student.utils.IntentUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Steps the course detail, download and player tests share. */
public final class DetailSupport {
    private DetailSupport() {
    }

    /** Logs in by SMS code the way the app's code login stores the user (AccountBusiness.parseUserInfo). */
    public static void login(StandInServer server, String mobile) throws Exception {
        newProcess();
        CtoApplication.getInstance().getConfigPrefs().setLicenceAgreed(true);
        call(server, "api", "sendCode", "mobile", mobile, "checkMobile", "0");
        JSONObject reply = call(server, "api", "mobile-login", "mobile", mobile, "code", server.lastCode(mobile));
        new AccountBusiness().parseUserInfo(reply.getJSONObject("result"));
    }

    /** One call to the stand-in server without HTTP (for setting up what a person did elsewhere). */
    public static JSONObject call(StandInServer server, String doName, String m, String... nameValues) throws Exception {
        // A LinkedHashMap keeps do and m first and the pairs in the order given. For example,
        // call(server, "api", "sendCode", "mobile", x, "checkMobile", "0") sends do=api,
        // m=sendCode, mobile=x, checkMobile=0.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("do", doName);
        params.put("m", m);
        // The bound i + 1 < length drops a trailing name that has no value; with five values the
        // fifth is ignored.
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            params.put(nameValues[i], nameValues[i + 1]);
        }
        // The request goes straight to dispatch as a GET on /api.php with no headers and a
        // loopback remote address.
        Object reply = server.dispatch(new Request("GET", "/api.php", params, Collections.emptyMap(), server.origin(), "127.0.0.1"));
        // The reply's text is read from its private field named body; a missing field throws out
        // of the method, and a body that is not JSON raises a JSONException.
        java.lang.reflect.Field body = reply.getClass().getDeclaredField("body");
        body.setAccessible(true);
        return new JSONObject(body.get(reply).toString());
    }

    /**
     * Weak keys let a finished test's activities be collected; only activities created through
     * start have an entry here.
     */
    private static final java.util.Map<Activity, ActivityController<?>> CONTROLLERS = new java.util.WeakHashMap<>();

    /** Starts the activity of the intent (as the system would) and keeps its controller for {@link #comeBack}. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        newProcess();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            CONTROLLERS.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            // An unknown class name fails the test rather than surfacing as a checked exception.
            throw new AssertionError(e);
        }
    }

    /** The screen comes to the front again (after a screen opened from it was closed). */
    public static void comeBack(Activity activity) {
        ActivityController<?> controller = CONTROLLERS.get(activity);
        // Replays what the system does when a covered screen returns; the activity must have come
        // from start, or there is no controller to replay.
        controller.pause().stop().restart().start().resume().visible();
        AppRule.waitFor(() -> true);
    }

    /** A course card's way into the detail (IntentUtils.startCourseDetailTracked), from the given screen. */
    public static CoursePlayActivity openCourse(Activity from, String courseId) {
        // Robolectric only records started intents, so the detail's intent is taken back with
        // nextStarted and then actually created through start.
        IntentUtils.startCourseDetailTracked(from, courseId, "3");
        Intent next = AppRule.nextStarted(from);
        CoursePlayActivity detail = start(next);
        // Returns only once the intro tab's label shows.
        waitForText(detail, "介绍");
        return detail;
    }

    /**
     * The program's main screen (after the licence was agreed at the first start), created and
     * resumed; the course screens are opened from it.
     */
    public static MainActivity main() {
        // The licence flag is set before the activity is built, so the main screen starts as it
        // would after the first start was agreed.
        newProcess();
        CtoApplication.getInstance().getConfigPrefs().setLicenceAgreed(true);
        onWifi();
        // Created, started and resumed, but not made visible; that is enough for it to start other
        // screens.
        return Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
    }

    /**
     * Downloads may run: storage may be written, and binding the download service gets it (as the
     * system would create and bind it).
     */
    public static void allowDownloads() {
        // Calls freshProcess unconditionally, so any download service built earlier in this test
        // is destroyed and the download singletons cleared again; call it before any download is
        // chosen.
        freshProcess();
        org.robolectric.shadows.ShadowApplication application = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        application.grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // the device's own storage: mounted, with free space (as the app finds it at its start)
        java.io.File root = android.os.Environment.getExternalStorageDirectory();
        root.mkdirs();
        android.os.storage.StorageManager storage = (android.os.storage.StorageManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.STORAGE_SERVICE);
        // Resetting first leaves exactly one volume: primary, mounted, emulated and not removable,
        // rooted at the external storage directory.
        Shadows.shadowOf(storage).resetStorageVolumeList();
        Shadows.shadowOf(storage).addStorageVolume(new org.robolectric.shadows.StorageVolumeBuilder("primary", root,
                "内部存储", android.os.Process.myUserHandle(), android.os.Environment.MEDIA_MOUNTED)
                .setIsPrimary(true).setIsRemovable(false).setIsEmulated(true).build());
        // The arguments are the total block count followed by free and available blocks; both the
        // storage root and the app's external files folder report the same space, so free-space
        // checks pass.
        org.robolectric.shadows.ShadowStatFs.registerStats(root, 1_000_000, 500_000, 500_000);
        org.robolectric.shadows.ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null),
                1_000_000, 500_000, 500_000);
        // StorageUtil is set up only after the volume and the space figures exist, so it finds
        // them.
        com.evvifen.student.utils.file.StorageUtil.init(RuntimeEnvironment.getApplication());
        // Kept in the static field, so the next freshProcess can destroy it.
        downloadService = Robolectric.buildService(com.evvifen.student.download.DownloadService.class).create();
        com.evvifen.student.download.DownloadService service = downloadService.get();
        // Binding to DownloadService now hands back this service's binder, as if the system had
        // created and bound it.
        application.setComponentNameAndServiceForBindService(new android.content.ComponentName(
                RuntimeEnvironment.getApplication(), com.evvifen.student.download.DownloadService.class),
                service.onBind(new Intent()));
    }

    /** What the player fragment's video player was given to play (its ExoPlayer source), or null. */
    public static android.net.Uri playingUri(com.evvifen.student.player.PlayerFragment fragment) {
        try {
            java.lang.reflect.Field playerField = com.evvifen.student.player.PlayerFragment.class.getDeclaredField("player");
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

    /**
     * Holds the application the statics were last cleared for; a weak reference, so an old
     * application is not kept alive by it.
     */
    private static java.lang.ref.WeakReference<android.app.Application> process = new java.lang.ref.WeakReference<>(null);

    /**
     * Each test runs with a new application (a new process on a device): the first step of a test
     * forgets the statics the last test's application left (see {@link #freshProcess}).
     */
    private static void newProcess() {
        // Robolectric gives each test a new application, so a different instance marks a new test;
        // later calls in the same test do nothing.
        if (process.get() != RuntimeEnvironment.getApplication()) {
            // the last test's download service went with its process: it is not destroyed here
            downloadService = null;
            freshProcess();
        }
    }

    private static org.robolectric.android.controller.ServiceController<com.evvifen.student.download.DownloadService> downloadService;

    /**
     * Forgets what earlier tests left in static fields (Robolectric runs them in one JVM; a new app
     * process starts with none): the open download database and the download singletons.
     */
    public static void freshProcess() {
        // The current application is recorded before clearing, so newProcess skips the reset for
        // the rest of this test.
        process = new java.lang.ref.WeakReference<>(RuntimeEnvironment.getApplication());
        if (downloadService != null) {
            downloadService.destroy();
            downloadService = null;
        }
        try {
            // LocalBroadcastManager's static instance is set to null, so an instance from an
            // earlier test is not reused.
            java.lang.reflect.Field broadcasts = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
            // DbUtils' static DAO_MAP is emptied, so the databases opened by earlier tests are no
            // longer held in it.
            java.lang.reflect.Field daos = com.lidroid.xutils.DbUtils.class.getDeclaredField("DAO_MAP");
            daos.setAccessible(true);
            ((java.util.Map<?, ?>) daos.get(null)).clear();
            // Each pair names a class and one of its static fields, which is set to null; every
            // class and field must exist, or the whole reset fails with an AssertionError.
            for (String[] f : new String[][]{{"com.evvifen.student.download.DownloadManager", "downloadManager"},
                    {"com.evvifen.student.download.DownloadQueueManager", "instance"},
                    {"com.evvifen.student.utils.file.DbManager", "instance"},
                    {"com.evvifen.student.player.download.AliDownLoadManager", "instance"},
                    {"com.evvifen.student.player.download.TxDownLoadManager", "instance"}}) {
                java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
            // ChapterFactory's static map is emptied in place rather than replaced.
            java.lang.reflect.Field chapters = Class.forName("com.evvifen.student.download.ChapterFactory").getDeclaredField("chapters");
            chapters.setAccessible(true);
            ((java.util.Map<?, ?>) chapters.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The device is on Wi-Fi (videos play without the mobile-data notice), and the app has the
     * install-time permissions its manifest asks for (Robolectric grants none by itself).
     */
    public static void onWifi() {
        // Robolectric grants none of these by itself, so network checks in the app would fail
        // without them.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET,
                android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.ACCESS_WIFI_STATE);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network becomes a connected, available Wi-Fi network with subtype 0.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The fragment of the type the activity shows (first found). */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Only the activity's top-level fragments are searched, not their child fragments; a miss
        // fails the test and lists what was found.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + activity.getSupportFragmentManager().getFragments());
    }

    /** The texts of the dialog fragment the activity shows now. */
    public static String dialog(FragmentActivity activity) {
        // A showing DialogFragment's dialog wins; otherwise it falls back to the latest plain
        // Dialog Robolectric saw, and returns "" when nothing is showing, so callers can poll with
        // contains.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                return AppRule.texts(((DialogFragment) f).getDialog().getWindow().getDecorView());
            }
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != null && latest.isShowing() ? AppRule.texts(latest.getWindow().getDecorView()) : "";
    }

    /** The first view below root showing exactly this text. */
    public static View viewWithText(View root, String text) {
        // The match is exact (contentEquals) and only counts visible views, since isShown also
        // needs every parent shown. The search is depth-first, first child first.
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
    public static void clickText(View root, String text) {
        View v = viewWithText(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on " + AppRule.texts(root));
        }
        // Walks up to the nearest view with a click listener; if no view has one, it stops at the
        // root and clicks that.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    public static String screen(Activity activity) {
        return AppRule.texts(activity.getWindow().getDecorView());
    }

    /** Waits until the screen shows the text. */
    public static void waitForText(Activity activity, String text) {
        try {
            // On timeout the error carries the whole screen's text, so a failure shows what was
            // there instead.
            AppRule.waitFor(() -> screen(activity).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" on " + screen(activity), e);
        }
    }

    public static void waitFor(BooleanSupplier condition, String what) {
        try {
            AppRule.waitFor(condition);
        } catch (AssertionError e) {
            throw new AssertionError("timed out waiting for " + what, e);
        }
    }

    /** Lets replies and timers run for a while. */
    public static void settle() {
        // The condition turns true only after about 600 ms of wall-clock time, so the wait lasts
        // that long while AppRule.waitFor keeps polling.
        long end = System.currentTimeMillis() + 600;
        AppRule.waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The text of the newest toast (plain or with its own view), or "". */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return "";
        }
        View view = toast.getView();
        if (view != null) {
            // A toast with its own view is read from that view; the regex strips one trailing "|"
            // and the whitespace before it from the joined text.
            return AppRule.texts(view).replaceAll("\\s*\\|$", "");
        }
        String text = ShadowToast.getTextOfLatestToast();
        // A plain toast may have no text, which becomes "".
        return text == null ? "" : text;
    }

    public static void click(Activity activity, int id) {
        // A missing view fails the test with the id's resource name; performClick runs the click
        // listener straight away.
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
    }
}
