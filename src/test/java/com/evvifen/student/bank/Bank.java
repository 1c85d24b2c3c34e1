package com.evvifen.student.bank;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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
            new AccountBusiness().parseUserInfo(new JSONObject()
                    .put("userId", userId).put("userName", userName).put("user_key", "key" + userId));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Shows a fragment the way the camp home adds its tabs (in an activity of the app's theme). */
    static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        settle();
        return activity;
    }

    /** Lets replies arrive and the main looper run a few rounds. */
    static void settle() {
        for (int i = 0; i < 8; i++) {
            AppRule.waitFor(() -> true);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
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
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        settle();
        return activity;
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
        return toast.getView() == null ? null : AppRule.texts(toast.getView());
    }
}
