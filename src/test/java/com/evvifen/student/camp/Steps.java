/*
 * Drives the app the way a user would for the camp tests: it seeds a login, starts MainActivity
 * and switches bottom tabs, follows started intents into new activities, and finds and clicks
 * views by their visible text. All waits go through AppRule.waitFor. waitText and waitToast catch
 * its AssertionError and rethrow one that quotes the current screen or toast. Text lookups walk
 * the view tree depth-first and skip every subtree that is not VISIBLE.
 */
package com.evvifen.student.camp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvifen.student.AppRule;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.personal.AccountBusiness;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** What a person does in the camp tests: log in, open the study tab, click texts, read the screen. */
final class Steps {
    private Steps() {
    }

    /** Logged in as the app's login code stores it (AccountBusiness.parseUserInfo), with consent given. */
    static void login(String userId, String userName) throws Exception {
        // Consent is stored first. The user_key is derived from the id, so "1001" gives
        // "key-1001", and nickName repeats userName.
        CtoApplication.getInstance().getConfigPrefs().setLicenceAgreed(true);
        new AccountBusiness().parseUserInfo(new JSONObject()
                .put("userId", userId).put("userName", userName).put("nickName", userName).put("user_key", "key-" + userId));
    }

    /** Starts the main screen and switches to the study tab (tab 4). */
    static MainActivity openStudyTab() {
        return openTab("study");
    }

    /** Starts the main screen and switches to the bottom tab tagged with this name (home ... mine). */
    static MainActivity openTab(String name) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.bottom_tab_navigation);
        // Every child whose tag equals the name is clicked; if no tab carries that tag, nothing is
        // clicked and the default tab stays shown.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (name.equals(tabs.getChildAt(i).getTag())) {
                tabs.getChildAt(i).performClick();
            }
        }
        // This waitFor's condition already holds, so it only gives the work waitFor runs one turn
        // after the click.
        AppRule.waitFor(() -> true);
        return main;
    }

    /** Starts the activity another one asked for (the next started intent), set up and visible. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = AppRule.nextStarted(from);
        // Fails, naming the expected class and the actual component, when the next started intent
        // targets something else.
        if (!type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but started " + next.getComponent());
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String screen(Activity activity) {
        return AppRule.texts(activity.getWindow().getDecorView());
    }

    static void waitText(Activity activity, String text) {
        try {
            AppRule.waitFor(() -> screen(activity).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("\"" + text + "\" not shown; screen: " + screen(activity));
        }
    }

    /** The visible text view showing exactly this text (else the first containing it), or null. */
    static TextView find(View root, String text) {
        // An exact match anywhere wins over earlier partial ones, so searching "30分钟" picks the
        // view reading exactly that rather than one reading "/30分钟".
        List<TextView> found = new ArrayList<>();
        collect(root, text, found);
        for (TextView t : found) {
            if (t.getText().toString().equals(text)) {
                return t;
            }
        }
        // Otherwise the first partial match in tree order is returned; null only when no visible
        // text view contains the text.
        return found.isEmpty() ? null : found.get(0);
    }

    /** Clicks the visible view showing this text, or the nearest clickable parent of it. */
    static void click(Activity activity, String text) {
        waitText(activity, text);
        clickIn(activity.getWindow().getDecorView(), text);
    }

    static void clickIn(View root, String text) {
        TextView view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" to click; screen: " + AppRule.texts(root));
        }
        View target = view;
        // Climbs to the first ancestor that has a listener or is marked clickable; if the root is
        // reached first, the root itself is clicked.
        while (!target.hasOnClickListeners() && !target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
        AppRule.waitFor(() -> true);
    }

    /** Text of the latest toast, plain or with its own view. */
    static String lastToast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // A toast with its own view is read from that view's texts; otherwise the shadow's
        // recorded text is used.
        return toast.getView() != null ? AppRule.texts(toast.getView()) : ShadowToast.getTextOfLatestToast();
    }

    static void waitToast(String text) {
        try {
            // Only the latest toast counts, matched by substring, so an earlier toast with the
            // text is missed once another has been shown.
            AppRule.waitFor(() -> lastToast() != null && lastToast().contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no toast \"" + text + "\"; last toast: " + lastToast());
        }
    }

    /**
     * INVISIBLE or GONE ends the walk here, so visible children of a hidden parent are never
     * collected.
     */
    private static void collect(View view, String text, List<TextView> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, out);
            }
        }
    }

    /** The intent one of the app's IntentUtils.open* helpers builds, caught instead of started. */
    static Intent intentOf(java.util.function.Consumer<android.content.Context> opener) {
        Intent[] caught = new Intent[1];
        android.content.ContextWrapper context = new android.content.ContextWrapper(
                org.robolectric.RuntimeEnvironment.getApplication()) {
            // Only the one-argument startActivity is overridden. Each call overwrites the previous
            // intent, so the last one wins, and null means nothing was started.
            @Override
            public void startActivity(Intent intent) {
                caught[0] = intent;
            }
        };
        opener.accept(context);
        return caught[0];
    }

    /**
     * Reads the shadow's queue of started activities directly, whereas follow goes through
     * AppRule.nextStarted.
     */
    static Intent nextIntent(Activity from) {
        return Shadows.shadowOf(from).getNextStartedActivity();
    }
}
