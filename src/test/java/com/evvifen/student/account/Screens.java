package com.evvifen.student.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evvifen.student.AppRule;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.personal.account.auth_code.OneKeyLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Small steps the account tests share: start what an activity started, type, read toasts. */
final class Screens {
    private static ActivityController<MainActivity> mainController;
    private Screens() {
    }

    /** The main screen, as the launcher opens it once the licence was agreed to. */
    static MainActivity main() {
        CtoApplication.getInstance().getConfigPrefs().setLicenceAgreed(true);
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        AppRule.waitFor(() -> true);
        return mainController.get();
    }

    /** The main screen comes back to the front (the screens opened over it have closed). */
    static void backToMain() {
        mainController.pause().stop().restart().start().resume();
        AppRule.waitFor(() -> true);
    }

    /** Clicks the bottom tab with the tag (home, course, blog, study, mine). */
    static void tab(MainActivity main, String tag) {
        ViewGroup tabs = main.findViewById(R.id.bottom_tab_navigation);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tag.equals(tabs.getChildAt(i).getTag())) {
                tabs.getChildAt(i).performClick();
                AppRule.waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no tab " + tag);
    }

    /** The login gate as a logged-out user meets it: the mine tab's "log in" name. */
    static OneKeyLoginActivity loginFromMine(MainActivity main) {
        tab(main, "mine");
        main.findViewById(R.id.personal_center_username_tv).performClick();
        return follow(main, OneKeyLoginActivity.class);
    }

    /** Builds (created, started, resumed, shown) the activity the given one started next. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = AppRule.nextStarted(from);
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but started " + next.getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppRule.waitFor(() -> true);
    }

    /** The text of the latest toast, whether made with makeText or with a custom view. */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        if (text != null && !text.isEmpty()) {
            return text;
        }
        View view = toast.getView();
        return view == null ? null : AppRule.texts(view).replaceAll("\\s*\\|$", "");
    }

    static boolean loggedIn() {
        return CtoApplication.getInstance().getNormalPrefs().isLoggedIn();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
