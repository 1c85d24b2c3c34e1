package com.evvifen.student.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evvifen.student.AppRule;
import com.evvifen.student.CtoApplication;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Small steps the account tests share: start what an activity started, type, read toasts. */
final class Screens {
    private Screens() {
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
        return view == null ? null : AppRule.texts(view);
    }

    static boolean loggedIn() {
        return CtoApplication.getInstance().getNormalPrefs().isLoggedIn();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
