/*
 * Shared steps for the question-bank tests. They log a student in by feeding AccountBusiness the
 * user JSON it parses, open a training camp's home on its question-bank tab, pick exam tags, rows
 * and answer options, and call the server directly. Nearly every step ends in settle, which polls
 * until no server call has been under way for six rounds about 30 ms apart, capped at 15 seconds.
 * That way replies, and the work they start, have landed before the next lookup. follow here
 * builds activities through AppRule.start and settles afterwards.
 */
package com.evvifen.student.bank;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.evvifen.student.AppRule;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.personal.AccountBusiness;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Steps the question-bank tests share: log in, show a screen, follow what it starts, read toasts. */
final class Bank {
    private Bank() {
    }

    /** Logs the demo student in the way the app's login stores it. */
    static void login(String userId, String userName) {
        try {
            CtoApplication.getInstance().getConfigPrefs().setLicenceAgreed(true);
            // The JSON holds only userId, userName and a user_key made from the id (user 7 gets
            // key7). Any exception from building or parsing it fails the test.
            new AccountBusiness().parseUserInfo(new JSONObject()
                    .put("userId", userId).put("userName", userName).put("user_key", "key" + userId));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The camp home of a camp the user studies, opened as the study tab opens it
     * (IntentUtils.openTrainHome), on its question bank tab.
     */
    static com.evvifen.student.course.train_home.TrainHomeActivity campBank(com.evvifen.server.StandInServer server,
                                                                             String userId, String campId) {
        // Grants the camp first, so the camp home loads for a user who studies it.
        server.grantTrainCamp(userId, campId, 0);
        Intent[] open = new Intent[1];
        // The wrapper overrides startActivity to capture the intent openTrainHome builds instead
        // of launching it, so the activity is built from that intent below.
        com.evvifen.student.utils.IntentUtils.openTrainHome(new android.content.ContextWrapper(
                org.robolectric.RuntimeEnvironment.getApplication()) {
            @Override
            public void startActivity(Intent intent) {
                open[0] = intent;
            }
        }, campId);
        com.evvifen.student.course.train_home.TrainHomeActivity home =
                Robolectric.buildActivity(com.evvifen.student.course.train_home.TrainHomeActivity.class, open[0]).setup().get();
        settle();
        // Searches the window's views breadth-first for the first TabLayout whose texts include
        // the question-bank label; other tab rows are passed over.
        com.google.android.material.tabs.TabLayout tabs = null;
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
        views.add(home.getWindow().getDecorView());
        while (!views.isEmpty() && tabs == null) {
            View v = views.poll();
            if (v instanceof com.google.android.material.tabs.TabLayout
                    && AppRule.texts(v).contains(home.getString(com.evvifen.student.R.string.question_bank))) {
                tabs = (com.google.android.material.tabs.TabLayout) v;
            } else if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                    views.add(((android.view.ViewGroup) v).getChildAt(i));
                }
            }
        }
        if (tabs == null) {
            throw new AssertionError("no question bank tab: " + AppRule.texts(home.getWindow().getDecorView()));
        }
        // Selects every tab whose texts contain the label; with a single such tab, this is one
        // select.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (AppRule.texts(tabs.getTabAt(i).view).contains(home.getString(com.evvifen.student.R.string.question_bank))) {
                tabs.getTabAt(i).select();
            }
        }
        settle();
        return home;
    }

    /** The question bank page of the camp home. */
    static com.evvifen.student.course.train_home.train_question_bank.TrainSubjectFragment bankTab(androidx.fragment.app.FragmentActivity home) {
        // Returns the first TrainSubjectFragment in the manager without checking that its view
        // exists; bankPage reads that view directly.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.evvifen.student.course.train_home.train_question_bank.TrainSubjectFragment) {
                return (com.evvifen.student.course.train_home.train_question_bank.TrainSubjectFragment) f;
            }
        }
        throw new AssertionError("no question bank page");
    }

    /** Selects a tab of the question bank page: the exam tag (or "chapter_practise") it shows. */
    static void bankPage(androidx.fragment.app.FragmentActivity home, String tagId) {
        com.google.android.material.tabs.TabLayout tabs = bankTab(home).getView().findViewById(com.evvifen.student.R.id.course_package_tab);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Tabs whose tag is not a Category, or whose tag_id differs, are skipped. The settle
            // after select lets that tag's page load.
            Object tag = tabs.getTabAt(i).getTag();
            if (tag instanceof com.evvifen.student.course.category.Category
                    && tagId.equals(((com.evvifen.student.course.category.Category) tag).getTag_id())) {
                tabs.getTabAt(i).select();
                settle();
                return;
            }
        }
        throw new AssertionError("no tab " + tagId + " in " + AppRule.texts(tabs));
    }

    /** The row at a position of a list, scrolled into view. */
    static View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        // Scrolls, then settles so a layout pass has placed the row; findViewByPosition gives null
        // for a position not laid out.
        list.scrollToPosition(position);
        settle();
        View row = list.getLayoutManager().findViewByPosition(position);
        if (row == null) {
            throw new AssertionError("no row " + position);
        }
        return row;
    }

    /**
     * Lets replies arrive and the main looper run: waits until no call to the server is under
     * way, then a few quiet rounds more (work the replies start on other threads).
     */
    static void settle() {
        // 15 seconds of wall time in nanoseconds. An app that keeps calling past that fails the
        // test instead of hanging it.
        long end = System.nanoTime() + 15_000_000_000L;
        int quiet = 0;
        // Needs six consecutive rounds with no call under way. A round that sees a call resets the
        // count, so with quiet at 4, a new call brings it back to 0.
        while (quiet < 6) {
            AppRule.waitFor(() -> true);
            try {
                // The 30 ms pause gives threads outside the looper time to post their work between
                // rounds.
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            quiet = AppRule.callsUnderWay() > 0 ? 0 : quiet + 1;
            if (System.nanoTime() > end) {
                throw new AssertionError("the app kept calling the server");
            }
        }
    }

    /** Builds the activity the given one started next, checking its class. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = AppRule.nextStarted(from);
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but started " + next.getComponent().getClassName());
        }
        // AppRule.start builds the activity from the intent; settle then lets its first loads
        // finish.
        T activity = AppRule.start(next);
        settle();
        return activity;
    }

    /**
     * Taps the option letters of the question at a position of an exercise pager (rv_exam): the
     * page is scrolled into view first, as a swipe would.
     */
    /** Swipes an exercise pager (rv_exam) to the question at a position. */
    static void show(Activity activity, int position) {
        androidx.recyclerview.widget.RecyclerView pager = activity.findViewById(com.evvifen.student.R.id.rv_exam);
        // Only scrolls and settles; unlike choose, it does not check that the page was laid out.
        pager.scrollToPosition(position);
        settle();
    }

    static void choose(Activity activity, int position, String... letters) {
        androidx.recyclerview.widget.RecyclerView pager = activity.findViewById(com.evvifen.student.R.id.rv_exam);
        View page = null;
        // a page that is still loading its questions comes a little later
        for (int round = 0; round < 20 && page == null; round++) {
            pager.scrollToPosition(position);
            settle();
            page = pager.getLayoutManager().findViewByPosition(position);
        }
        if (page == null) {
            throw new AssertionError("question " + position + " not shown");
        }
        androidx.recyclerview.widget.RecyclerView options = page.findViewById(com.evvifen.student.R.id.rv_train_exercise_item);
        if (options == null) {
            // a material question's sub-question has its options in the drag panel
            options = page.findViewById(com.evvifen.student.R.id.rv_options);
        }
        // Each letter is matched against the item_choice texts of the attached option rows,
        // clicked, and settled, so ("A","C") taps A, settles, then taps C. An option row not
        // attached to the list is reported as missing.
        for (String letter : letters) {
            boolean found = false;
            for (int i = 0; i < options.getChildCount() && !found; i++) {
                android.widget.TextView choice = options.getChildAt(i).findViewById(com.evvifen.student.R.id.item_choice);
                if (choice != null && letter.contentEquals(choice.getText())) {
                    choice.performClick();
                    found = true;
                }
            }
            if (!found) {
                throw new AssertionError("no option " + letter + " in " + AppRule.texts(page));
            }
            settle();
        }
    }

    /**
     * Calls the stand-in server directly (as another device or a check of what it keeps) and
     * returns its "result" object; a failure reply throws IllegalStateException with its message.
     */
    static com.google.gson.JsonObject api(com.evvifen.server.StandInServer server, String doName, String m, String... nameValues) {
        // A LinkedHashMap keeps do, m and then the pairs in the order given. A trailing name with
        // no value is ignored, so ("id","5","x") sends only id=5.
        java.util.Map<String, String> params = new java.util.LinkedHashMap<>();
        params.put("do", doName);
        params.put("m", m);
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            params.put(nameValues[i], nameValues[i + 1]);
        }
        try {
            com.evvifen.server.Reply reply = server.dispatch(new com.evvifen.server.Request("GET", "/api.php", params,
                    new java.util.HashMap<>(), server.origin(), "127.0.0.1"));
            // The reply's JSON is read from its private body field by reflection.
            java.lang.reflect.Field body = com.evvifen.server.Reply.class.getDeclaredField("body");
            body.setAccessible(true);
            com.google.gson.JsonObject json = ((com.google.gson.JsonElement) body.get(reply)).getAsJsonObject();
            // Any success value other than 0 counts as a failure, and its msg becomes the
            // exception message.
            if (json.get("success").getAsInt() != 0) {
                throw new IllegalStateException(json.get("msg").getAsString());
            }
            // A reply without result gives an empty object rather than null.
            return json.has("result") ? json.getAsJsonObject("result") : new com.google.gson.JsonObject();
        } catch (IllegalStateException e) {
            // Rethrown as it is, so callers can tell a refused call from other errors, which
            // become AssertionError.
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The dialog fragment the activity shows (its last one). */
    static androidx.fragment.app.DialogFragment dialogFragment(androidx.fragment.app.FragmentActivity activity) {
        androidx.fragment.app.DialogFragment found = null;
        // Keeps the last DialogFragment in the manager's list, taken as the one shown.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof androidx.fragment.app.DialogFragment) {
                found = (androidx.fragment.app.DialogFragment) f;
            }
        }
        if (found == null) {
            throw new AssertionError("no dialog shown");
        }
        return found;
    }

    /** The web page's JavaScript bridge (what the page's scripts call) of a web screen. */
    static com.evvifen.student.utils.net.CTOJavaScriptCallback bridge(Activity web) {
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
        views.add(web.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View v = views.poll();
            if (v instanceof android.webkit.WebView) {
                // Returns the object the first WebView found breadth-first has registered under
                // WebViewJavascriptBridge, cast to CTOJavaScriptCallback; an object of another
                // type would throw ClassCastException.
                return (com.evvifen.student.utils.net.CTOJavaScriptCallback) org.robolectric.Shadows.shadowOf((android.webkit.WebView) v)
                        .getJavascriptInterface("WebViewJavascriptBridge");
            }
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                    views.add(((android.view.ViewGroup) v).getChildAt(i));
                }
            }
        }
        throw new AssertionError("no web page");
    }

    static String texts(android.app.Dialog dialog) {
        return AppRule.texts(dialog.getWindow().getDecorView());
    }

    static String texts(Activity activity) {
        return AppRule.texts(activity.getWindow().getDecorView());
    }

    static String texts(View view) {
        return AppRule.texts(view);
    }

    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        if (text != null && !text.isEmpty()) {
            return text;
        }
        // Unlike Screens.lastToast, the custom view's texts are returned as AppRule.texts gives
        // them, with nothing trimmed.
        return toast.getView() == null ? null : AppRule.texts(toast.getView());
    }
}
