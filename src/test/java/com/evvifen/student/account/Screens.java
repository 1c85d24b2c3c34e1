/*
 * Drives the app's real screens under Robolectric for the account tests: it builds the main
 * activity, clicks tabs and views, turns each started intent into a built activity, reads toasts,
 * and logs in directly through AccountBusiness. Every step that can post work ends with
 * AppRule.waitFor, so the next call sees the screen after the main looper and any replies have
 * run. main must run first in a test, because backToMain reuses the controller it stores. follow
 * and started both drain the started-intent queue that the shadow keeps for an activity, so each
 * intent can be taken only once.
 */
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
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.foundation.encryption.function.impl.EncryFunctionOne;
import com.evvifen.student.foundation.encryption.function.util.Base64Utils;
import com.evvifen.student.personal.AccountBusiness;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.personal.account.auth_code.OneKeyLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Small steps the account tests share: start what an activity started, type, read toasts. */
final class Screens {
    /**
     * Set by main and used by backToMain. Being static, it holds the screen the latest main call
     * built, so calling backToMain before any main throws NullPointerException.
     */
    private static ActivityController<MainActivity> mainController;
    private Screens() {
    }

    /** The main screen, as the launcher opens it once the licence was agreed to. */
    static MainActivity main() {
        // Stored before setup, so the activity's pass from create to resume already sees the
        // licence as agreed.
        CtoApplication.getInstance().getConfigPrefs().setLicenceAgreed(true);
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        // The condition is true at once: the call only lets pending looper work and replies run
        // before the screen is handed back.
        AppRule.waitFor(() -> true);
        return mainController.get();
    }

    /** The main screen comes back to the front (the screens opened over it have closed). */
    static void backToMain() {
        // Runs the calls a return to the front goes through, from pause to resume, on the same
        // instance, so its restart and resume code sees the state the other screens left.
        mainController.pause().stop().restart().start().resume();
        AppRule.waitFor(() -> true);
    }

    /** Clicks the bottom tab with the tag (home, course, blog, study, mine). */
    static void tab(MainActivity main, String tag) {
        ViewGroup tabs = main.findViewById(R.id.bottom_tab_navigation);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // The tag is compared with equals on the given string, so a child whose tag is null or
            // of another type never matches; the first match is clicked and the search stops.
            if (tag.equals(tabs.getChildAt(i).getTag())) {
                tabs.getChildAt(i).performClick();
                AppRule.waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no tab " + tag);
    }

    /** The view of the fragment of the given class on the screen (fragments repeat ids). */
    static View page(androidx.fragment.app.FragmentActivity activity, Class<?> fragment) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // isInstance also accepts subclasses. Fragments whose view is not created yet, or
            // already torn down, have none and are skipped.
            if (fragment.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + fragment.getSimpleName());
    }

    /** A view of the shown fragment of the given class on the main screen (ids repeat across tabs). */
    static View inFragment(androidx.fragment.app.FragmentActivity main, Class<?> fragment, int id) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f) && f.getView() != null) {
                View found = clickable(f.getView(), id);
                // Prefers a view with the id that has a click listener; when none has one, it
                // falls back to findViewById, which gives the first match in tree order or null.
                return found != null ? found : f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no " + fragment.getSimpleName());
    }

    /** The first view with the id that reacts to clicks (placeholder list rows may repeat ids). */
    private static View clickable(View root, int id) {
        // Searches depth-first in child order. A view counts only when both its id matches and it
        // has a listener, so an unwired copy of the id is passed over.
        if (root.getId() == id && root.hasOnClickListeners()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = clickable(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps a view of a screen that drops taps coming within a second of the previous one (by the
     * wall clock, across screens): waits that second first, as a person would.
     */
    static void tap(View view) {
        try {
            // The extra 100 ms keeps the tap clear of the window's edge. A real sleep is needed
            // because advancing Robolectric's scheduler would not move the wall time the screen
            // checks.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            // An interrupt fails the test rather than tapping early, inside the window.
            throw new AssertionError(e);
        }
        view.performClick();
        AppRule.waitFor(() -> true);
    }

    /** The login gate as a logged-out user meets it: the mine tab's "log in" name. */
    static OneKeyLoginActivity loginFromMine(MainActivity main) {
        tab(main, "mine");
        tap(main.findViewById(R.id.personal_center_username_tv));
        // follow throws when anything other than OneKeyLoginActivity was started.
        return follow(main, OneKeyLoginActivity.class);
    }

    /** Builds (created, started, resumed, shown) the activity the given one started next. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Takes the next intent from the queue. An intent with no component would make
        // getComponent() return null and throw here.
        Intent next = AppRule.nextStarted(from);
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but started " + next.getComponent().getClassName());
        }
        // The activity is built from the very intent the app sent, so its extras reach onCreate;
        // setup runs create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The intent of the first activity of the given class that the activity started (others skipped). */
    static Intent started(Activity from, Class<?> expected) {
        // A one-slot array lets the lambda hand its match out, because a lambda can only capture
        // effectively final locals.
        Intent[] found = new Intent[1];
        AppRule.waitFor(() -> {
            Intent next;
            // Drains the queue on each poll. Intents for other classes, and those with no
            // component, are consumed and lost, so a later started or follow will not see them.
            while ((next = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && expected.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Waits until no request is under way and the replies have reached the screens. */
    static void settle() {
        AppRule.waitFor(() -> AppRule.callsUnderWay() == 0);
    }

    /**
     * setText fires the field's text watchers but sends no key events.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        // Unlike tap, there is no one-second wait, so this suits only views without the repeat
        // guard.
        activity.findViewById(id).performClick();
        AppRule.waitFor(() -> true);
    }

    /** The text of the latest toast, whether made with makeText or with a custom view. */
    static String lastToast() {
        // Null when no toast has been shown yet.
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // A makeText toast carries its text in the shadow. A custom-view toast gives null or empty
        // here and falls through to reading its view.
        String text = ShadowToast.getTextOfLatestToast();
        if (text != null && !text.isEmpty()) {
            return text;
        }
        View view = toast.getView();
        // The regex drops a trailing '|' and any whitespace before it, so 'Saved |' reads 'Saved'.
        return view == null ? null : AppRule.texts(view).replaceAll("\\s*\\|$", "");
    }

    /**
     * Logs in through the app's own AccountBusiness, with the fields encoded as the password login
     * screen encodes them; the login type is recorded as that screen's presenter records it.
     */
    static UserInfoBean logIn(String account, String password) {
        UserInfoBean user = tryLogIn(account, password);
        if (user == null) {
            throw new AssertionError("login of " + account + " failed");
        }
        return user;
    }

    /** As {@link #logIn}, but null when the server refuses the login. */
    static UserInfoBean tryLogIn(String account, String password) {
        // Unix seconds. The same value goes into both encodings and is also passed as the time
        // argument, so the request works from one timestamp.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        EncryFunctionOne cipher = new EncryFunctionOne();
        // One-slot arrays let the callback, which runs later, hand out the user or the failure
        // message.
        UserInfoBean[] user = new UserInfoBean[1];
        String[] failure = new String[1];
        // The account is Base64-encoded before processing, while the password is processed as
        // typed; the plain password is also passed on.
        new AccountBusiness().loginWithAuthToken(cipher.process(Base64Utils.encode(account), time, "YOUR_LOGIN_KEY", 2),
                cipher.process(password, time, "YOUR_LOGIN_KEY", 2), password, time, false, null, null,
                new RequestCallBack.ModelBaseCallBack<UserInfoBean>() {
                    @Override
                    public void onBusinessSuccess(UserInfoBean data) {
                        // Recorded only on success, so a refused login leaves the stored login
                        // type as it was.
                        CtoApplication.getInstance().getConfigPrefs().reportLoginType(3);
                        user[0] = data;
                    }

                    @Override
                    public void onBusinessFailed(String msg, String code) {
                        // A null message becomes 'failed', so the wait below still ends on a
                        // refusal.
                        failure[0] = msg == null ? "failed" : msg;
                    }
                });
        // Ends on either answer. Afterwards user[0] is null exactly when the server refused.
        AppRule.waitFor(() -> user[0] != null || failure[0] != null);
        return user[0];
    }

    static boolean loggedIn() {
        // Reads the flag the app's own prefs keep, so it reflects logins made through screens and
        // through logIn alike.
        return CtoApplication.getInstance().getNormalPrefs().isLoggedIn();
    }

    static String text(Activity activity, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is absent.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
